/*
 * Shows one store's page: a swipeable banner of slide images, the store's product list with
 * running cart totals, a list of product categories, and actions for reviews, a phone call, a
 * store-info popup menu and checkout. onCreate reads the store from Constant.storeModel, builds
 * the views, then inintListViewDate fetches the store detail on a worker thread. The main-thread
 * handler walks the reply through messages 0, 1, 3 and 4, with readInput parsing it on a second
 * worker thread before the product list, category list and banner are filled. Fields such as
 * result, storeParmDetial, cdma, storeTelephone and shippingAmount are written by those workers
 * and read later on the main thread. ProTypeOneAdapter reports cart changes through showAddNum,
 * and those totals plus Constant.productMap feed the checkout intent.
 */
package com.app.bailingo2o.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.ProTypeOneAdapter;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ProductsTypeModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.params.SlideModel;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.params.StoreParam;
import com.app.bailingo2o.params.StoreProductsParam;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;
import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the banner's page listener, so the indicator dots follow the shown slide, and as the
 * product adapter's ShowTotalPrice callback, so cart changes reach the bottom bar.
 */
public class StoreDetialAcitivity extends BaseActivity implements ViewPager.OnPageChangeListener, ProTypeOneAdapter.ShowTotalPrice {

	private Button pro_selecd_down;
	private ListView proTypeOneListView;
	private ListView factoreyTwoListView;
	private FactoryAdapter factoryAdatper;

	// 返回按钮
	private ImageView mRetun, doneBtn;
	private TextView navContext;
	private RatingBar rating;
	// 获取评价
	private LinearLayout show_eve_layout;
	private LinearLayout brakXML, tel_phone;
	private LinearLayout backgroundColorSet;
	// 联系电话 联系方式
	private String cdma = "";
	private String storeTelephone = "";
	RelativeLayout showAddXML = null;
	// 商家参数
	private StoreParam storeParmDetial = new StoreParam();
	// 商家图例
	private LinearLayout l3;
	/**
	 * mImageViews is sized to the slide count, and its length is what onPageSelected uses to map a
	 * pager position to a dot; tips holds the dot views themselves.
	 */
	private ImageView[] mImageViews, tips;
	public ViewPager barLerPager;
	public RelativeLayout pagerlayout;
	private ViewGroup prodGroup;
	private String[] imList;

	private List<ProductsTypeModel> factoryTypeNameList = new ArrayList<ProductsTypeModel>();
	private List<ProductsModel> proTypeOneList = new ArrayList<ProductsModel>();
	private ProTypeOneAdapter proOneAdapter;
	private StoreProductsParam typeProParam = new StoreProductsParam();
	private int showFlag = 1;

	/**
	 * Request parameters shared by both loaders; each clears it before filling it, and the worker
	 * thread reads it while the call runs.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Raw reply of the detail request, written by a worker thread and read when handler message 0
	 * arrives.
	 */
	private AnalyticalResult result = null;
	private Server server = null;
	private ToastUtil toast = null;
	private StoreModel stroe = null;
	private String shopId = "", shopName = "";
	private String storetime = "";
	private String star = "";
	private long store_peisong_money = 1L;
	public String storeType;
	private String distributionDistance;
	private String storeName;
	private String storeOpeningTime;
	private String storeAddress;
	private String storeStar;
	private String storeLogo;
	private String storePublicity;
	private String storeBussinessCard;

	/**
	 * Minimum order amount from the store JSON; it stays 0.0 until readInput parses it, and also
	 * stays unchanged if that field is missing or not a number.
	 */
	private double shippingAmount;
	
	private SamplePagerAdapter adapter;

	private List<SlideModel> slidList = new ArrayList<SlideModel>();
	/**
	 * Banner size in pixels, set in inintStorBarLerPager and used to size each Glide load.
	 */
	private int width = 0;
	private int height=0;

	private List<ProductsModel> prodList = new ArrayList<ProductsModel>();
	// popWdindow
	menuPopWindow menuPopup;
	private CallDialog callDialog;

	// 根据店主分类，显示分类
	private FrameLayout fragment_rele;

