/*
 * Exercises MainActivity, BLMainActivity and MainActivityHao with Robolectric against the stub
 * backend. Login state is written directly into the preferences the app reads, and activities are
 * built with setup. After each action the test checks the next started activity, the latest dialog
 * or the latest toast.
 */
package com.app.bailingo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.ui.GeneraLizeActivity;
import com.app.bailingo2o.ui.LoginActivity;
import com.app.bailingo2o.util.SharedPreferencesSave;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The three home screens nothing in the start path opens, each by an explicit intent. */
public class HomeScreensTest extends AppTestBase {

	private static void login(boolean in) {
		// Writes the flag through the app's own SharedPreferencesSave, so the activity sees it at
		// its next check without being rebuilt.
		SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue(Constant.isLoginFlag, in);
	}

	private static String next(Activity from) {
		// Pops the next started activity from the shadow, so each call sees only the launch after
		// the previous one.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Logged out, an entry asks "login?"; its positive button opens LoginActivity. */
	private static void assertLoginAsked(Activity from) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets anything the button posted run before the launch is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(from));
	}

	/** On a small screen the banner, its dots and the four entries all show, and a finger on an entry opens it. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void mainActivityShowsBannerCityAndOpensEntries() {
		login(false);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", ((TextView) home.findViewById(R.id.show_city_location)).getText().toString());
		assertEquals(6, ((ViewGroup) home.findViewById(R.id.pageViw_tip)).getChildCount());
		assertTrue(home.barLerPager.getChildCount() > 0);
		for (int id : new int[] {R.id.set_viewPager, R.id.pageViw_tip, R.id.my_order_layout, R.id.loaction_store_layout,
				R.id.account_message_layout, R.id.being_tuiguang_man_layout}) {
			View v = home.findViewById(id);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Each of the six views must have a height and end above the bottom of the decor view,
			// so it fits on the small screen without scrolling.
			assertTrue(v.getHeight() > 0 && at[1] + v.getHeight() <= home.getWindow().getDecorView().getHeight());
		}

		tap(home, R.id.loaction_store_layout);
		assertEquals(LocationListShowStoreActivity.class.getName(), next(home));
		tap(home, R.id.being_tuiguang_man_layout);
		assertEquals(GeneraLizeActivity.class.getName(), next(home));
		tap(home, R.id.my_order_layout);
		// While logged out, the order entry asks for login instead of opening a screen.
		assertLoginAsked(home);
	}

	@Test
	public void blMainActivityDrawerOpensEntriesWithLoginCheck() {
		login(true);
		BLMainActivity home = Robolectric.buildActivity(BLMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", ((TextView) home.findViewById(R.id.show_city_location)).getText().toString());
		ListView drawer = home.findViewById(R.id.lv_right_drawer);
		// The drawer list has five rows, and row 1 is the nearby-stores entry opened below.
		assertEquals(5, drawer.getCount());
		assertEquals("附近店铺", ((Map<?, ?>) drawer.getItemAtPosition(1)).get("name"));

		home.findViewById(R.id.rl_right_hit).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		DrawerLayout layout = home.findViewById(R.id.drawer_layout);
		layout.computeScroll(); // the frame that slides the drawer in (Robolectric draws none)
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layout.isDrawerOpen(drawer));
		assertEquals(View.GONE, home.findViewById(R.id.rl_right_hit).getVisibility());
		// Position 1 is the same row that was checked by name above.
		drawer.performItemClick(null, 1, 1);
		assertEquals(LocationListShowStoreActivity.class.getName(), next(home));

		// Logging out without rebuilding the activity shows that the login check happens at click
		// time.
		login(false);
		drawer.performItemClick(null, 0, 0);
		assertLoginAsked(home);
	}

	/** A relocate tap waits for the next fix, which the location client gives within its scan span of 10 s. */
	@Test
	public void blMainActivityRelocatesToTheNextFix() {
		BLMainActivity home = Robolectric.buildActivity(BLMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView city = home.findViewById(R.id.show_city_location);
		// The property is set before the tap and cleared in finally, so other tests keep the
		// default city.
		System.setProperty("location.city", "上海市");
		try {
			city.performClick();
			// The label switches to the locating text at once, before any new fix arrives.
			assertEquals("定位中", city.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals("上海市", city.getText().toString());
		} finally {
			System.clearProperty("location.city");
		}
	}

	@Test
	public void mainActivityHaoPaysThroughAlipayUnpaid() {
		MainActivityHao hao = Robolectric.buildActivity(MainActivityHao.class).setup().get();
		hao.findViewById(R.id.bt_alipay).performClick();
		// The payment reply arrives off the main thread, so the test polls until the latest toast
		// reads 6001.
		waitFor(() -> "6001".equals(ShadowToast.getTextOfLatestToast()));
	}
}
