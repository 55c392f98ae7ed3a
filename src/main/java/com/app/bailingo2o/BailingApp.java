/*
 * Application-wide holder that, at startup, sets up the Baidu map SDK, a shared LocationClient
 * with one listener, a geofence client and JPush. Each location fix is stored in lat and lon and
 * passed to the single initData callback set through setinitView, so only one screen receives
 * fixes at a time. It also keeps a list of live activities, which BaseActivity adds to and removes
 * from, so finishAll or beforeKill can close them all.
 */
package com.app.bailingo2o;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;

public class BailingApp extends Application {

	private static BailingApp sInstance = null;
	private LinkedList<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Static, so beforeKill runs its finish-and-kill sequence at most once per process.
	 */
	public static boolean hasExited = false;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public TextView mLocationResult, logMsg;
	public GeofenceClient mGeofenceClient;
	/**
	 * Holds one callback. setinitView replaces the previous one, and passing null clears it.
	 */
	initData minit = null;
	public double lat = 0.0, lon = 0.0;
	

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		SDKInitializer.initialize(getApplicationContext());
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		// The listener is registered once here, so every start of the client by any screen feeds
		// the same onReceiveLocation.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	public static BailingApp getsInstance() {
		if (sInstance == null) {
			sInstance = new BailingApp();
		}
		return sInstance;
	}

	public void beforeKill() {
		if (!BailingApp.hasExited) {
			finishAll();
			BailingApp.hasExited = true;
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	public void removeActivity(Activity act) {
		activityList.remove(act);
	}

	public void finishAll() {
		// Finishes each activity first, then clears the whole list.
		for (Activity act : this.activityList) {
			act.finish();
		}
		activityList.clear();
	}

	public void addActivity(Activity act) {
		// Duplicates are skipped, so adding the same activity again keeps a single entry.
		if (!this.activityList.contains(act)) {
			this.activityList.add(act);
		}
	}

	/**
	 * 获取地址的实现类监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String ciry = location.getCity();
			lat = location.getLatitude();
			lon = location.getLongitude();
			// Passes the city, together with the latitude and longitude just stored, to whichever
			// callback is currently set.
			minit.showAddNum(lat, lon, ciry);
		}

	}

	/**
	 * 更新数据的接口
	 */
	public interface initData {
		public void showAddNum(double latitude, double longitude, String city);
	}

	/**
	 * 设置更新数据的回调方法
	 */
	public void setinitView(initData init) {
		minit = init;
	}
}