	private RelativeLayout reLay;
	// 点击结算
	TextView showTotalPrice;
	/**
	 * Cart totals last reported by showAddNum; checkout compares newTotalPriceStr with
	 * shippingAmount and sends all three values on.
	 */
	String totalPriceStr = "0";
	double newTotalPriceStr;
	int totalNumStr;
	TextView showNum;
	/**
	 * Screen metrics filled in inintStorBarLerPager and passed to ProTypeOneAdapter, so the banner
	 * setup must run before product data arrives.
	 */
	public DisplayMetrics dm;
	/**
	 * Body stream of a successful reply, handed from message 0 to the worker thread that runs
	 * readInput.
	 */
	private InputStream inputsteam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detial_layout_activity);
		BailingApp.getsInstance().addActivity(this);
		// The store chosen on the previous screen arrives through this static field; if it is
		// null, the id stays empty and the star rating falls back to one.
		stroe = Constant.storeModel;
		// Each store page starts an empty cart, so goods chosen at another store are not ordered here.
		Constant.productMap = new HashMap<String, ProductsModel>();
		initMetrics();
		if (stroe != null) {
			shopId = stroe.getStoreId();
			// Shares the current store id app-wide through Constant.
			Constant.shop_sava_id = shopId;
			store_peisong_money=stroe.getShippingAmount();
			storeType= stroe.getStoreType();
			storetime = stroe.getStoreOpeningTime();
			star = stroe.getStoreStar();
			shopName = stroe.getStoreName();
		}
		// An empty star string would make Float.valueOf in centerWidget throw, so it defaults to
		// one star.
		if (star.equals("")) {
			star = "1";
		}
		// Order matters: navInit finds navContext before centerWidget sets its text, centerWidget
		// creates server and toast, and the banner views and dm must exist before the fetch can
		// deliver data to the handler.
		navInit();
		centerWidget();
		inintStorBarLerPager();
		inintListViewDate();
	}

	public void navInit() {
		show_eve_layout = (LinearLayout) this
				.findViewById(R.id.show_eve_layout);
		show_eve_layout.setOnClickListener(this);
		backgroundColorSet = (LinearLayout) this.findViewById(R.id.color_set);
		// An alpha of 80 out of 255 makes the header background mostly transparent.
		backgroundColorSet.getBackground().setAlpha(80);
		brakXML = (LinearLayout) this.findViewById(R.id.nav_linear_back_XML);
		mRetun = (ImageView) this.findViewById(R.id.Navi_returnButton);
		navContext = (TextView) this.findViewById(R.id.Navi_Context_Text);
		doneBtn = (ImageView) this.findViewById(R.id.Navi_Done_Button);
		doneBtn.setBackgroundResource(R.drawable.selector_dian);
		doneBtn.setVisibility(View.VISIBLE);
		doneBtn.setOnClickListener(this);
		brakXML.setOnClickListener(this);
	}

	public void centerWidget() {
		// Server and toast are created here, so every network call and toast below depends on this
		// running first.
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		// 获取左，右控件
		proTypeOneListView = (ListView) this
				.findViewById(R.id.pro_type_one_listview);
		factoreyTwoListView = (ListView) this
				.findViewById(R.id.factory_sell_listview);
		showAddXML = (RelativeLayout) this
				.findViewById(R.id.show_add_data_relativiy);
		showNum = (TextView) this.findViewById(R.id.show_pro_total_num);
		fragment_rele = (FrameLayout) this.findViewById(R.id.fragment_rele);
		pro_selecd_down =  (Button) this.findViewById(R.id.pro_selecd_down);
		showTotalPrice = (TextView) this.findViewById(R.id.show_totalprice);
		pro_selecd_down.setOnClickListener(this);
		// 联系电话==
		tel_phone = (LinearLayout) this.findViewById(R.id.tel_phone);
		tel_phone.setOnClickListener(this);
		rating=(RatingBar) this.findViewById(R.id.ShopXingji_ShopDetial_Rating);
		navContext.setText(shopName);
		rating.setRating(Float.valueOf(star));
		rating.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One click handler serves every clickable view, telling them apart by reference.
		Intent intent = new Intent();
		if (v == show_eve_layout) {
			intent.setClass(StoreDetialAcitivity.this,
					StroeOrderEvaluationActivity.class);
			intent.putExtra("storeId", shopId);
			startActivity(intent);
		} else if (v == brakXML) {
			// Drops this page from the app's activity list before finishing, then plays the
			// slide-down exit.
			BailingApp.getsInstance().removeActivity(this);
			System.gc();
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		} else if (v == doneBtn) {
			SharedPreferencesSave.getInstance(this)
					.getBooleanValue(Constant.isLoginFlag, false);
			menuPopup = new menuPopWindow(this);
			menuPopup.showPopupWindow(doneBtn);
		} else if (v == pro_selecd_down) {
			// 登录标志
			boolean loginflag = SharedPreferencesSave.getInstance(this)
					.getBooleanValue(Constant.isLoginFlag, false);

			// Checkout requires the new total to reach the minimum order amount. For example, with
			// shippingAmount 20.0 a total of 15.5 shows the toast with the minimum, while 20.0
			// continues. Until readInput sets shippingAmount it is 0.0, so any total passes.
			if(newTotalPriceStr>=shippingAmount){
				// Logged-out users are sent to the login screen instead, and the cart stays in
				// Constant.productMap.
				if (loginflag) {
					intent.setClass(StoreDetialAcitivity.this,
							MakeAnOrderActivity.class);
					// 将哈希表里面的商品传到listPro
					Iterator<String> iterator = Constant.productMap.keySet()
							.iterator();
					// Flattens the cart map into a list; the order follows HashMap iteration, not
					// the order items were added.
					List<ProductsModel> listProduct = new ArrayList<ProductsModel>();
					while (iterator.hasNext()) {
						String key = iterator.next();
						listProduct.add(Constant.productMap.get(key));
					}
					ShopCartObject shopCar = new ShopCartObject();
					shopCar.setProductsModelList(listProduct);
					// totalPriceStr starts at "0"; showAddNum sets it, and resets it to "0" when the
					// total drops to zero.
					shopCar.setTotalPrice(Double.parseDouble(totalPriceStr));
					shopCar.setNewTotalPrice(newTotalPriceStr);
					shopCar.setTotalNum(totalNumStr);
					intent.putExtra("listPro", shopCar);
					intent.putExtra("storeType", storeType);
					intent.putExtra("shippingAmount", shippingAmount);

					startActivity(intent);
				} else {
					toast.showToast("请先登录");
					Intent loginIntent = new Intent();
					loginIntent.setClass(StoreDetialAcitivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				}
			
			}else{
				toast.showToast("总价小于起送金额"+shippingAmount+"元");
			}
		
		
			
		} else if (v == tel_phone) {
			// A new dialog is built on each tap; its onCreate reads cdma and storeTelephone, so it
			// shows whatever readInput has stored by then.
			callDialog = new CallDialog(StoreDetialAcitivity.this,
					R.style.cz_dialog);
			// 监听取消确定
			callDialog.setListener(new OnCancelDetermineListener());
			callDialog.show();
		}
	}

	/**
	 * Screen size for the call dialog's width; displayWidth and displayHeight are declared next to
	 * CallDialog.
	 */
	private void initMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
	}

	@Override
	public void showAddNum(int num, String totalPrice, double newTotalPrice) {
		totalPriceStr = totalPrice;
		newTotalPriceStr = newTotalPrice;
		totalNumStr = num;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 100);
		showAddXML.setVisibility(View.VISIBLE);
		showNum.setText("" + num);
		showTotalPrice.setText("" + newTotalPrice);
		if (newTotalPrice <= 0) {
			lp.setMargins(0, 0, 0, 0);
			totalPriceStr = "0";
			newTotalPriceStr = 0 ;
			showAddXML.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server, on a worker thread, to refresh this store's data under the key "storeid".
	 * Only a body of exactly "true" posts message -1, which reloads the page through
	 * inintListViewDate, and any other reply does nothing. It returns true whether or not the
	 * network was up.
	 */
	public Boolean inintListViewDateUpdate() {

		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			map.clear();
			map.put("storeid", shopId);
			new Thread() {
				public void run() {
					AnalyticalResult result = server
							.StoreDateDetialUpdate(map);
					String str = Utils.readInput(result.getInput());
					if (str.equals("true")) {
						handler.sendEmptyMessage(-1);
					}
				};
			}.start();
		} else {
			toast.showToast("请检查网络是否断开");
		}

		return true;
	}

	/**
	 * Starts the page load. The detail request, keyed "storeId", runs on a worker thread and
	 * always posts message 0 afterwards, even when the call returned null, a case message 0
	 * handles by closing the progress dialog.
	 */
	public void inintListViewDate() {

		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			map.clear();
			Log.i("TAG", "shopId" + shopId);
			map.put("storeId", shopId);
			new Thread() {
				public void run() {
					// Kept in the field rather than a local because the handler reads it once the
					// message arrives.
					result = server.StoreDateDetial(map);
					handler.sendEmptyMessage(0);
				};
			}.start();
		} else {
			toast.showToast("请检查网络是否断开");
		}
	}

	/**
	 * Created as a field on the main thread, so it runs on the main looper and lets the worker
	 * threads hand results back to the UI. Message -1 reloads, 0 checks the reply code, 1 splits
	 * the parsed data, 2 reports no data, 3 fills both lists and 4 fills the banner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				inintListViewDate();
				break;
			case 0:
				if (result == null) {
					dismissBaseProDialog();
					return;
				}
				String code = result.getCODE();
				// An empty code falls through with no toast and no further step.
				if (code.length() > 0) {
					if (code.equals("0")) {
						toast.showToast("获取失败");
						dismissBaseProDialog();
					} else if (code.equals("1")) {
						// Code "1" is the success path; the body is read on another thread because
						// reading the stream is network I/O that must stay off the main thread.
						Constant.isLoginOk = true;
						inputsteam = result.getInput();
						new Thread() {
							public void run() {
								readInput(inputsteam);
							}

						}.start();
					} else if (code.equals("5")) {
						toast.showToast("获取失败");
					} else if (code.equals("7")) {
						toast.showToast("网络断开了");
					} else {
						toast.showToast("未知错误");
					}
				}
				break;
			case 1:
				// Products and slides are dispatched as separate messages 3 and 4, each only when
				// the parsed data contains that part.
				if (storeParmDetial != null) {
					typeProParam = storeParmDetial.getProductsParam();
					slidList = storeParmDetial.getSlideList();
					if (typeProParam != null) {
						handler.sendEmptyMessage(3);
					}
					if (slidList != null) {
						handler.sendEmptyMessage(4);
					}
				}
				break;
			case 2:
				toast.showToast("没有数据");
				break;
			case 3:
				if (typeProParam != null) {
					factoryTypeNameList = typeProParam
							.getProductsTypelist();
					proTypeOneList = typeProParam.getProductsList();
					// Products and categories are shown independently, so a store with no products
					// still gets its category list.
					if (proTypeOneList != null && proTypeOneList.size() > 0) {
						proOneAdapter = new ProTypeOneAdapter(
								StoreDetialAcitivity.this, proTypeOneList,dm);
						proTypeOneListView.setAdapter(proOneAdapter);
						// Sized after the adapter is attached, because the height helper measures
						// rows through the adapter.
						fixListViewHeight(proTypeOneListView);
						// From here on, cart changes in the product rows call showAddNum.
						proOneAdapter.setListenerMethod(StoreDetialAcitivity.this);
					} else {
						toast.showToast("店主还没有上传产品");
					}
					// 根据出来的分类分类
					if (factoryTypeNameList != null
							&& factoryTypeNameList.size() > 0) {
						factoryAdatper = new FactoryAdapter(
								StoreDetialAcitivity.this,
								factoryTypeNameList);
						factoreyTwoListView.setAdapter(factoryAdatper);
						fixListViewHeight(factoreyTwoListView);

					}
				}
				break;
			case 4:
				if (slidList != null) {
					int size = slidList.size();
					imList = new String[size];
					for (int i = 0; i < slidList.size(); i++) {
						// Each slide image name becomes a full URL by prefixing
						// GlobalConstant.sotoreLogo.
						imList[i] = GlobalConstant.sotoreLogo
								+ slidList.get(i).getImage();
						Log.i("TAG", imList[i]);
					}
					addViewPageData();
				}
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread. A body of "0" means no data and posts message 2. Otherwise it
	 * copies the store's contact and info fields out of the storeModel object for the call dialog
	 * and the info screen. It then parses the whole body with JSONTools and posts message 1 when
	 * that returns a result.
	 */
	public void readInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);
		if (jsonStr.equals("0")) {
			handler.sendEmptyMessage(2);
		} else {
			try {
				JSONObject jsonModel = new JSONObject(jsonStr);
				// 商店
				JSONObject jsonStore = jsonModel.optJSONObject("storeModel");
				cdma = jsonStore.optString("cdma");
				distributionDistance=jsonStore.optString("distributionDistance");
				storeTelephone = jsonStore.optString("storeTelephone");
				storeOpeningTime = jsonStore.optString("storeOpeningTime");
				storeAddress = jsonStore.optString("storeAddress");
				storeStar = jsonStore.optString("storeStar");
				storeLogo = jsonStore.optString("storeLogo");
				storeName = jsonStore.optString("storeName");
				storePublicity=jsonStore.optString("storePublicity");
				storeBussinessCard=jsonStore.optString("storeBussinessCard");
				// Parsed last: a missing value gives "" from optString, which Double.valueOf
				// rejects, and the exception is caught with the fields above already set. A
				// missing storeModel object fails at the first optString, so none of these fields
				// are set.
				shippingAmount=Double.valueOf(jsonStore.optString("shippingAmount"));
					
				
			} catch (Exception e) {
			}
			// Runs even when copying the store fields above failed.
			storeParmDetial = JSONTools.AnyStoreDetialJson(jsonStr);
			if (storeParmDetial != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int index = 0; index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 40;
		listView.setLayoutParams(params);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case ViewPager.SCROLL_STATE_IDLE:

			break;
		case ViewPager.SCROLL_STATE_DRAGGING:

			break;
		case ViewPager.SCROLL_STATE_SETTLING:

			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps the endless pager position back to a dot; with 3 slides, position 5 lights dot 2.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * Lights only the selected dot red and turns every other dot white.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.app_button_red_checked);
			} else {
				tips[i].setBackgroundResource(R.drawable.app_button_white_normal);
			}
		}
	}

	// 商家图例控件初始化
	public void inintStorBarLerPager() {
		// reLay and pagerlayout look up the same view id.
		reLay = (RelativeLayout) this.findViewById(R.id.pagerLayout);
		barLerPager = (ViewPager) this.findViewById(R.id.store_barLer_viewPage);
		pagerlayout = (RelativeLayout) findViewById(R.id.pagerLayout);
		prodGroup = (ViewGroup) findViewById(R.id.pageViw_tip);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The banner gets the full screen width and two thirds of it as height; for example, 1080
		// px wide gives 720 px high.
		barLerPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels,
				dm.widthPixels * 8 / 12));
		barLerPager.setFocusable(true);
		barLerPager.requestFocus();
		barLerPager.setFocusableInTouchMode(true);
		// Clearing the container and re-adding the pager and then the dot group leaves these two
		// as its children, with the dots added last so they draw over the pager.
		pagerlayout.removeAllViews();
		pagerlayout.addView(barLerPager);
		pagerlayout.addView(prodGroup);
		width = dm.widthPixels;
		height = dm.widthPixels * 8 / 12;
	}

	/**
	 * Builds one 25 by 25 px dot per slide URL, the first one red, and installs a new
	 * SamplePagerAdapter. With no URLs it only clears the dots and leaves any earlier adapter in
	 * place.
	 */
	public void addViewPageData() {
		if (imList == null) {
			return;
		}
		int size = imList.length;
		prodGroup.removeAllViews();
		if (size > 0) {
			tips = new ImageView[size];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(StoreDetialAcitivity.this);
				imageView
						.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
				tips[i] = imageView;
				if (i == 0) {
					tips[i]
							.setBackgroundResource(R.drawable.app_button_red_checked);
				} else {
					tips[i]
							.setBackgroundResource(R.drawable.app_button_white_normal);
				}
				prodGroup.addView(imageView);
			}

			mImageViews = new ImageView[size];

			adapter = new SamplePagerAdapter(
					imList);
			barLerPager.setAdapter(adapter);
			// The page listener is attached only once slides exist, since onPageSelected needs
			// mImageViews and tips.
			barLerPager.setOnPageChangeListener(this);
		}
	}

	/**
	 * Endless banner adapter: it reports Integer.MAX_VALUE pages and maps each position onto the
	 * URL array by remainder, so with 3 URLs positions 0, 3 and 6 all show the first image.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private String[] ImageList;
		private LayoutInflater inflater;
		private BitmapCacheTools bmpManager;

		SamplePagerAdapter(String[] result) {
			this.ImageList = result;
			inflater = getLayoutInflater();
			bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(
					StoreDetialAcitivity.this.getResources(),
					R.drawable.zone_normal));
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			int index = position % ImageList.length;
			int realIndex = (index < 0) ? index + ImageList.length : index;
			ImageView photoView = new ImageView(StoreDetialAcitivity.this);
			photoView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgUrl = ImageList[realIndex];
			// Only URLs ending in one of the image file endings listed in R.array.fileEndingImage
			// go to Glide; any other URL shows the placeholder image.
			if (Utils.checkEndsWithInStringArray(imgUrl,
					getResources().getStringArray(R.array.fileEndingImage))) {
				try {
					// The load is resized to the banner size computed in inintStorBarLerPager.
					Glide.with(StoreDetialAcitivity.this).load(imgUrl)
							.override(width,
									height)
							.into(photoView);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				photoView.setImageResource(R.drawable.zone_normal);
			}

			ViewParent vp = photoView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(photoView);
			}
			((ViewPager) container).addView(photoView, 0);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			((ViewPager) container).removeView(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// 定义适配器更新左侧分类列表
	public class FactoryAdapter extends BaseAdapter {
		private Context cont;
		private List<ProductsTypeModel> leftList;
		private LayoutInflater mInflater;

		/**
		 * Keeps the given category list as is. Each row shows a category name, and a tap opens
		 * FactoryProlistActivity for that category with the store id, store type and minimum order
		 * amount.
		 */
		public FactoryAdapter(Context context,
				List<ProductsTypeModel> typeList) {

			this.cont = context;
			this.leftList = typeList;
			mInflater = LayoutInflater.from(cont);

		}

		@Override
		public int getCount() {
			return leftList.size();
		}

		@Override
		public Object getItem(int position) {
			return leftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup group) {

			ViewHolder viewHolder;

			// View recycling: a new row gets a ViewHolder stored in its tag, and a recycled row
			// reuses it.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.store_detial_left_list_item, group, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.leftTextView.setText(""
					+ leftList.get(pos).getTypeName());
			// Copied to a final local so the listener opens the category the row was bound for; a
			// recycled row gets a fresh listener on each bind.
			final int position = pos;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开该分类的产品列表
					String productTypeId = leftList.get(position).getTypeId();

					Intent intent = new Intent();
					intent.putExtra("intentTitle", leftList.get(position)
							.getTypeName());
					intent.putExtra("storeId", shopId);
					intent.putExtra("productTypeId", productTypeId);
					intent.putExtra("storeType", storeType);
					intent.putExtra("shippingAmount", shippingAmount);

					intent.setClass(StoreDetialAcitivity.this,
							FactoryProlistActivity.class);
					startActivity(intent);

				}
			});

			return convertView;
		}

		public class ViewHolder {

			public TextView leftTextView;

			public ViewHolder(View view) {

				leftTextView = (TextView) view
						.findViewById(R.id.left_list_item);

			}
		}
	}

	// 弹出菜单
	class menuPopWindow extends PopupWindow {

		private View conentView;

		/**
		 * Builds the drop-down menu for the toolbar button. It is a third of the screen width plus
		 * 50 px wide, for example 1080 / 3 + 50 = 410 px, focusable, and closed by outside taps
		 * over a transparent background.
		 */
		public menuPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.shop_pup_hist, null);
			context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w/3+50);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			Button refreshBtn = (Button) conentView
					.findViewById(R.id.text_guo_menu1_xian_);
			Button storeDetailBtn = (Button) conentView
					.findViewById(R.id.text_guo_menu1_gan_);
			Button button = (Button) conentView
					.findViewById(R.id.text_guo_menu1_shopInfo);

			// Both button handlers close the popup through the outer menuPopup field, which
			// onClick sets to this popup before showing it.
			refreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inintListViewDateUpdate();
					menuPopup.dismiss();

				}
			});

			storeDetailBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes on the store fields copied in readInput, with shippingAmount sent as
					// a string. Before the detail has loaded, the unset fields are null, and cdma
					// and storeTelephone are empty.
					Intent intent=new Intent();
					intent.putExtra("storeLogo", storeLogo);
					intent.putExtra("storeName", storeName);
					intent.putExtra("storeStar", storeStar);
					intent.putExtra("storeTelephone", storeTelephone);
					intent.putExtra("distributionDistance", distributionDistance); 
					intent.putExtra("shippingAmount", shippingAmount + "");
					intent.putExtra("storeOpeningTime", storeOpeningTime);

					intent.putExtra("cdma", cdma);
					intent.putExtra("storeBussinessCard", storeBussinessCard);
					intent.putExtra("storePublicity", storePublicity);
					intent.putExtra("storeAddress", storeAddress);
					
					intent.setClass(StoreDetialAcitivity.this,
							StoreDetialInfoActivity.class);
					startActivity(intent);
					menuPopup.dismiss();

				}
			});
		}

		/**
		 * Toggles the popup below the anchor, shifted right by half the anchor's layout width and
		 * down 18 px.
		 */
		public void showPopupWindow(View parent) {

			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);

			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Screen size from initMetrics, used for the call dialog width.
	 */
	int displayWidth = 0, displayHeight = 0;

	// cdma dialog
	class CallDialog extends Dialog {
		/**
		 * The single listener for both dialog buttons; it must be set before show, because
		 * onCreate attaches it to the buttons.
		 */
		OnCancelDetermineListener listener;

		public void setListener(OnCancelDetermineListener listener) {
			this.listener = listener;
		}

		public CallDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);

		}

		public CallDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.call_dialog, null);
			setContentView(view);
			initDialogSize();
			TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);

			// 设置联系方式
			if (!cdma.equals("")) {
				tvPhone.setText(cdma);
			} else if (!storeTelephone.equals("")) {
				tvPhone.setText(storeTelephone);
			} else {
				tvPhone.setText("无联系方式");

			}

			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			view.findViewById(R.id.tv_determine).setOnClickListener(listener);
		}

		/**
		 * 设置Dilog的大小
		 */
		private void initDialogSize() {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			dialogWindow.setGravity(Gravity.CENTER);
			// The dialog spans the screen width minus 60 px, for example 1020 px on a 1080 px
			// screen.
			lp.width = displayWidth - 60; // 宽度
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Cancel closes the dialog. Confirm calls the same number the dialog shows, preferring cdma,
	 * using ACTION_CALL, which places the call directly. With no number set, confirm does nothing
	 * and the dialog stays open.
	 */
	class OnCancelDetermineListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				callDialog.dismiss();
				break;
			case R.id.tv_determine:
				Intent callIntent = new Intent();
				callIntent.setAction(Intent.ACTION_CALL);
				if (!cdma.equals("")) {
					callIntent.setData(Uri.parse("tel:" + cdma));
					startActivity(callIntent);
					callDialog.dismiss();
				} else if (!storeTelephone.equals("")) {
					callIntent.setData(Uri.parse("tel:" + storeTelephone));
					startActivity(callIntent);
					callDialog.dismiss();
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the page, with the same exit as the back button;
		// repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回键返回
			BailingApp.getsInstance().removeActivity(this);
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

}
