/*
 * Drives a store review screen for one order: a star rating that starts at 4, up to 60 characters
 * of text, and up to three photos taken with the camera or picked from the album, all sent to the
 * server together. The photo grid reads the static list Constant.bmp, which holds a placeholder
 * item (a Name but no imagePath) that opens the PopupWindows chooser when tapped. Constant.addBmp
 * collects only real photos, and its paths are what get uploaded. Camera and album results come
 * back through onActivityResult, which calls updataPhotoView to rebuild the grid. Submitting calls
 * server.EveAnOrder on a worker thread, and handler then acts on the returned code on the main
 * thread.
 */
package com.app.bailingo2o.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.params.OrdersModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.Bimp;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.FileUtils;
import com.app.bailingo2o.util.ImageTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单评价页面
 */

public class OrderEvaluateStoreActivity extends BaseActivity {

	private LinearLayout brakXML;
	private ImageView brakBtn;
	private TextView navContext;
	private ImageView doneBtn;
	TextView dissusNum ;
	RatingBar ratingRar;
	String ratNm;
	EditText textDescribeEditext;
	private GridView showPhotoGrid;
	private GridAdapter adapter;
	private ImageView showShopLogo;
	private TextView showPordName,showProdPric,showProdWeith;
	private TextView showTxt ;

	private View headerView;
	private BitmapManager bmpManager;
    /**
     * Maximum character count for the review text; MyTextWatcher trims input back to this length.
     */
    private int mNum = 60;// 记录显示最大字数
    String ordersId,ordersProductsId,prodName,prodLoge;
    Double  prodPric;
    long prodWeith;
	int clidPos = 0 ;

	public static String IMG_PATH_KEY = "Img_path";		//点击大图查看传递的key


	/**
	 * Reused for every submit and cleared first, so no keys carry over from an earlier attempt.
	 */
	HashMap<String,Object> map = new HashMap<String,Object>();
	/**
	 * Written by the worker thread in onClick and read by handler only after message 2 arrives, so
	 * it is set before it is read.
	 */
	AnalyticalResult result = null;
	private Server server = null;
	ToastUtil toast = null;
	String userId ;
	OrdersModel orderObj = null;

	/**
	 * Collects the file path of each camera shot that exists on disk.
	 */
	private List<String> arrList = new ArrayList<String>();

	/**
	 * Grid cell count, read just before the album or camera opens; it includes the placeholder
	 * cell, so 4 means three photos.
	 */
	private int countPicNM = 0;

	/* 拍照的照片存储位置 */
	private String fileName;				//图片名称


	/**
	 *  用于按照图片路径,来压缩图片,在去压缩
	 *  ,在让图片上传
	 *  */
	List<ImageItem> itmeList = new ArrayList<ImageItem>();

	/**
	 * Server and toast are built before initWidget, and orderObj is copied from the static
	 * Constant.ordermode, which submit dereferences, so it must be set before this screen opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_discussstore_activity);
		//存储在Stack 中,为关闭做准备
		BailingApp.getsInstance().addActivity(this);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.zone_normal));

		// Falls back to an empty string when no user id has been saved.
		userId = SharedPreferencesSave.getInstance(this)
				.getStringValue(Constant.Save_user_ID, "");
		server = new Server(this);  
		toast = new ToastUtil(this);
		orderObj = Constant.ordermode ;
		initNav();
		//初始化 订单的控件
		initWidget();
	}

	/**
	 * The back area and the "提交" text view both send clicks to onClick, where the text view acts
	 * as the submit button.
	 */
	public void initNav(){
		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		brakBtn = (ImageView) findViewById(R.id.Navi_returnButton);
		navContext = (TextView)findViewById(R.id.Navi_Context_Text);
		doneBtn = (ImageView) findViewById(R.id.Navi_Done_Button);
		showTxt =  (TextView)findViewById(R.id.Text_DoneShow);
		showTxt.setVisibility(View.VISIBLE);
		showTxt.setText("提交");
		navContext.setText("评价中心");
		brakXML.setOnClickListener(this);
		showTxt.setOnClickListener(this);
	}


