/*
 * Home screen that starts a Baidu location request on creation, shows the resolved city in a
 * header text view, and offers a right-hand drawer of tabs that open other screens once the user
 * is logged in. Location results arrive through the application's listener, which calls showAddNum
 * here because locationVoid registers this activity as the application's callback and hands it the
 * city text view. Tapping the city text restarts locating, and tapping the hint frame opens the
 * drawer. Drawer taps check a saved login flag, then either start the matching activity or prompt
 * for login.
 */
package com.app.bailingo2o;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.ui.GeneraLizeActivity;
import com.app.bailingo2o.ui.LoginActivity;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ValidateTools;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class BLMainActivity extends BaseActivity implements BailingApp.initData {
	private Context mContext;

	private static final int NUM_ONE = 1;
	private static final int NUM_TWO = 2;
	/**
	 * Sixteen empty slots. LeftAdapter uses only the array's length, so the decorative list shows
	 * 16 identical rows.
	 */
	private String[] leftRows = new String[16];
	private String[] tabData;
	/**
	 * Icons are paired by index with the tab_list string array in getData, so that array must hold
	 * at most five entries.
	 */
	private int photo[] = { R.drawable.order_tab, R.drawable.nearby_tab,
			R.drawable.account_tab, R.drawable.popularize_tab,
			R.drawable.seting_tab };

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList, mListImge;
	private TextView mTvShowCity;

	/**
	 * Hint frame beside the drawer. The click handler and drawer item taps hide it.
	 */
	private FrameLayout mRelHit;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public double latiotede, longitude;
	public LocationClient mLocClient;
	/**
	 * Lets only the first fix after each locate request update the city and the saved coordinates.
	 * Later periodic fixes are ignored until the city text is tapped again.
	 */
	boolean isFirstLoc = true;

	/**
	 * Views must be found before locationVoid hands mTvShowCity to the application and before
	 * bindListener attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_home);
		mContext = this;
		initView();
		locationVoid();
		bindListener();
	}

	private void initView() {
		tabData = getResources().getStringArray(R.array.tab_list);
		mRelHit = (FrameLayout) findViewById(R.id.rl_right_hit);
		mTvShowCity = (TextView) findViewById(R.id.show_city_location);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.lv_right_drawer);
		mListImge = (ListView) findViewById(R.id.lv_list);
		// Each drawer row binds the "name" and "img" keys of a getData map to the text view and
		// image view of item_tab_list.
		SimpleAdapter adapter = new SimpleAdapter(mContext, getData(),
				R.layout.item_tab_list, new String[] { "name", "img" },
				new int[] { R.id.tv_name, R.id.img_tab });
		mDrawerList.setAdapter(adapter);

		mListImge.setAdapter(new LeftAdapter(leftRows));

	}

	private void bindListener() {
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// The tags pick the branch in clickListener, which lets both views share one listener.
		mTvShowCity.setTag(NUM_ONE);
		mTvShowCity.setOnClickListener(clickListener);
		mRelHit.setTag(NUM_TWO);
		mRelHit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only views tagged in bindListener reach here, and each tag is an Integer set from
			// NUM_ONE or NUM_TWO.
			int key = (Integer) v.getTag();
			switch (key) {
			case NUM_ONE:
				// Shows a positioning text and a progress dialog, resets isFirstLoc so the next
				// fix is accepted, then restarts the client. showAddNum later dismisses the
				// dialog.
				mTvShowCity.setText(getString(R.string.positioning));
				initBaseProDiolog(getString(R.string.is_located));
				isFirstLoc = true;
				locationVoid();
				break;
			case NUM_TWO:
				// If the drawer is already open, this only shows the hint frame again and does not
				// close the drawer.
				if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mRelHit.setVisibility(View.VISIBLE);
				} else {
					mDrawerLayout.openDrawer(mDrawerList);
					mRelHit.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Row view holder, cached in each row's tag so recycled rows skip findViewById.
	 */
	class HoldViews {
		ImageView mIamge;

		public HoldViews(View v) {
			mIamge = (ImageView) v.findViewById(R.id.img_list_left);
		}
	}

	class LeftAdapter extends BaseAdapter {

		String[] mList;

		LeftAdapter(String[] lists) {
			mList = lists;
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse their holder. Every row, new or recycled, gets a fresh bounce
		 * animation and the same background drawable.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldViews holdView;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_line_list,
						null);
				holdView = new HoldViews(convertView);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldViews) convertView.getTag();
			}
			holdView.mIamge.setAnimation(setAnimation());
			holdView.mIamge.setBackgroundResource(R.drawable.bltx);
			return convertView;
		}

	}

	/**
	 * Registers this activity as the location callback before starting, so fixes reach showAddNum.
	 * Calling it again replaces the options and starts the shared client again.
	 */
	public void locationVoid() {
		// 设置回调
		((BailingApp) getApplication()).setinitView(this);
		mLocClient = ((BailingApp) getApplication()).mLocationClient;
		((BailingApp) getApplication()).mLocationResult = mTvShowCity;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");
		// Requests a fix every 10000 ms (10 s), with address lookup so the callback receives a
		// city name.
		option.setScanSpan(10000);// 时间
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Appends to the list field, so each call adds a full set of rows. It runs once, from
	 * initView.
	 */
	private List<Map<String, Object>> getData() {
		for (int i = 0; i < tabData.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", tabData[i]);
			map.put("img", photo[i]);
			list.add(map);
		}
		return list;
	}

	/** 根据不同的位置选择切换界面 */
	private void selectItem(int position) {
		// Positions 0 to 3 open the order, nearby store, account and promotion screens. Any other
		// position, such as the fifth tab at index 4, does nothing.
		Intent intent = new Intent();
		switch (position) {
		case 0:// 订单
			intent.setClass(mContext, OrderActivity.class);
			startActivity(intent);
			break;
		case 1:// 附近店铺
			intent.setClass(mContext, LocationListShowStoreActivity.class);
			startActivity(intent);
			break;
		case 2:// 我的账户
			intent.setClass(mContext, MyCountActivity.class);
			startActivity(intent);
			break;
		case 3:// 我要推广
			intent.setClass(mContext, GeneraLizeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 缩放弹跳动画
	 */
	public ScaleAnimation setAnimation() {
		// Scales from 90% to 100% on both axes around the parent's centre. With the bounce
		// interpolator and a 1000 ms duration, each row settles with a bounce.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT,
				.5f);
		BounceInterpolator bounceInterpolator = new BounceInterpolator();
		scaleAnimation.setInterpolator(bounceInterpolator);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setStartOffset(0);
		return scaleAnimation;
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Closes the drawer and hides the hint before the login check, whichever branch
			// follows.
			mDrawerLayout.closeDrawer(mDrawerList);
			mRelHit.setVisibility(View.GONE);
			// A missing flag counts as logged out, so a fresh install gets the login prompt.
			boolean flag = SharedPreferencesSave.getInstance(mContext)
					.getBooleanValue(Constant.isLoginFlag, false);
			if (flag) {
				selectItem(position);
			} else {
				isLoginDialog();
			}

		}
	}

	private void isLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.hit));
		builder.setMessage(getString(R.string.is_login));
		// The login button opens LoginActivity with a push-up transition.
		builder.setPositiveButton(getString(R.string.login),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	public void showAddNum(double jindu, double weidu, String city) {
		// Fixes that arrive while the network is down are dropped without clearing isFirstLoc, so
		// the progress dialog stays up until a fix arrives with a connection.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			if (isFirstLoc) {
				mTvShowCity.setText(city);
				dismissBaseProDialog();
				// jindu is stored under the latitude key and weidu under the longitude key,
				// matching the order in which BailingApp passes latitude and longitude.
				SharedPreferencesSave.getInstance(mContext).saveStringValue(
						Constant.Save_user_lat, String.valueOf(jindu));
				SharedPreferencesSave.getInstance(mContext).saveStringValue(
						Constant.Save_user_lng, String.valueOf(weidu));
				isFirstLoc = false;
			}
		}
	}

	/**
	 * Stops the shared client and clears the callback and text view references, so the application
	 * no longer points at this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		// 停止定位
		mLocClient.stop();
		((BailingApp) getApplication()).setinitView(null);
		((BailingApp) getApplication()).mLocationResult = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to JPush, paired with the pause report in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
