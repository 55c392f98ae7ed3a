/*
 * Exercises the stores tab against the stub backend: list order, distance units, map markers, the
 * update offer, and pull-to-refresh at a new position. It also covers the marker popups that open
 * the store detail, the offline progress dialog, and the full map screen fed through
 * Constant.storeList. storesTab() builds the tab and waits until the expected number of stores has
 * loaded. Detail screens pass the store through the static Constant.storeModel and
 * Constant.shop_sava_id, which the tests read back after each click.
 */
package com.app.bailingo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.ui.StoreDetialAcitivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The stores tab (LocationListShowStoreActivity): nearby stores as a list and on the map, and the full map screen. */
public class StoresTest extends AppTestBase {

	/**
	 * Reads a TextView's text inside any view, such as a list row or popup content.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static LocationListShowStoreActivity storesTab(int stores) {
		LocationListShowStoreActivity a = Robolectric.buildActivity(LocationListShowStoreActivity.class).setup().get();
		ListView list = a.findViewById(R.id.loaction_data_ListView);
		// The list holds one header and one footer beside the data, so 3 stores gives a count of
		// 5.
		waitFor(() -> list.getCount() - 2 == stores);
		// An extra 100 ms idle lets the map markers be added after the rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	static BaiduMap map(android.app.Activity a) {
		return ((MapView) a.findViewById(R.id.show_store_map)).getMap();
	}

	/**
	 * A synthetic vertical drag at x=10: DOWN, four MOVEs at quarter steps, then UP. For 10→400
	 * the moves land at 107.5, 205, 302.5 and 400. All events share one timestamp.
	 */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void nearbyStoresListNearestFirstRefreshesAtTheNewPositionAndOffersANewerVersion() {
		// The installed build is older than the server's version "1".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		LocationListShowStoreActivity a = storesTab(3);
		ListView list = a.findViewById(R.id.loaction_data_ListView);
		// Child 0 is the header, so children 1 and 2 are the first two stores.
		View first = list.getChildAt(1), second = list.getChildAt(2);
		assertEquals("街角便利店", text(first, R.id.store_name));
		assertEquals("鲜果超市", text(second, R.id.store_name));
		assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.store_star_rank)).getRating(), 0);
		// Short distances are shown in 米 and longer ones in 公里; the third store is far enough for
		// the latter.
		assertTrue(text(first, R.id.store_distance), text(first, R.id.store_distance).endsWith(" 米"));
		assertTrue(text(list.getChildAt(3), R.id.store_distance).endsWith(" 公里"));
		assertEquals(3, map(a).getMarkers().size());

		// The version check replies asynchronously, so the test waits for the dialog to appear.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载最新版本：1", shadowOf(update).getMessage().toString());
		// The offer cannot be dismissed with back or outside touches.
		assertFalse(shadowOf(update).isCancelable());

		// Pull down at the new position (顺义): only the farm store is within reach; list and markers are replaced.
		System.setProperty("location.lat", "40.0800");
		System.setProperty("location.lng", "116.5880");
		try {
			// Dragging from the top of the list downward triggers the refresh.
			drag(list, 10, 400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor(() -> list.getCount() - 2 == 1);
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}
		// Position 1 skips the header; the refreshed list holds only this store, and the map has
		// been cleared down to one marker.
		assertEquals("顺义农场直营店", ((StoreModel) list.getItemAtPosition(1)).getStoreName());
		assertEquals(1, map(a).getMarkers().size());
	}

	@Test
	public void mapShowsOneMarkerPerStoreAndItsPopupOpensTheStore() {
		LocationListShowStoreActivity a = storesTab(3);
		// The map radio button swaps the visible layout: map shown, list gone.
		a.findViewById(R.id.Map_group_rb_btn1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.map_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.list_layout).getVisibility());
		List<Marker> markers = map(a).getMarkers();
		assertEquals(3, markers.size());

		// Marker 1 is 鲜果超市. The click fills the popup and sets Constant.shop_sava_id to its store
		// id "1".
		map(a).performMarkerClick(markers.get(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("鲜果超市", text(popup.getContentView(), R.id.popview_title_txt));
		assertEquals("配送范围:3000米", text(popup.getContentView(), R.id.popview_fei_with));
		assertEquals("1", Constant.shop_sava_id);
		// Tapping the popup opens StoreDetialAcitivity and stores the chosen store in
		// Constant.storeModel.
		popup.getContentView().performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetialAcitivity.class.getName(), next.getComponent().getClassName());
		assertEquals("鲜果超市", Constant.storeModel.getStoreName());

		a.findViewById(R.id.List_group_rb_btn2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_layout).getVisibility());
		// Row child 1, the first data row, is the nearest store, so Constant.storeModel becomes
		// 街角便利店.
		list(a).getChildAt(1).performClick();
		assertEquals(StoreDetialAcitivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("街角便利店", Constant.storeModel.getStoreName());
	}

	@Test
	public void offlineTheStoresTabClosesItsProgress() {
		// With the backend unreachable, the failed load must still close the progress dialog once
		// the looper is idle.
		offline();
		Robolectric.buildActivity(LocationListShowStoreActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	static ListView list(android.app.Activity a) {
		return a.findViewById(R.id.loaction_data_ListView);
	}

	@Test
	public void fullMapScreenMarksTheStoresItIsGiven() {
		// Set before the activity is built, because the map screen marks the stores it finds here.
		// Entry 1 is 街角便利店 with distance '380', which becomes "距您 380 米" and storeId "2".
		Constant.storeList = JSON.parseArray("[{storeId:'1',storeName:'鲜果超市',storeStar:'4.5',lat:'39.924',lng:'116.398',"
				+ "distance:'1100',distributionDistance:3000,storeType:'1',shippingAmount:20},{storeId:'2',storeName:'街角便利店',"
				+ "storeStar:'4.0',lat:'39.918',lng:'116.406',distance:'380',distributionDistance:2000,storeType:'0',shippingAmount:0}]",
				StoreModel.class);
		LocationMapShowStoreActivity a = Robolectric.buildActivity(LocationMapShowStoreActivity.class).setup().get();
		List<Marker> markers = map(a).getMarkers();
		assertEquals(2, markers.size());
		map(a).performMarkerClick(markers.get(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("距您 380 米", text(popup.getContentView(), R.id.popview_ju_mi));
		popup.getContentView().performClick();
		assertEquals(StoreDetialAcitivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", Constant.storeModel.getStoreId());

		// The list button finishes the map screen and starts the stores list instead.
		a.findViewById(R.id.go_list_store).performClick();
		assertTrue(a.isFinishing());
		assertEquals(LocationListShowStoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
