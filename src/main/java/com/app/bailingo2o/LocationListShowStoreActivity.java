/*
 * Finds the user's position with the Baidu location client and shows nearby stores as a
 * pull-to-refresh list and as map markers, switched by two tabs. The first location fix calls
 * initData, whose worker thread fetches a page of stores and posts message 0. The handler then
 * parses the response on another thread via readInput, which posts message 1, 2 or 3 to add or
 * replace rows in resultData and redraw markers. A non-empty first load starts a version check
 * that may end in an update dialog. List rows and markers open the store detail screen through the
 * static Constant.storeModel.
 */
package com.app.bailingo2o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.ui.StoreDetialAcitivity;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;
import com.app.bailingo2o.util.getUrls;
import com.app.bailingo2o.wedigt.CreatListView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:地图定位显示店铺列表
 *
 */
public class LocationListShowStoreActivity extends BaseActivity implements BailingApp.initData {
	
	/**
	 * Holds the store-list response stream between handler case 0 and the worker thread that reads
	 * it.
	 */
	private InputStream inputstream;
	LinearLayout listLayout; 
	LinearLayout mapLayout; 
	private TextView mImageList, mImageMap;
	private CreatListView locationListView;
	private LocationListViewAdapter locAdapter;
	private MapView  store_MapView; //百度地图显示
	private BaiduMap  mBaiduMap;//百度地图显示
	private Handler mHandler;
	private List<BitmapDescriptor> markerIcons =new ArrayList<BitmapDescriptor>();
	private BitmapDescriptor bdBitmap =null;
	/**
	 * Lets showAddNum save the location it receives only on its first call made while a network is
	 * connected.
	 */
	boolean enterFristLoc = true;
	/**
	 * When true, the next location fix centers the map and starts a store request; the listener
	 * clears it, so the periodic fixes after that only move the location marker.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Chooses the request flag for that next fix: true sends flag 3 (replace the list) after a
	 * pull-to-refresh, false sends flag 1 (first load). The listener resets it after use.
	 */
	private boolean ReviewPos = false; //首次上拉刷新,为复位位置定位首次加载数据
	BitmapManager bmpManager =null;
	private Intent intent =null;
	/**
	 * Page index sent as "pageNum": flags 1 and 3 reset it to 1, and flag 2 advances it by one
	 * before the request.
	 */
	private int pageNum =1;
	/**
	 * Page size sent to the server as "count".
	 */
	private int rowCount =50;
	/**
	 * Total number of stores reported by the server in the first load's DATANUM; once the adapter
	 * holds this many rows, loading more is turned off.
	 */
	private int dataNum =0;
	/**
	 * Center of the latest store request, set in initData; list clicks measure the straight
	 * distance from here to the store.
	 */
	LatLng MeLacation =null;
	AnalyticalResult resultMap =null;
	private Server server =null;
	private double userLat;
	private double userLng;
	/**
	 * Static, so the last fix stays readable after the listener returns; onLoadMore also
	 * overwrites latiotede from the saved preference.
	 */
	public static double latiotede, longitude; 
	ToastUtil toast = null;
	/**
	 * Static flag set on each list row click: true for store type "1", or when the store is at
	 * least its delivery distance away; false when it is closer. A null type leaves the previous
	 * value.
	 */
	public static boolean isOrderFlag = false;
	
