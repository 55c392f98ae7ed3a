/*
 * Shows the shops held in Constant.storeList as markers on a Baidu map and keeps the user's own
 * position on it. onCreate binds the buttons, then initMap sets up the map, the marker-click
 * handler and a location client, and initdataMap adds one marker per shop. Each marker carries its
 * StoreModel in a Bundle under "StoreData". A marker tap reads that model back and opens a
 * menuPopWindow with the shop's name, rating, delivery range and distance. Tapping the popup opens
 * the shop detail screen, passing the shop through Constant.storeModel. The location listener
 * writes the latest fix into the static latiotede and longitude fields and centres the map only on
 * the first fix.
 */
package com.app.bailingo2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.ui.StoreDetialAcitivity;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for the shop list; the list screen is reached through the go_list_store button.
 */
public class LocationMapShowStoreActivity extends BaseActivity {
	private Intent intent = null;
	private MapView store_MapView;
	private BaiduMap mBaiduMap;
	private TextView goMapImageView;
	private ImageView backImage;
	BitmapDescriptor mCurrentMarker;
	private InputStream inputstream;
	private Handler mHandler;
	boolean isFirstLoc = true;
	ToastUtil toast = null;
	private int pageNum = 1;
	private int rowCount = 50;
	private int dataNum = 0;
	/**
	 * Static, so the last received fix can be read without an instance of this activity; the
	 * listener overwrites it on every location update.
	 */
	public static double latiotede;
	public static double longitude;
	LocationClient mLocClient;
	List<BitmapDescriptor> markerIcons = new ArrayList<BitmapDescriptor>();
	BitmapDescriptor bdBitmap = null;
	/**
	 * Replaced in onCreate by the shared Constant.storeList, so this screen draws whatever list
	 * was last stored there.
	 */
	private List<StoreModel> resultData = new ArrayList<StoreModel>();
	BitmapManager bmpManager = null;
	LatLng MeLacation = null;
	/**
	 * Decides whether onDestroy also disables the location layer and recycles the marker icons; it
	 * is never changed in this class, so it stays true.
	 */
	boolean isListFlag = true;
	public MyLocationListenner myListener = new MyLocationListenner();
	AnalyticalResult resultMap = null;
	private Server server = null;
	View Dialogview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_store_map);
		// Registers the activity with the application so it can be removed again from the back
		// button.
		BailingApp.getsInstance().addActivity(this);
		intent = new Intent();
		goMapImageView = (TextView) findViewById(R.id.go_list_store);
		backImage = (ImageView) findViewById(R.id.map_back_image);
		goMapImageView.setOnClickListener(this);
		backImage.setOnClickListener(this);
		resultData = Constant.storeList;
		// initMap must run before initdataMap, because the markers are added to mBaiduMap, which
		// initMap assigns.
		initMap();
		initdataMap();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == goMapImageView) {
			this.finish();
			intent.setClass(this, LocationListShowStoreActivity.class);
			startActivity(intent);
		} else if (v == backImage) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			this.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);

		}
	}

	/**
	 * 初始化Bai百度地图
	 */
	public void initMap() {
		store_MapView = (MapView) findViewById(R.id.show_store_map);
		mBaiduMap = store_MapView.getMap();
		// Limits zooming to levels 12 to 19; the zoom of 16 set below lies inside that range.
		mBaiduMap.setMaxAndMinZoomLevel(19.0f, 12.0f);
		mBaiduMap.setMyLocationEnabled(true);
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		// Expects the map view to have at least three children at this point, because removeViewAt
		// with a missing index fails.
		store_MapView.removeViewAt(2);
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// The key "StoreData" must match the key used in initdataMap, or
						// getSerializable returns null and the cast store is null.
						Bundle extraInfo = marker.getExtraInfo();
						StoreModel store = (StoreModel) extraInfo
								.getSerializable("StoreData");
						Constant.shop_sava_id = store.getStoreId();
						menuPopWindow menuPopup = new menuPopWindow(
								LocationMapShowStoreActivity.this, store);
						menuPopup.showPopupWindow(store_MapView);
						// Returning true marks the tap as handled by this listener.
						return true;
					}
				});
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// With GPS off the client locates without the GPS receiver; fixes arrive in bd09ll
		// coordinates, matching the map.
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置坐标系
		// Requests a new fix every 60000 ms, so onReceiveLocation runs about once a minute while
		// the client runs.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 在地图上添加商家标注
	 */

	public void initdataMap() {
		// An empty list adds no markers; a null or non-numeric lat or lng makes Double.valueOf
		// throw and stops onCreate.
		for (int i = 0; i < resultData.size(); i++) {
			StoreModel store = resultData.get(i);
			String lat = store.getLat();
			String lng = store.getLng();
			LatLng latLoact = new LatLng(Double.valueOf(lat),
					Double.valueOf(lng));
			// A new descriptor is made from the same drawable for each shop, so markerIcons ends
			// up with one entry per marker.
			bdBitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.loac_map_pup);
			OverlayOptions markerOptions = new MarkerOptions().position(latLoact)
					.icon(bdBitmap).zIndex(9);
			com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) (mBaiduMap
					.addOverlay(markerOptions));
			// The shop travels with its marker, so the click handler needs no index lookup into
			// resultData.
			Bundle extraInfo = new Bundle();
			extraInfo.putSerializable("StoreData", store);
			marker.setExtraInfo(extraInfo);
			// The marker keeps drawing this icon, so it is not freed here.
			markerIcons.add(bdBitmap);
			bdBitmap = null;
		}
	}

	/**
	 * 销毁该类
	 */

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the periodic location requests started in initMap.
		mLocClient.stop();
		if (!isListFlag) {
			mBaiduMap.setMyLocationEnabled(false);
			store_MapView.onDestroy();
			store_MapView = null;
			if (markerIcons.size() > 0) {
				for (int i = 0; i < markerIcons.size(); i++) {
					BitmapDescriptor btimap = markerIcons.get(i);
					btimap.recycle();
				}
			}
		}
		store_MapView.onDestroy();
	}

	/**
	 * 恢复地图
	 */

	@Override
	public void onResume() {
		super.onResume();
		// The map view has to follow the activity lifecycle by hand, so each lifecycle callback
		// forwards to it.
		store_MapView.onResume();
	}

	/**
	 * 暂停地图
	 */

	@Override
	public void onPause() {
		super.onPause();
		store_MapView.onPause();
	}

	/**
	 * Receives fixes from mLocClient, draws them as the "my location" point and pans the map once.
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// store_MapView is only set to null in onDestroy, so this check stops updates from
			// touching a destroyed map.
			if (location == null || store_MapView == null)
				return;
			latiotede = location.getLatitude();
			longitude = location.getLongitude();
			// The heading is fixed at 100 degrees rather than taken from the fix; the accuracy
			// circle uses the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(latiotede).longitude(longitude)
					.build();
			mBaiduMap.setMyLocationData(locData);
			// isFirstLoc is never reset in this class, so only the first fix moves the camera and
			// later fixes only move the marker.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(latiotede, longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	/**
	 * Bottom popup for one shop; the constructor fills its views from the StoreModel and
	 * showPopupWindow opens or closes it.
	 */
	class menuPopWindow extends PopupWindow {
		private View conentView;
		int h = 0;
		/**
		 * Screen width in pixels, used by showPopupWindow to size the popup height.
		 */
		int w = 0;

		public menuPopWindow(Context context, final StoreModel store) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.map_pup_item, null);
			h = ((Activity) context).getWindowManager().getDefaultDisplay()
					.getHeight();
			w = ((Activity) context).getWindowManager().getDefaultDisplay()
					.getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.dialogWindowAnim);
			TextView titleTxt = (TextView) conentView
					.findViewById(R.id.popview_title_txt);
			RatingBar rating = (RatingBar) conentView
					.findViewById(R.id.Map_ratingBar1);
			ImageView view = (ImageView) conentView
					.findViewById(R.id.show_user_img);
			TextView textJu = (TextView) conentView
					.findViewById(R.id.popview_ju_mi);
			TextView deliveryRangeTxt = (TextView) conentView
					.findViewById(R.id.popview_fei_with);
			String lat = store.getLat();
			String lng = store.getLng();
			String shopStar = store.getStoreStar();
			String shopName = store.getStoreName();
			LatLng latLoact = new LatLng(Double.valueOf(lat),
					Double.valueOf(lng));
			titleTxt.setText(shopName);
			// getStoreStar must hold a numeric string; Float.valueOf throws on null or non-numeric
			// text.
			rating.setRating(Float.valueOf(shopStar));
			String logoUrl = store.getStoreLogo();
			/**
			 * 配送范围
			 */
			Long peiWi = store.getDistributionDistance();
			// The distance arrives as a decimal string in metres and is parsed below.
			String distance = store.getDistance();
			deliveryRangeTxt.setText("配送范围:" + peiWi + "米");
			/**
			 * 距离显示
			 */
			// The distance is truncated to whole metres before it is formatted.
			int intDis = Double.valueOf(distance).intValue();
			String distanceStr = "";
			// Below 1000 m the text shows whole metres: "999.9" gives 999 m. From 1000 m it shows
			// kilometres with one decimal: 2345 / 100.0 = 23.45, rounded to 23, then 23 / 10.0 =
			// 2.3 km.
			if (intDis < 1000) {
				distanceStr = "距您 " + intDis + " 米";
			} else {
				double distanceDouble = Math.round(intDis / 100.0)
						/ 10.0;
				distanceStr = "距您 " + distanceDouble + " 公里";
			}
			textJu.setText(distanceStr);
			Long distributionDistance = store.getDistributionDistance();
			String type = store.getStoreType();
			if (type != null) {
				if (distributionDistance > intDis) {
					conentView.setEnabled(true);
				} else {
					conentView.setEnabled(true);
				}
			} else {
				conentView.setEnabled(false);
			}
			conentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The detail screen reads the shop from the static Constant.storeModel, so it
					// has to be set before startActivity.
					Constant.storeModel = store;
					intent.setClass(LocationMapShowStoreActivity.this,
							StoreDetialAcitivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
				}
			});
		}

		/**
		 * 显示popupWindow
		 * 
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// Calling this while the popup is showing closes it, so each call toggles it.
			if (!this.isShowing()) {
				this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				// The last height set wins; with a screen 1080 px wide the popup is 1080 / 3 + 50
				// = 410 px tall.
				this.setHeight(w / 3 + 50);
				this.setBackgroundDrawable(new BitmapDrawable());
				this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				this.showAsDropDown(parent, parent.getLayoutParams().width / 2,
						18);
			} else {
				this.dismiss(); // 关闭
			}
		}
	}
}
