/*
 * Drives MainNewActivity under Robolectric, with the real tab shadows, through its three
 * radio-button tabs. start() writes the login flag and user id "1" into shared preferences before
 * the activity is built, so each tab reads that state when it is created. It also checks that the
 * stores tab opens first. radioButtonsSwitchTabs places an order through Server before building
 * the activity, so the badge, the orders tab and the balance all reflect that one order. The other
 * tests cover a stored result number that opens the "me" tab once, and logged-out tabs that ask
 * for a login.
 */
package com.app.bailingo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.service.EventService;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** MainNewActivity's radio buttons switch its three tabs; each tab asks the stub backend for the demo user "1". */
@Config(shadows = {RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class MainTabsTest extends AppTestBase {

	private MainNewActivity start(boolean loggedIn) {
		Context app = RuntimeEnvironment.getApplication();
		// Written before buildActivity because the tabs read the flag while they are created; true
		// and false give the two UIs the tests compare.
		SharedPreferencesSave.getInstance(app).saveBooleanValue(Constant.isLoginFlag, loggedIn);
		SharedPreferencesSave.getInstance(app).saveStringValue(Constant.Save_user_ID, "1");
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// Whatever is stored, the stores tab is the one shown right after setup.
		assertTrue(main.getCurrentActivity() instanceof LocationListShowStoreActivity);
		return main;
	}

	@Test
	public void radioButtonsSwitchTabs() {
		// One order for user 1: product 101, quantity 2, from store 1. CODE "1" is the success
		// reply the later assertions depend on.
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("ordersInfo", "{userId:'1',payType:'1',addressModel:{addressId:'1'},"
				+ "cartInfoList:[{storeId:'1',cartList:[{productsId:'101',productsQuantity:2}]}]}");
		assertEquals("1", Server.createInstance(RuntimeEnvironment.getApplication()).TakeAnOrder(order).getCODE());
		MainNewActivity main = start(true);
		// The bus event makes the activity update its badge; with the single order placed above,
		// tv_count reads "1".
		EventBus.getDefault().post(new EventService("0"));
		View badge = main.findViewById(R.id.relative_count);
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_count)).getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.radio_zhuanqu).performClick();
		// Leaving the home tab hides the badge, so its visibility is checked right after the
		// click.
		assertEquals(View.GONE, badge.getVisibility());
		ListView orders = main.getCurrentActivity().findViewById(R.id.loaction_order_ListView);
		// The list loads on another thread and has header and footer rows, so the test waits until
		// at least one data row exists beyond them.
		waitFor(() -> orders.getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first data row; getView renders it without it
		// being attached.
		View row = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
		assertEquals("鲜果超市", ((TextView) row.findViewById(R.id.show_order_storeName)).getText().toString());
		assertEquals("￥13.00", ((TextView) row.findViewById(R.id.show_order_totalPrice)).getText().toString());
		assertEquals("未发货", ((TextView) row.findViewById(R.id.order_status_remind)).getText().toString());

		main.findViewById(R.id.radio_me).performClick();
		MyCountActivity me = (MyCountActivity) main.getCurrentActivity();
		TextView name = me.findViewById(R.id.Set_myAccount);
		waitFor(() -> "演示用户".contentEquals(name.getText()));
		// 187.00 matches the 200.00 the demo user shows in AccountTest, less this order's ￥13.00.
		assertEquals("187.00", ((TextView) me.findViewById(R.id.set_count_moeny)).getText().toString());

		main.findViewById(R.id.radio_shouye).performClick();
		assertTrue(main.getCurrentActivity() instanceof LocationListShowStoreActivity);
	}

	/** A stored result number of 1 opens the "me" tab once. */
	@Test
	public void resultNumberOneOpensTheMeTab() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Constant.SPF_MEMORY, Context.MODE_PRIVATE).edit().putInt(Constant.RESULT_NUMBER, 1).commit();
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		assertTrue(main.getCurrentActivity() instanceof MyCountActivity);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_me)).isChecked());
		assertEquals(0, app.getSharedPreferences(Constant.SPF_MEMORY, Context.MODE_PRIVATE).getInt(Constant.RESULT_NUMBER, -1));
	}

	@Test
	public void loggedOutTabsAskToLogIn() {
		// Logged out, the orders tab shows its empty image and a login toast instead of loading.
		MainNewActivity main = start(false);
		main.findViewById(R.id.radio_zhuanqu).performClick();
		assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.no_order_image).getVisibility());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.radio_me).performClick();
		assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.no_loging_layout).getVisibility());
		// The recharge entry is gated by the same login check, so it produces the same toast.
		main.getCurrentActivity().findViewById(R.id.recharge_money).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