	/**
	 * Builds the window without a title bar and registers this activity with the app. It then
	 * creates the request server, a plain Handler for the delayed refresh, the toast helper and an
	 * image loader given the zone_normal bitmap. Finally it builds the views and starts location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_restaufragment_view);
		BailingApp.getsInstance().addActivity(this);
		server=Server.createInstance(this);
		// mHandler only delays the pull-to-refresh; all network results go through the separate
		// handler field.
		this.mHandler = new Handler();
		this.toast = new ToastUtil(this);
		this.bmpManager =new BitmapManager(BitmapFactory
				.decodeResource(this.getResources(),R.drawable.zone_normal));
		this.intent =new Intent();
		inintView();
	}
	
	/**
	 * 初始化界面
	 */
	public void inintView() {
		// Wires the two tab buttons and sets up the list with resultData as its backing list. It
		// shows the progress dialog and then starts the map and location client; the dialog is
		// closed by whichever handler case ends the first request.
		this.listLayout = (LinearLayout) findViewById(R.id.list_layout);
		this.mapLayout = (LinearLayout) findViewById(R.id.map_layout);
		
		this.mImageList = (TextView) findViewById(R.id.List_group_rb_btn2);
		this.mImageMap =(TextView) findViewById(R.id.Map_group_rb_btn1);
		
		this.mImageList.setOnClickListener(this);
		this.mImageMap.setOnClickListener(this);
		
		this.locationListView = (CreatListView) findViewById(R.id.loaction_data_ListView);
		// resultData is declared further down, but field initializers run when the activity is
		// constructed, before onCreate. The adapter therefore gets the same non-null list that the
		// handler cases later fill in place.
		this.locAdapter =new LocationListViewAdapter(this,resultData);
		this.locationListView.setAdapter(locAdapter);
		this.locationListView.setAdapter(locAdapter);
	    this.locationListView.setXListViewListener(new mlistlin());
	    // Loading more starts disabled; initListData, setFoolInfo and message 5 also switch it
	    // off.
	    this.locationListView.setPullLoadEnable(false);
	    initBaseProDiolog("初始化数据,请稍等");
	    initMap();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view ==mImageList){
			mapLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			mImageMap.setBackgroundResource(R.drawable.map_menu_02);
			mImageList.setBackgroundResource(R.drawable.list_menu_01);
		} else if(view == mImageMap) {
			listLayout.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			mImageMap.setBackgroundResource(R.drawable.map_menu_01);
			mImageList.setBackgroundResource(R.drawable.list_menu_02);
		}
	};
	
	/**
	 * Runs on the main thread and is the single place where worker results touch views, the list
	 * data and the map. Message numbers: 0 server reply to a store request, 1 first page, 2 next
	 * page, 3 relocated list, 5 empty reply, 6 version reply, 7 newer version found.
	 */
	private Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// resultMap was assigned by the worker before it sent this message. Code "1" passes
			// the stream to readInput on a new thread, so reading and parsing stay off the main
			// thread. Codes 0, 5 and 7 show a toast and close the progress dialog.
			case 0:
				String code =resultMap.getCODE();
				if(code.equals("1")){
					inputstream =resultMap.getInput();
				 // arg1 carries the initData flag; only the first load (1) reads the total count
				 // DATANUM, so later pages and relocations keep the earlier dataNum.
				 final  int  type = msg.arg1;
				 if(type ==1 ){
					 dataNum =Integer.valueOf(resultMap.getDATANUM());
				 }
				 new Thread(){
					 public void run() {
						 readInput(inputstream,type);
					}
				 }.start();
				} else if(code.equals("0")){
					toast.showToast("获取数据失败");
					dismissBaseProDialog();
				} else if(code.equals("5")){
					toast.showToast("获取数据失败");
					dismissBaseProDialog();
				} else if(code.equals("7")){
				toast.showToast("与服务器断开连接,请检查网络!");
				dismissBaseProDialog();
				}
				break;
			case 1:
				dismissBaseProDialog();
				// Rows are appended to resultData, the list the adapter holds, so
				// notifyDataSetChanged in initListData shows them.
				List<StoreModel> firstStores =(List<StoreModel>) msg.obj;
				for (int i = 0; i < firstStores.size(); i++) {
					StoreModel store =firstStores.get(i);
					resultData.add(store); 
				}
				//获取店铺信息,成功后,再去获取版本信息
				if(resultData==null || resultData.size() <=0){
					break;
				}
				initListData();
				initdataMap();
				initVerSion();
				break;
			case 2:
				List<StoreModel> moreStores =(List<StoreModel>) msg.obj;
				for (int i = 0; i < moreStores.size(); i++) {
					resultData.add(moreStores.get(i));
				}
				// Example: with dataNum 120 and pages of 50, the adapter holds 50, 100, then 120
				// rows; the third page matches and further loading is switched off.
				if(locAdapter.getCount() ==dataNum){
					setFoolInfo();
				}
				initListData();
				if(resultData!=null){
					// Markers are cleared and rebuilt from the whole of resultData, so each store
					// keeps one marker after paging.
					mBaiduMap.clear();
					initdataMap();
				}
				break;
			case 3:
				dismissBaseProDialog();
				// A relocation replaces everything: old markers and rows go first, then the new
				// first page is added and drawn.
				mBaiduMap.clear();
				resultData.clear();
				List<StoreModel> relocatedStores =(List<StoreModel>) msg.obj;
				if(relocatedStores!=null){
					for (int i = 0; i < relocatedStores.size(); i++) {
						StoreModel store =relocatedStores.get(i);
						resultData.add(store); 
					}
					if(resultData !=null){
					locAdapter.notifyDataSetChanged();
					initdataMap();
					}
				}
					break;
			case 5:
				// Message 5 comes from readInput when the response body is null or "0".
				toast.showToast("没有更多店了");
				locationListView.setPullLoadEnable(false);
				dismissBaseProDialog();
				break;
			case 6:
				dismissBaseProDialog();
				// result was set by initVerSion's worker before it sent message 6. Code "1" reads
				// the version text on a new thread; the other listed codes only show a toast.
				String isCode =result.getCODE();
				if(isCode.equals("0")){
					toast.showToast("检查版本失败");
				} else if(isCode.equals("1")){
					versioninput =result.getInput();
					new Thread(){
						public void run() {
							readInputisCode(versioninput);
						};
					}.start();
				} else if(isCode.equals("5")) {
					toast.showToast("服务器异常");
				}else if (isCode.equals("7")){
					toast.showToast("服务器断开,请检查网络...");
				} else if(isCode.equals("10")){
					toast.showToast("版本无需更新");
				}
				break;
			case 7:
				// Message 7 is only sent by readInputisCode after it has stored latestVersion,
				// which the dialog shows.
				dismissBaseProDialog();
				dialoges();
				break;

			default:
				break;
			}
		}
		
		
		
	};
	
	
    /**
     * 加入请求所需要的参数
     */
	public void initData(final double  lationtde,final double longited,final int flagType) {
		// Flags 1 (first load) and 3 (reload after relocation) both restart at page 1, while flag
		// 2 loads the next page. The flag travels in msg.arg1 so the handler and readInput can
		// tell the cases apart.
		if(flagType==1 || flagType==3){
			pageNum =1;
		}
		if(flagType==2){
			++pageNum;
		}
		final HashMap<String, Object> requlstParmas =new HashMap<String, Object>();
		requlstParmas.put("Knum", 10);
		requlstParmas.put("long", longited);
		requlstParmas.put("lat", lationtde);
		requlstParmas.put("count",rowCount);
		requlstParmas.put("pageNum", pageNum);
		// Stored before the network check, so MeLacation follows the latest requested position
		// even when no request is sent.
		MeLacation =new LatLng(lationtde, longited);
		boolean isNetFlag =ValidateTools.isNetworkConnected(this);
		if(isNetFlag){
		 new Thread(){
		public void run() {
			 // The worker blocks on getLocationStoreList, saves the reply in resultMap and only
			 // then posts message 0.
			 Message msg =Message.obtain();
			 msg.arg1 =flagType;
			 msg.what=0;
		 resultMap =server.getLocationStoreList(requlstParmas);
		 handler.sendMessage(msg);
		}
	}.start();
	} else {
		// Without a network only the progress dialog is closed; nothing is requested, and pageNum
		// keeps any increment made above.
		dismissBaseProDialog();
	}
	}
    
    /**
     * 弹出对话框
     */
    private void dialoges() {
		// Builds a non-cancelable dialog, so it closes only through one of its two buttons. The
		// confirm button asks getUrls for an intent and starts it only when judge returns false;
		// both buttons dismiss the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	     builder.setTitle("有新版本");  
	    builder.setMessage("是否下载最新版本："+latestVersion); 
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) { 
	        	getUrls geturl = new getUrls();
	        	Intent i=geturl.getIntent(LocationListShowStoreActivity.this);
	            boolean noBrowser= geturl.judge(LocationListShowStoreActivity.this, i);
	            if(!noBrowser){ //判断能否打开浏览器
	            	startActivity(i);
	            }


	            dialog.dismiss();  
	        }  
	    });  
	   builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();  
	        }  
	    });
	   builder.create(); 
	   builder.setCancelable(false);
	   builder.show(); 
    	
    }
    

	HashMap<String,Object> isCodeMap =new HashMap<String, Object>();
	AnalyticalResult result;
	InputStream versioninput;
	private String versionName;
	private String latestVersion;

	/** 
	 * 对比版本号
	 */
	
	private void initVerSion() {
	    // isCodeMap is reused between checks, so it is cleared before the "type" parameter is set.
	    // The server reply is left in result and handled as message 6.
	    isCodeMap.clear();
		isCodeMap.put("type", "BLTX");
		new Thread(){
			public void run() {
				 result =server.isVersionCode(isCodeMap);
			     handler.sendEmptyMessage(6);
			};
		}.start();

	}
	
	
	/** 
	 * 这是请求版本号的
	 */
	
	private void readInputisCode(InputStream versioninput) {
		 try{
	        // Runs on a worker thread. Any exception, such as version text that is not a number,
	        // is printed and swallowed, so no dialog appears.
	        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	        versionName =info.versionName;
		    int versionCode = info.versionCode;
		    latestVersion = Utils.readInput(versioninput);
		    // The dots are removed and the rest is read as one integer, then compared with the
		    // installed versionCode. Example: server text "1.2.3" becomes 123 and shows the dialog
		    // only when versionCode is below 123.
		    int serverVersion = Integer.valueOf(latestVersion.replace(".", ""));
			 if(serverVersion>versionCode){
		 	        	  Message msg = handler.obtainMessage();
		                  msg.what = 7; msg.obj = latestVersion; 
		                  handler.sendMessage(msg);	  
		     }
		 }catch (Exception e){
			 e.printStackTrace();
		 }		
	}

	/**
     * 保存每次刷新加载到数据的List
     */
    private List<StoreModel> resultData =new ArrayList<StoreModel>();
    
    /**
     * 定位显示店铺的ListView
     */
	    
    public void initListData(){
    	// Ends the list's refresh and load-more animations, turns load-more off and redraws the
    	// rows from resultData. Once the row count equals dataNum, it calls setFoolInfo.
    	locationListView.setPullLoadEnable(false);
    	locationListView.stopRefresh();
    	locationListView.stopLoadMore();
    	locAdapter.notifyDataSetChanged();
    	if(locAdapter.getCount() ==dataNum){
    		setFoolInfo();
    	}
    }
    
    /**
     * 当加载完数据后就设置为不可进行上拉加载刷新
     */
    private void setFoolInfo(){
    	// Stops both list animations and disables load-more once every store the server reported
    	// is shown.
    	locationListView.stopRefresh();
		locationListView.stopLoadMore();
		locationListView.setPullLoadEnable(false);
    }
    
    
    /**
     * 再次定位,上拉刷新
     */
    public void againLocation(){
    	// Setting both flags before asking for a fix makes the listener treat the next location as
    	// a new first fix and request a replacement list with flag 3.
    	isFirstLoc =true;
    	ReviewPos =true;
    	locationListView.stopRefresh();
    	locationListView.stopLoadMore();
        mLocClient.requestLocation();
        mLocClient.start();
    }
    
    
