/*
 * Drives the home screen: an endless image carousel with indicator dots, menu tiles and the
 * current city. Taps on orders or account first check a login flag saved in shared preferences and
 * otherwise offer a login dialog; other tiles open their screens directly. Location uses the
 * application's shared LocationClient. locationVoid registers this activity as the
 * BailingApp.initData callback, and the fix comes back through showAddNum, which shows the city
 * and saves the coordinates once per request. The carousel adapter reports a very large page count
 * and maps each page back onto imList with a modulo, and onPageSelected uses the same modulo to
 * light the matching dot.
 */
package com.app.bailingo2o;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.ui.GeneraLizeActivity;
import com.app.bailingo2o.ui.LoginActivity;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

/**
 * ClaFunName：我的
 */

public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, BailingApp.initData {
	private Intent intent;
	private LinearLayout orderLayout;
	private LinearLayout locationLayout;
	private LinearLayout accountLayout;
	private LinearLayout beingTuiguangLayout;
	private LinearLayout clickLocationLayout;
	public ViewPager barLerPager;
	private SamplePagerAdapter adapter;
	/**
	 * Only its length is read, in onPageSelected; it is sized to imList and never filled.
	 */
	private ImageView[] mImageViews;
	/**
	 * One indicator dot per carousel image; index i is highlighted when page i modulo the image
	 * count is selected.
	 */
	private ImageView[] tips;
	private ViewGroup prodGroup;
	public double latiotede;
	public double longitude;
	/**
	 * Set to true for each location request, so showAddNum handles only the first fix after it.
	 */
	boolean isFirstLoc = true;
	public DisplayMetrics dm;
	public RelativeLayout pagerlayout;
	private TextView textShowCity;
	public LocationClient mLocClient;
	private String ciryLoctionName = null;
	/**
	 * Static and public, but not changed anywhere in this class.
	 */
	public static boolean isForeground = false;
	ToastUtil toas;
	/**
	 * Carousel width and height in pixels, passed to the image loader so images are decoded at the
	 * pager's size.
	 */
	private int width = 0;
	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.main_mycount_activity);
		BailingApp.getsInstance().addActivity(this);
		intent = new Intent();
		toas = new ToastUtil(this);
		initWegdit();
		inintMianBarLerPager();
	}

	/**
	 * 轮播图片地址
	 */
	private String[] imList = {
			"http://www.juzi2.com/uploads/allimg/130605/1_130605184002_1.jpg",
			"http://img2.3lian.com/2014/f3/95/d/36.jpg",
			"http://www.juzi2.com/uploads/allimg/130609/1_130609110218_1.jpg",
			"http://img2.3lian.com/2014/f3/95/d/36.jpg",
			"http://www.juzi2.com/uploads/allimg/130605/1_130605184002_1.jpg",
			"http://www.juzi2.com/uploads/allimg/130609/1_130609110218_1.jpg"
	};

	/**
	 * 初始化主页的ViewPage
	 */

	public void inintMianBarLerPager() {
		barLerPager = (ViewPager) findViewById(R.id.set_viewPager);
		pagerlayout = (RelativeLayout) findViewById(R.id.set_pager_layout);
		prodGroup = (ViewGroup) findViewById(R.id.pageViw_tip);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The pager is as wide as the screen and half as tall: a 1080 px wide display gives a 1080
		// x 540 pager.
		barLerPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.widthPixels * 1 / 2));
		barLerPager.setFocusable(true);
		barLerPager.requestFocus();
		barLerPager.setFocusableInTouchMode(true);
		// The pager and dot group are added again in this order, so the dots are drawn on top of
		// the pager.
		pagerlayout.removeAllViews();
		pagerlayout.addView(barLerPager);
		pagerlayout.addView(prodGroup);
		width = dm.widthPixels;
		height = dm.widthPixels * 1 / 2;
		addViewPageData();
	}

	/**
	 * 给主页的ViewPage加入数据
	 */
	public void addViewPageData() {
		// A null or empty URL array leaves the pager without an adapter and shows no dots.
		if (imList != null) {
			int size = imList.length;
			prodGroup.removeAllViews();
			if (size > 0) {
				tips = new ImageView[size];
				for (int i = 0; i < tips.length; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(25, 25));
					tips[i] = imageView;
					// Page 0 is shown first, so the first dot starts highlighted to match it.
					if (i == 0) {
						tips[i].setBackgroundResource(R.drawable.app_button_red_checked);
					} else {
						tips[i].setBackgroundResource(R.drawable.app_button_white_normal);
					}
					prodGroup.addView(imageView);
				}
				mImageViews = new ImageView[size];
				adapter = new SamplePagerAdapter(imList);
				barLerPager.setAdapter(adapter);
				// The listener is set only after the dots exist, because onPageSelected indexes
				// into tips.
				barLerPager.setOnPageChangeListener(this);
			}
		}
	}

	/**
	 * 初始化控件
	 */

	public void initWegdit() {
		orderLayout = (LinearLayout) findViewById(R.id.my_order_layout);
		locationLayout = (LinearLayout) findViewById(R.id.loaction_store_layout);
		accountLayout = (LinearLayout) findViewById(R.id.account_message_layout);
		beingTuiguangLayout = (LinearLayout) findViewById(R.id.being_tuiguang_man_layout);
		orderLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		beingTuiguangLayout.setOnClickListener(this);
		clickLocationLayout = (LinearLayout) findViewById(R.id.click_location_layout);
		clickLocationLayout.setOnClickListener(this);
		textShowCity = (TextView) findViewById(R.id.show_city_location);
		// Starts a location request as soon as the widgets are bound, so the city shows without a
		// tap.
		locationVoid();
	}

	/**
	 * 点击事件
	 */

	@Override
	public void onClick(View v) {
		// The flag is read on every tap with false as the default, so an unset value counts as
		// logged out.
		boolean flag = SharedPreferencesSave.getInstance(this).getBooleanValue(Constant.isLoginFlag, false);
		if (v == orderLayout) {
			if (flag) {
				intent.setClass(this, OrderActivity.class);
				startActivity(intent);
			} else {
				isLoginDialog();
			}
		} else if (v == locationLayout) {
			intent.setClass(this, LocationListShowStoreActivity.class);
			startActivity(intent);
		} else if (v == accountLayout) {
			if (flag) {
				intent.setClass(this, MyCountActivity.class);
				startActivity(intent);
			} else {
				isLoginDialog();
			}
		} else if (v == beingTuiguangLayout) {
			intent.setClass(this, GeneraLizeActivity.class);
			startActivity(intent);
		} else if (v == clickLocationLayout) {
			// Manual re-locate: shows a progress dialog and resets isFirstLoc so that the next fix
			// updates the city and saved coordinates again.
			initBaseProDiolog("正在定位");
			isFirstLoc = true;
			locationVoid();
		}
	}

	/**
	 * 定位的方法体
	 */

	public void locationVoid() {
		((BailingApp) getApplication()).setinitView(this);
		// The client belongs to the application, so options set here replace any earlier options
		// on that shared client.
		mLocClient = ((BailingApp) getApplication()).mLocationClient;
		((BailingApp) getApplication()).mLocationResult = textShowCity;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 设置坐标系
		// Asks for a fix every 10000 ms with the address included, since showAddNum needs a city
		// name.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);// 读取地址内容
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 摧毁当前页面
	 */
	@Override
	protected void onDestroy() {
		// Stops the shared client and clears both references so that the application keeps no link
		// to this destroyed activity.
		mLocClient.stop();
		((BailingApp) getApplication()).setinitView(null);
		((BailingApp) getApplication()).mLocationResult = null;
		super.onDestroy();
	}

	private void isLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否登录?");
		// "登录" opens the login screen; "取消" only dismisses the dialog.
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		switch (arg0) {
		case ViewPager.SCROLL_STATE_DRAGGING: // 手势滑动中
			break;
		case ViewPager.SCROLL_STATE_SETTLING: // 界面切换中
			break;
		case ViewPager.SCROLL_STATE_IDLE: // 滑动结束，即切换完毕或者加载完毕
			break;
		}
	}

	/**
	 * 页面滑动时触发
	 */

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 当前页面改变时 ,改变圆点颜色
	 */

	@Override
	public void onPageSelected(int arg0) {
		// The modulo keeps the index within the dots: with 6 images, page 13 lights dot 1.
		setImageBackground(arg0 % mImageViews.length);
	}

	/*
	 * 改变导航点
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

	/**
	 * 主页滑动ViewPage
	 */

	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Holds the image URLs; each page picks one by position modulo its length.
		 */
		private String[] ImageList;
		private BitmapCacheTools bmpManager;
		private LayoutInflater inflater;

		SamplePagerAdapter(String[] result) {
			this.ImageList = result;
			inflater = getLayoutInflater();
			// The cache tool is built with a bundled bitmap, decoded once when the adapter is
			// created.
			bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(getResources(), R.drawable.test_01));
		}

		@Override
		public int getCount() {
			// A very large count lets the user keep swiping; instantiateItem wraps every position
			// back onto the URL array.
			return Integer.MAX_VALUE;
		}

		/**
		 * 滑动添加图片的相关事件
		 * 
		 * @param container
		 * @param position
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// With 6 URLs, position 7 gives index 1; the negative case below adds the length to
			// bring the index back into range.
			int index = position % ImageList.length;
			int realIndex = index;
			if (index < 0) {
				realIndex = ImageList.length + index;
			}
			ImageView photoView = new ImageView(MainActivity.this);
			String imgUrl = ImageList[realIndex];
			// Only URLs ending in one of the extensions listed in R.array.fileEndingImage are
			// loaded; others show the zone_normal placeholder.
			if (Utils.checkEndsWithInStringArray(imgUrl, getResources().getStringArray(R.array.fileEndingImage))) {
				// Any Throwable from loading, including out-of-memory errors, is caught, so a
				// failed image leaves the page blank instead of ending the app.
				try {
					bmpManager.loadBitmapDeful(imgUrl, photoView,
							BitmapFactory.decodeResource(getResources(), R.drawable.zone_normal), width, height);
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
			// The view itself is the page key, which is what isViewFromObject compares against.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			((ViewPager) container).removeView(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push SDK needs to be told when this screen starts and stops being visible.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 接口返回
	 */
	@Override
	public void showAddNum(double lat, double lon, String cityName) {
		// Nothing is shown or saved while the device has no network connection.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag == true) {
			if (isNetFlag) {
				if (isFirstLoc) {
					textShowCity.setText(cityName);
					// Coordinates are saved as strings under Constant keys so that other screens
					// can read the last known position.
					SharedPreferencesSave.getInstance(this).saveStringValue(Constant.Save_user_lat, String.valueOf(lat));
					SharedPreferencesSave.getInstance(this).saveStringValue(Constant.Save_user_lng,
							String.valueOf(lon));
					isFirstLoc = false;
				}
			}
		}
	}
}