	/**
	 * 初始化控件
	 * */
	public void initWidget(){
		//用于显示 订单的具体acitivity
		showShopLogo = (ImageView) findViewById(R.id.show_prod_logo_item);
		showPordName = (TextView) findViewById(R.id.show_order_Num_item);
		showProdPric = (TextView) findViewById(R.id.show_prod_totalPrice_item);
		showProdWeith = (TextView) findViewById(R.id.show_prod_totalweith_item);
		dissusNum = (TextView)findViewById(R.id.dissusNum);
		ratingRar  = (RatingBar)findViewById(R.id.disecur_ShopDetial_Rating);
		textDescribeEditext = (EditText)findViewById(R.id.textDescribeEditext);
		showPhotoGrid =  (GridView) findViewById(R.id.Share_Grid_photoShow);

		textDescribeEditext.addTextChangedListener(new MyTextWatcher());

		// Rating, label and ratNm start in agreement at 4; once the listener fires, ratNm holds
		// the float text, e.g. 3.5 stars gives "3.5".
		ratingRar.setRating(4.0f);
		ratNm = String.valueOf(4);
		dissusNum.setText("4.0");

		ratingRar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar rating, float value, boolean fromUser) {
				rating.setRating(value);
				dissusNum.setText(new StringBuilder().append(value).toString());
				ratNm = String.valueOf(value);
			}
		});

		showPhotoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		// The photo lists are static and shared, so they are cleared here to drop photos left from
		// an earlier review screen.
		Constant.bmp.clear();
		Constant.addBmp.clear();
		Bitmap bitm = BitmapFactory.decodeResource(getResources(),
				R.drawable.set_product_imge_default);		//更改默认的图片
		// The placeholder item has a Name and a null imagePath; GridAdapter reads exactly that
		// combination as an "add photo" cell.
		ImageItem item = new ImageItem();
		item.Name = Constant.ImgName;
		item.bitmap = bitm;
		Constant.bmp.add(item);

		showPhotoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this,Constant.bmp);
		showPhotoGrid.setAdapter(adapter);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == brakXML) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		} else  if(view == showTxt){				//发布
			// A rating alone is not enough: blank or whitespace-only text shows a toast and
			// nothing is sent.
			String remTxt = textDescribeEditext.getText().toString().trim();
			if (!Utils.isEmpty(remTxt)) {
				initBaseProDiolog("评价提交中...");
				map.clear();
				map.put("ordersId", orderObj.getOrdersId());
				map.put("reviewsStat", ratNm);
				map.put("userId", userId);
				map.put("reviewsConblob", remTxt);
				map.put("storeId", orderObj.getStoreModel().getStoreId());
				itmeList.clear();
				// Only the paths from addBmp are copied into fresh ImageItems, so the bitmaps
				// themselves are not handed to the server call.
				for (int i = 0; i < Constant.addBmp.size(); i++) {
					ImageItem item = new ImageItem();
					item.imagePath = Constant.addBmp.get(i).imagePath;
					itmeList.add(item);
				}
				if (itmeList.size() < 0) {
					itmeList = null;
				}
				// The network call runs off the main thread; its result reaches the UI only
				// through the field result and message 2.
				new Thread() {
					public void run() {
						result = server.EveAnOrder(map, itmeList);
						handler.sendEmptyMessage(2);
					};
				}.start();
			} else {
				toast.showToast("亲,评价内容不能为空！");
			}
		}
	}

	/**
	 * Created on the main thread, so its messages run there. Codes "1" and "4" both set the upload
	 * flag, close the screen and broadcast two refresh actions; "4" differs only in its toast.
	 * Codes "0", "5" and "7" keep the screen open so the user can retry. The progress dialog is
	 * dismissed for any code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					String code = result.getCODE();
					if (code.equals("0")) {
						toast.showToast("评价失败");
					} else if (code.equals("1")) {
						Constant.siHiostOrderUplaod = true;
						toast.showToast("评价成功");
						//取出该栈中所有的指定元素  finish当前的 activity
						BailingApp.getsInstance().removeActivity(OrderEvaluateStoreActivity.this);
						OrderEvaluateStoreActivity.this.finish();
						overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
						sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
						sendBroadcast(new Intent(Constant.History_DATA_ACTION_3_2));
					} else if (code.equals("4")) {
						Constant.siHiostOrderUplaod = true;
						toast.showToast("图片上传有异常");
						//取出该栈中所有的指定元素  finish当前的 activity
						BailingApp.getsInstance().removeActivity(OrderEvaluateStoreActivity.this);
						OrderEvaluateStoreActivity.this.finish();
						overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
						sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
						sendBroadcast(new Intent(Constant.History_DATA_ACTION_3_2));
					} else if (code.equals("5")) {
						toast.showToast("服务器异常");
					} else if(code.equals("7")){
						toast.showToast("与服务断开连接,请检查网络");
					}
					dismissBaseProDialog();
					break;
			}
		}
	};

	/**
	 * 发布评分
	 * 
	 * */
	public void sendServerRating(){

	}

	/**
	 * Case 101 handles a camera shot, case 102 a return from the album and case 103 a return from
	 * the large-image viewer. Only 101 adds items here; the other two just rebuild the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101:           //拍照获取图片
				if (resultCode == RESULT_OK){		//的判断是否 已经拍完照了
					// The camera wrote to Constant.savePath, set before it was launched. The
					// existence check skips a cancelled or failed capture.
					File f = new File(Constant.savePath);
					if (f.exists()) {
						arrList.add(Constant.savePath);
						try {
							// The image is read back downsized. On IOException the item is not
							// added, but the grid is still refreshed.
							Bitmap bitm = ImageTools.revitionImageSize(Constant.savePath);
							ImageItem item = new ImageItem(); 
							item.bitmap = bitm;
							item.imagePath = Constant.savePath;
							Constant.bmp.add(item);						//给 大图展示更新数据
							Constant.addBmp.add(item);					//给 小图展示更新数据	
						} catch (IOException e) {
							e.printStackTrace();
						}
						updataPhotoView(1);
					}
				}
				break;
			case 102:                                 //相册
				updataPhotoView(1);
				break;
			case 103:                                 //查看大图
				updataPhotoView(2);
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新图片列表
	 * */

	public void updataPhotoView(int flag) {
		// A size of 1 means only the placeholder is present, so the grid is simply rebound.
		if (Constant.bmp.size() > 1) { //第一次添加时第一个为框图
			if (Constant.bmp.size() != 4) {
				for(int i = 0;i <Constant.bmp.size();i++){
					ImageItem imte = Constant.bmp.get(i);
					String itemPath = imte.imagePath;
					if(itemPath == null){
						Constant.bmp.remove(i);
					}
				}
				Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.set_product_imge_default);					//更改默认的图片
				ImageItem defaultItem = new ImageItem();
				defaultItem.Name = Constant.ImgName;
				defaultItem.bitmap = defaultBitmap;
				Constant.bmp.add(defaultItem);
				// Flag 1 only notifies the current adapter; flag 2 builds a new adapter on
				// Constant.bmp.
				if (flag == 1) {
					adapter.notifyDataSetChanged();				//不用刷新数据就可以,因为我就相当于只添加的了一个,而其他的已经存在
				} else if (flag == 2) {
					showPhotoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
					adapter = new GridAdapter(this,Constant.bmp);
					showPhotoGrid.setAdapter(adapter);	
				}
			} else {
				showPhotoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				adapter = new GridAdapter(this, Constant.addBmp);
				showPhotoGrid.setAdapter(adapter);
			}
		} else {
			showPhotoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			adapter = new GridAdapter(this, Constant.bmp);
			showPhotoGrid.setAdapter(adapter);
		}
	}


	/**
	 * Keeps a reference to the list it is given rather than a copy, so changes to Constant.bmp
	 * show up after notifyDataSetChanged.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

		List<ImageItem> mbmp = null;
		public GridAdapter(Context context,List<ImageItem> bmp){
			this.inflater = LayoutInflater.from(context);
			mbmp = bmp;
		}

		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * Starts the background loading loop over the Bimp lists.
		 */
		public void update(){
			loading();
		}
		@Override
		public int getCount() {
			return mbmp.size();
		}

		@Override
		public Object getItem(int position) {
			return mbmp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled; recycled rows reuse the ImageView cached
			// in the ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_show_gridview,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageItem imte = mbmp.get(position);
			holder.image.setImageBitmap(imte.bitmap);
			final View view = convertView;

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up when the click happens, using the position captured
					// when the row was bound.
					ImageItem imte = mbmp.get(position);
					String itemPath = imte.imagePath;
					// A real photo opens the large-image viewer at its position; its result
					// returns with Constant.REQUEST_CODE_03.
					if(itemPath != null){
						Intent in = new Intent(OrderEvaluateStoreActivity.this,wantShareGridImgActivity.class);
						in.putExtra("imgPosi", position);
						startActivityForResult(in, Constant.REQUEST_CODE_03);
					}else{
						if(mbmp.size() == 4){
							toast.showToast("暂时只能分享三张图片");
						}else{
							String name = imte.Name;
							// A non-null Name marks the placeholder. The keyboard is hidden first
							// so it does not sit over the chooser popup.
							if(name != null ){
								//隐藏软键盘
								InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(view.getWindowToken(),0); 
								new PopupWindows(OrderEvaluateStoreActivity.this, showPhotoGrid);
							} 
						}
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Message 1 refreshes whichever adapter the activity field holds at that moment, not
		 * necessarily this instance.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						adapter.notifyDataSetChanged();
						break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A worker loop walks Bimp.drr from index Bimp.max. For each path it decodes a downsized
		 * bitmap, adds it to Bimp.bmp, saves it and advances max, then posts a refresh. It stops
		 * once max equals the size of drr.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// Keeps the file name without its folder or extension, e.g.
								// "/sdcard/a/b.jpg" gives "b".
								String imageName = path.substring(path.lastIndexOf("/") + 1,path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + imageName);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Constructing it shows it right away at the bottom of the parent, filling the screen. The
	 * background drawable together with outside-touchable lets a tap outside dismiss it.
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.pup_album_photo_task, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			/**图库**/
			albumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					albumPhoto();
					dismiss();
				}
			});
			/**相机**/
			cameraBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// At fewer than 4 cells the camera starts; otherwise the tap does nothing.
					countPicNM = adapter.getCount();			//显示格子的个数
					if(countPicNM < 4){

						//启动自带的相机
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The file name comes from the current time in milliseconds.
						// Constant.savePath is set to the same path so onActivityResult can find
						// the shot.
						fileName = System.currentTimeMillis() + ".png";
						File photo = new File(Constant.Save_task_img,fileName);

						if (Constant.bmp != null && !Constant.bmp.isEmpty()) {//Constant.bmp不是空的话
							// Makes Constant.pathList refer to the same list as Constant.bmp
							// whenever bmp has entries.
							Constant.pathList = Constant.bmp;
						}

						/*新建文件返回给Constant.bmp做准备*/
						Constant.savePath = Constant.Save_task_img + "/" + fileName;
						// The folder is created before the camera tries to write into it.
						File f = new File(Constant.Save_task_img);
						if (!f.exists()){
							f.mkdirs();
						}
						// With EXTRA_OUTPUT the camera writes the image to this file, which is why
						// the result handler reads the photo from disk.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
						startActivityForResult(intent, Constant.REQUEST_CODE_01);
						dismiss();
					}
				}
			});
			/**取消**/
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * 相册
	 * 
	 * 
	 * */
	public void albumPhoto(){
		// The count includes the placeholder cell, so 4 or more means three photos are already
		// chosen. Otherwise the count goes to Constant.PHOTOT_NUM and Constant.PHOTOT_NUM_2 is
		// reset to 0 before SelectAlbumActivity opens.
		if(adapter != null){
			countPicNM = adapter.getCount();
			//相册+照相最多添加三张
			if(countPicNM >= 4){				//第一次进来的时候是一个图片
				toast.showToast("暂时只能分享三张图片");
			}else if(countPicNM < 4){
				Constant.PHOTOT_NUM_2 = 0;
				Intent intent = new Intent();
				intent.setClass(this,SelectAlbumActivity.class);
				Constant.PHOTOT_NUM = countPicNM;
				startActivityForResult(intent,Constant.REQUEST_CODE_02 );
			}
		}
	}

	/**
	 * 利用文本框的 监听 设置最多60字
	 * 
	 * */		
	public class MyTextWatcher implements TextWatcher {
		private CharSequence mTemp;// 监听前的文本
		private int mSelectionStart;
		private int mSelectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

			// Holds the live text, so its length in afterTextChanged is the length after the edit.
			mTemp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			mSelectionStart = textDescribeEditext.getSelectionStart();
			mSelectionEnd = textDescribeEditext.getSelectionEnd();
			// Trace: with 60 characters and one more typed at the end, the length is 61 and the
			// cursor is at 61, so delete(60,61) brings the text back to 60. The setText call fires
			// the watcher again, but the length is then within the limit.
			if (mTemp.length() > mNum) {
				Toast.makeText(OrderEvaluateStoreActivity.this, "最多输入60个字", Toast.LENGTH_SHORT).show();
				s.delete(mSelectionStart - 1, mSelectionEnd);
				int tempSelection = mSelectionEnd;
				textDescribeEditext.setText(s);
				textDescribeEditext.setSelection(tempSelection);// 设置光标在最后
			}

		}

	}


	//处理返回一个activity的时候,直接从Stack中移除掉
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back-key event, not on repeats: the screen leaves the app stack
		// and finishes with the slide animation. It returns false for every key, reporting the
		// event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			BailingApp.getsInstance().removeActivity(this);

			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	/**
	 * Only calls through to the superclass; this and onPause add nothing of their own.
	 */
	protected void onResume() {
		super.onResume();
	};
	protected void onPause() {
		super.onPause();
	};

}