/**
 * 解析json数据
 * @param inputstream
 * @param flag =1 首次加载数据,=2 上拉加载更多,=3 重新定位后刷新
 */
  public void readInput(InputStream inputstream,final int flag) {
	    // Runs on a worker thread and only posts messages; the handler changes the list and map on
	    // the main thread. Each flag maps to the message number of the same value (1, 2 or 3), and
	    // a null or "0" body sends message 5.
	    String jsonStr = Utils.readInput(inputstream);
	    	if(jsonStr!=null && !jsonStr.equals("0")) {
	    		if(flag ==1){
	    		List<StoreModel> stores=JSONTools.AnyStoreListJson(jsonStr);
	    		Message msg =new Message();
	    		msg.obj =stores;
	    		msg.what =1;
	    		handler.sendMessage(msg);
	    		} else if(flag ==2) {
	    			// The rows are added to the list on the main thread, in message 2.
	    			List<StoreModel> stores=JSONTools.AnyStoreListJson(jsonStr);
	    			Message msg =new Message();
	    			msg.obj =stores;
	    			msg.what =2;
	    			handler.sendMessage(msg);
	    			return ;
	    		}else if(flag==3){
	    			// This local list shadows the resultData field; it is handed to message 3,
	    			// where the field is cleared and refilled from it.
	    			List<StoreModel> resultData =JSONTools.AnyStoreListJson(jsonStr);
	    			Message msg =new Message();
		    		msg.obj =resultData;
		    		msg.what =3;
		    		handler.sendMessage(msg);
	    		}
	    	}  else {
	    		handler.sendEmptyMessage(5);
	    	}
  }
  
  
    class mlistlin implements CreatListView.ListViewListener{
	@Override
	public void onRefresh() {
		// The refresh waits two seconds on the main thread before asking for a new location fix
		// through againLocation.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				againLocation();
				}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more uses the coordinates saved to preferences by the location listener or
		// showAddNum rather than a new fix, and asks initData for the next page with flag 2.
		String savedLat =SharedPreferencesSave.getInstance(LocationListShowStoreActivity.this)
		.getStringValue(Constant.Save_user_lat, "");
		String savedLng =SharedPreferencesSave.getInstance(LocationListShowStoreActivity.this)
		.getStringValue(Constant.Save_user_lng, "");
		latiotede=Double.parseDouble(savedLat);
		userLng=Double.parseDouble(savedLng);
		initData(latiotede,userLng,2);
		locationListView.stopRefresh();
		locationListView.stopLoadMore();
	}
		
	}
    
    
    /**
     *显示店铺的列表
     */
	 public class LocationListViewAdapter extends BaseAdapter {	
		 
			/**
			 * Adapter over the list it is given; the activity passes resultData, so new rows
			 * appear after notifyDataSetChanged without copying.
			 */
			private LayoutInflater mInflater;  
			private List<StoreModel>  listStore; 
            private Context contex;
			
			public LocationListViewAdapter(Context context, List<StoreModel> imageList) {
				listStore = imageList;
				contex =context;
				mInflater = LayoutInflater.from(context);
			}

			
			@Override
			public int getCount() {
				// A null list counts as zero rows.
				return listStore==null ? 0 : listStore.size();
			}

			@Override
			public Object getItem(int postion) {
				return listStore==null? 0 : listStore.get(postion);
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public View getView(int postion, View view, ViewGroup arg2) {
				// Reuses a recycled row view and its ViewHolder from the tag, inflating a new row
				// only when none is passed in.
				ViewHolder viewHolder;
				if(view ==null){
					view = mInflater.inflate(R.layout.location_restau,null);
					viewHolder =new ViewHolder(view);
					view.setTag(viewHolder);
				} else {
					viewHolder =(ViewHolder) view.getTag();
				}
				
				StoreModel stoParam =listStore.get(postion);
				String imgURL = stoParam.getStoreLogo().toString();
				// The logo URL is built from the logo base address, the store id, "/smallImage/"
				// and the logo file name. A name whose ending is not in the fileEndingImage array
				// gets the zone_normal image instead.
				String urlPho =GlobalConstant.sotoreLogo +stoParam.getStoreId()+"/smallImage/"+imgURL ;
				
				 if(Utils.checkEndsWithInStringArray(imgURL, contex.getResources()
							.getStringArray(R.array.fileEndingImage))){
							bmpManager.loadBitmapDefulSet(urlPho, viewHolder.storeImage, 80, 80);
						} else {
							viewHolder.storeImage.setImageResource(R.drawable.zone_normal);
						}
				
				String shopName =stoParam.getStoreName().toString();
				String distance =stoParam.getDistance();
				// Distance is truncated to whole meters. Below 1000 it shows meters; otherwise it
				// shows kilometers with one decimal. Example: 1549 gives 15.49, rounded to 15,
				// then 1.5 公里, while 999 shows 999 米.
				int intDis =Double.valueOf(distance).intValue();
				String distanceStr;
				if(intDis<1000){
				distanceStr =String.valueOf(intDis)+" 米";
				}else {
				double distanceDouble = Math.round(intDis / 100.0) / 10.0;
				distanceStr =String.valueOf(distanceDouble) +" 公里";
				}
				viewHolder.storeName.setText(stoParam.getStoreName());
				viewHolder.storeNameStar.setRating(Float.valueOf(stoParam.getStoreStar()));
				viewHolder.storeDistance.setText(distanceStr);
				
				final int pos =postion;
				// A new listener is set on each bind and captures this row's position.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						StoreModel store =listStore.get(pos);
						final String lat =store.getLat();
						final String lng =store.getLng();
						LatLng latLoact =new LatLng(Double.valueOf(lat),Double.valueOf(lng));
						// This straight-line distance runs from MeLacation, the center of the last
						// store request, not from the server's distance field shown in the row.
						double straightDistance=DistanceUtil.getDistance(MeLacation, latLoact);
						int intDis =new Double(straightDistance).intValue();
						Long distributionDistance =store.getDistributionDistance();
						String storeType =store.getStoreType();
						// The detail screen is started with an empty intent; the chosen store
						// reaches it through the static Constant.storeModel. isOrderFlag is
						// written in this same click callback, before the main thread gets to
						// create the new activity.
						Constant.storeModel=store;
						Intent intent=new Intent();
		         		intent.setClass(LocationListShowStoreActivity.this, StoreDetialAcitivity.class);
		         		startActivity(intent);
						// With a non-null type, type "1" always sets isOrderFlag. Other types set
						// it false only when the straight distance is below the store's
						// distribution distance: 800 m against 1000 m gives false, and 1200 m
						// gives true.
						if(storeType!=null){
							if(storeType.equals("1")){
							isOrderFlag =true;
							} else {
							 if(intDis<distributionDistance){
								 isOrderFlag =false;
							 	} else {
							 		isOrderFlag =true;
							 	}
							}
						}
					}
				});
				return view;
			}
			
			 /**
			  * Caches the four row views, looked up once per inflated row.
			  */
			 public class ViewHolder {
				private ImageView storeImage;
				private TextView storeName;
				private RatingBar storeNameStar;
				private TextView storeDistance;
				
				public ViewHolder(View view){
					storeImage =(ImageView)view.findViewById(R.id.store_img);
					storeName =(TextView)view.findViewById(R.id.store_name);
					storeNameStar =(RatingBar)view.findViewById(R.id.store_star_rank);
					storeDistance =(TextView)view.findViewById(R.id.store_distance);
				}
				
			}
		}
		
		
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The first back press without key repeat removes this activity from the app's list,
	        // finishes it and plays the slide-down animation. The method returns false for every
	        // key.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				BailingApp.getsInstance().removeActivity(this);
				finish();
				overridePendingTransition(
						   R.anim.slide_up_in,R.anim.slide_down_out);
	        }
	        return false;
	    }
		
		
		//初始化操作地图具体代码
		LocationClient mLocClient;
		public void initMap(){
			// Zoom is limited to levels 12 to 19 and starts at 16. Marker taps read back the
			// StoreModel that initdataMap put under "StoreData", save its id to
			// Constant.shop_sava_id and show the store popup.
			store_MapView =(MapView)findViewById(R.id.show_store_map);
		    mBaiduMap =store_MapView.getMap();
		    mBaiduMap.setMaxAndMinZoomLevel(19.0f, 12.0f);
		    // 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.setMapStatus(msu);
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {

					StoreModel store = (StoreModel) marker.getExtraInfo().getSerializable(
									"StoreData");
					Constant.shop_sava_id=store.getStoreId();
					menuPopWindow menuPopup =new menuPopWindow(LocationListShowStoreActivity.this,store);
					menuPopup.showPopupWindow(store_MapView);
						
					return true;
				}
			});
			
	        // The client uses the application context, network location with GPS off, bd09ll
	        // coordinates and a 60000 ms scan interval, so fixes keep arriving about once a minute
	        // until onDestroy stops it.
	        mLocClient = new LocationClient(getApplicationContext());
	        mLocClient.registerLocationListener(new MyLocationListenner());
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(false);// 不打开gps
	        option.setCoorType("bd09ll"); // 设置坐标类型
	        option.setScanSpan(60000);
	        mLocClient.setLocOption(option);
	        mLocClient.start();
		}
		
		
		/**
		 * 定为监听
		 *
		 */
	    public class MyLocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            // Ignores null fixes and a missing map view. Every accepted fix is saved to the
	            // static fields and preferences and moves the location dot; only a fix with
	            // isFirstLoc true recenters the map and loads stores.
	            if (location == null || store_MapView == null)
	                return;
	            try{
	            	// If reading the coordinates throws, both become 0, and those zeros are saved
	            	// and drawn.
	            	latiotede = location.getLatitude(); longitude =location.getLongitude();
					 } catch (Exception e) {
						latiotede =0;
						longitude=0;
					}
	            SharedPreferencesSave.getInstance(LocationListShowStoreActivity.this)
				.saveStringValue(Constant.Save_user_lat,
								String.valueOf(latiotede));
		        SharedPreferencesSave.getInstance(LocationListShowStoreActivity.this)
				.saveStringValue(Constant.Save_user_lng,
								String.valueOf(longitude));
	            MyLocationData locData = new MyLocationData.Builder()
	                    .accuracy(location.getRadius())
	                    .direction(100)
	                    .latitude(latiotede)
	                    .longitude(longitude).build();
	            mBaiduMap.setMyLocationData(locData);
	            if (isFirstLoc) {
	                isFirstLoc = false;
	                LatLng ll = new LatLng(latiotede, longitude);
	                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// ReviewPos is true only after againLocation, so a pull-to-refresh reloads
					// with flag 3 while the first fix after startup uses flag 1.
					if(ReviewPos){
						//上拉刷新初始化加载首次定位加载数据
						initData(latiotede,longitude,3);
						ReviewPos =false;
					}else{
					//加载首次定位加载店铺
				    initData(latiotede,longitude,1);
					}
		        }
	        }
	        public void onReceivePoi(BDLocation poiLocation) {
	        }
	    }
		
	    /**
	     * 添加店铺信息
	     */
	    public void initdataMap(){
	    	// Adds one marker per store in resultData at the store's lat/lng, with zIndex 9. Each
	    	// marker keeps its StoreModel in extra info under "StoreData" for the click listener.
	    	// Messages 2 and 3 clear the map before calling this.
	    	for (int i = 0; i < resultData.size(); i++) {
		    	StoreModel store =resultData.get(i) ;
		    	String lat = store.getLat();
		    	String lng = store.getLng();
				LatLng latLoact =new LatLng(Double.valueOf(lat),Double.valueOf(lng));
				bdBitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.loac_map_pup);
				OverlayOptions markerOptions = new MarkerOptions().position(latLoact)
						.icon(bdBitmap).zIndex(9);
				Marker marker = (Marker) (mBaiduMap.addOverlay(markerOptions)); 
				Bundle extraInfo = new Bundle();
				extraInfo.putSerializable("StoreData", store);
				marker.setExtraInfo(extraInfo);
				// The marker keeps drawing this icon, so it is freed only in onDestroy.
				markerIcons.add(bdBitmap);
				bdBitmap =null;
				} 
	    }
	    
	    

		/**
		 * 弹出定位详情信息
		 *
		 */
	    
		@SuppressWarnings("deprecation")
		class menuPopWindow extends PopupWindow {
			
			/**
			 * Bottom popup showing a store's name, rating, logo, delivery range and distance;
			 * tapping its content opens the store detail screen like a list row does.
			 */
			private View conentView;
			int h = 0;
			int w = 0;

			@SuppressWarnings("deprecation")
			public menuPopWindow(Context context,final StoreModel store) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				conentView = inflater.inflate(R.layout.map_pup_item, null);
				// Screen height and width are read once; showPopupWindow sizes the popup from w.
				h = ((Activity) context).getWindowManager().getDefaultDisplay()
						.getHeight();
				w = ((Activity) context).getWindowManager().getDefaultDisplay()
						.getWidth();
				this.setContentView(conentView);
				this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				this.setFocusable(true);
				this.setOutsideTouchable(true);
				this.update();
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				this.setBackgroundDrawable(dw);
				this.setAnimationStyle(R.style.dialogWindowAnim);
				TextView titleTxt =(TextView)conentView.findViewById(R.id.popview_title_txt);
				RatingBar rating =(RatingBar)conentView.findViewById(R.id.Map_ratingBar1);
				ImageView showImg =(ImageView)conentView.findViewById(R.id.show_user_img);
				TextView textJu =(TextView)conentView.findViewById(R.id.popview_ju_mi);
				TextView deliveryRangeTxt=(TextView)conentView.findViewById(R.id.popview_fei_with);
				String lat =store.getLat();
				String lng =store.getLng();
				String shopStar =store.getStoreStar();
				String shopName =store.getStoreName();
				String imgURL =store.getStoreLogo();
				Long peiWi =store.getDistributionDistance();
				String distance =store.getDistance();
				LatLng latLoact =new LatLng(Double.valueOf(lat),Double.valueOf(lng));
				// If reading the logo throws, the default image is set. A non-null name whose
				// ending is in fileEndingImage is then loaded from the same URL pattern the list
				// rows use.
				try{
					 imgURL = store.getStoreLogo().toString();
				}catch (Exception e) {
					showImg.setImageResource(R.drawable.zone_normal);
				}
				if(imgURL !=null ){
					String urlPho =GlobalConstant.sotoreLogo +store.getStoreId()+"/smallImage/"+imgURL ;
					 if(Utils.checkEndsWithInStringArray(imgURL, LocationListShowStoreActivity.this.getResources()
								.getStringArray(R.array.fileEndingImage))){
								bmpManager.loadBitmapDefulSet(urlPho, showImg, 80, 80);
							} else {
								showImg.setImageResource(R.drawable.zone_normal);
							}
				}
				
		
				titleTxt.setText(shopName);
				rating.setRating(Float.valueOf(shopStar));
				deliveryRangeTxt.setText("配送范围:"+peiWi+"米");
				// Uses the same distance rule as the list rows, prefixed with 距您. Example: 2460 m
				// becomes 24.6, rounded to 25, shown as 2.5 公里.
				int intDis =Double.valueOf(distance).intValue();
				String distanceStr;
				if(intDis<1000){
				distanceStr ="距您 "+intDis+" 米";
				}else {
				double distanceDouble = Math.round(intDis / 100.0) / 10.0;
				distanceStr ="距您 "+distanceDouble +" 公里";
				}
				textJu.setText(distanceStr);

				Long distributionDistance =store.getDistributionDistance();
				String storeType =store.getStoreType();
				// With a store type present both branches enable the view, so only a null store
				// type leaves it disabled.
				if(storeType!=null){
			 if(distributionDistance>intDis){
				 conentView.setEnabled(true);
			 	} else {
			 	 conentView.setEnabled(true);
			 	}
				}else{
					conentView.setEnabled(false);
				}
				
				// The click passes the store through Constant.storeModel, as list rows do, and
				// plays the push-up animation.
				conentView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();
						Constant.storeModel=store;
			     	    intent.setClass(LocationListShowStoreActivity.this, StoreDetialAcitivity.class);
		         		startActivity(intent);
		         		overridePendingTransition(
		   						   R.anim.push_up_in,R.anim.push_up_out);
					}
				});

			}
			public void showPopupWindow(View parent) {
				// Acts as a toggle: a popup that is already shown is dismissed. Otherwise the
				// width fills the parent and the last height set wins: w / 3 + 50, for example 410
				// px on a screen 1080 pixels wide.
				if (!this.isShowing()) {
					 this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  // wrap_content

				      this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
				      this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
					this.setHeight(w / 3 + 50);
					this.setBackgroundDrawable(new BitmapDrawable());
					showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					showAsDropDown(parent, (parent.getLayoutParams().width / 2),18);
				} else {
					this.dismiss();
				}
			}
		}
		
		
		@Override
		public void showAddNum(double lat, double lon, String cityName) {
				boolean isNetFlag =ValidateTools.isNetworkConnected(LocationListShowStoreActivity.this);
				if(isNetFlag && enterFristLoc){
					dismissBaseProDialog();
					SharedPreferencesSave.getInstance(
							LocationListShowStoreActivity.this).saveStringValue(
							Constant.Save_user_lat, String.valueOf(lat));
	        		SharedPreferencesSave.getInstance(
	        				LocationListShowStoreActivity.this).saveStringValue(
	        				Constant.Save_user_lng, String.valueOf(lon));
		     		userLat =lat; userLng =lon;
		     		enterFristLoc=false;
					}

			}
		
		
		 @Override
		 protected void onDestroy() {
		        // 退出时销毁定位
		        mLocClient.stop();
		        // The map view is destroyed before the marker icons it drew are recycled, and
		        // location updates were stopped first.
		        store_MapView.onDestroy();
		        for (BitmapDescriptor icon : markerIcons) {
		        	icon.recycle();
		        }
		        super.onDestroy();
		    }

		 
		    @Override
		    protected void onResume() {
		        super.onResume();
		        // Forwards the activity's resume and pause to the MapView.
		        store_MapView.onResume();
		    }

		    @Override
		    protected void onPause() {
		        super.onPause();
		        store_MapView.onPause();
		    }
}
