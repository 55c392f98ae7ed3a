/*
 * Drives the shipping-address screens under Robolectric against the stub backend for user "1": the
 * list (UserShippingAddressActivity), the new and edit form (UserShippingNewAddressActivity), and
 * checkout (MakeAnOrderActivity) picking an address from the list. Each test starts from login(),
 * which always leaves two addresses on the server, so the list always opens with two rows. Tests
 * check results in the views and also on the server through serverList(). The static Constant
 * fields Save_defulAd and isAddressView carry state between screens, and tests assert on them
 * directly.
 */
package com.app.bailingo2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 收货地址 (and checkout): list, default, delete, add and edit, against the stub backend's demo user "1". */
public class AddressTest extends AppTestBase {

	/**
	 * Runs before every test, so each test starts with user "1" stored and exactly the two
	 * addresses the row assertions count on.
	 */
	@Before
	public void login() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesSave prefs = SharedPreferencesSave.getInstance(app);
		prefs.saveStringValue(Constant.Save_user_ID, "1");
		prefs.saveStringValue(Constant.Save_Login_Name, "演示用户");
		prefs.saveStringValue(Constant.Save_user_telphone, "13800000000");
		// The server instance is recreated after the preferences are written, so its requests go
		// out for this test's user.
		Server.createInstance(app);
		// This field is static and outlives a test, so it is cleared here; the list screen sets it
		// again once it finds the default, which listShowsAddressesWithDefaultMarked checks.
		Constant.Save_defulAd = null;
		// Seed: address "1" (北京 default); a second one in 广东 深圳市 南山区, not default.
		AddressModel m = new AddressModel();
		m.setUserId("1");
		m.setEntryName("李四");
		m.setEntryTelephone("13912345678");
		m.setProvince("广东");
		m.setCity("深圳市");
		m.setArea("南山区");
		m.setStreet("科技园1号");
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The whole address goes to the server as one JSON string under "addressModelJson". A CODE
		// other than "1" fails the test before any screen opens.
		map.put("addressModelJson", JSON.toJSONString(m));
		assertEquals("1", Server.getInstance().addNewAddress(map, "1").getCODE());
	}

	/**
	 * Reads the addresses as the server holds them now, without the UI: the response stream
	 * becomes text and is parsed into models, and tests index them the same way as list rows.
	 */
	private static List<AddressModel> serverList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", "1");
		return JSONTools.AnyShippingAddrListJson(Utils.readInput(Server.getInstance().getShippingAddress(map).getInput()));
	}

	/**
	 * Waits for both the adapter count and the laid-out child count, because row() reads children
	 * with getChildAt, which returns null for rows that are not yet drawn.
	 */
	private static UserShippingAddressActivity openList(Intent intent, int rows) {
		UserShippingAddressActivity a = Robolectric.buildActivity(UserShippingAddressActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.ShopAdress_ListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return a;
	}

	/**
	 * Opens the list as the account menu does, with chooseOrder set to "no".
	 */
	private static Intent fromAccount() {
		return new Intent(RuntimeEnvironment.getApplication(), UserShippingAddressActivity.class).putExtra("chooseOrder", "no");
	}

	/**
	 * i counts drawn children, so it matches adapter positions only while the list is not
	 * scrolled.
	 */
	private static View row(Activity a, int i, int id) {
		return ((ListView) a.findViewById(R.id.ShopAdress_ListView)).getChildAt(i).findViewById(id);
	}

	private static String text(Activity a, int i, int id) {
		return ((TextView) row(a, i, id)).getText().toString();
	}

	/**
	 * Selects the first entry whose text equals value, then idles the main looper so the spinner's
	 * selection listener runs before the next spinner is read. In the cascade, picking 浙江 is what
	 * offers 杭州市 in the next spinner. A value that is not offered fails the test instead of
	 * leaving the old selection.
	 */
	private static void pick(Spinner s, String value) {
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).toString().equals(value)) {
				s.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(value + " not in spinner");
	}

	@Test
	public void listShowsAddressesWithDefaultMarked() {
		// Row 0 is the seeded default address "1" of 张三, and row 1 is the address added in
		// login().
		UserShippingAddressActivity a = openList(fromAccount(), 2);
		assertEquals("张三", text(a, 0, R.id.Address_Name_TextView));
		assertEquals("13800000000", text(a, 0, R.id.Address_Phone_TextView));
		assertEquals("北京北京市东城区王府井大街1号", text(a, 0, R.id.Add_Product_Address_Txt));
		assertEquals("广东深圳市南山区科技园1号", text(a, 1, R.id.Add_Product_Address_Txt));
		// The default flag is drawn as the flag view's background, set only on the default row.
		assertNotNull(row(a, 0, R.id.Deful_Address_FlagText).getBackground());
		assertNull(row(a, 1, R.id.Deful_Address_FlagText).getBackground());
		assertEquals("1", Constant.Save_defulAd.getAddressId());

		// The title bar's back image takes a finger; with a default found it tells checkout.
		tap(a, R.id.Navi_returnButton);
		assertTrue(a.isFinishing());
		// SELECT_ADDRES_BRO_2 must be the test's first broadcast, so nothing earlier in this flow
		// may broadcast.
		assertEquals(Constant.SELECT_ADDRES_BRO_2,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void tappingRowMakesItDefault() {
		UserShippingAddressActivity a = openList(fromAccount(), 2);
		((ListView) a.findViewById(R.id.ShopAdress_ListView)).getChildAt(1).performClick();
		// The toast shows the server accepted the change; idling afterwards lets the list redraw
		// its flags before they are read.
		waitFor(() -> "设置默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(row(a, 0, R.id.Deful_Address_FlagText).getBackground());
		assertNotNull(row(a, 1, R.id.Deful_Address_FlagText).getBackground());
		// The second address's id is read back from the server because the stub assigns it.
		String second = serverList().get(1).getAddressId();
		assertEquals(second, Constant.Save_defulAd.getAddressId());
		// Only one address stays default: the old one turns "N" as the tapped one turns "Y".
		assertEquals("N", serverList().get(0).getIsDefault());
		assertEquals("Y", serverList().get(1).getIsDefault());
	}

	@Test
	public void deleteRemovesRow() {
		UserShippingAddressActivity a = openList(fromAccount(), 2);
		// Deleting asks first, and nothing is sent until the dialog's positive button is pressed.
		row(a, 1, R.id.del_textview_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除收货地址", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) a.findViewById(R.id.ShopAdress_ListView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, serverList().size());
		// The remaining address is "1", the default, so the shared default stays set.
		assertEquals("1", serverList().get(0).getAddressId());
		assertEquals("1", Constant.Save_defulAd.getAddressId());
	}

	@Test
	public void progressEndsWithNoAddressesAndOffline() {
		// User "2" has no addresses in the stub, so the list shows a dialog instead of rows, and
		// busy must be false once that dialog is up.
		SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication()).saveStringValue(Constant.Save_user_ID, "2");
		UserShippingAddressActivity none = Robolectric.buildActivity(UserShippingAddressActivity.class, fromAccount()).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(busy(none));

		// Offline, neither the list load nor the form's submit may leave the busy state on; the
		// form reports the lost network by toast.
		offline();
		UserShippingAddressActivity list = Robolectric.buildActivity(UserShippingAddressActivity.class, fromAccount()).setup().get();
		assertFalse(busy(list));
		// "1" is the new-address mode, the same value the list's done button sets before it opens
		// the form.
		Constant.isAddressView = "1";
		UserShippingNewAddressActivity add = Robolectric.buildActivity(UserShippingNewAddressActivity.class).setup().get();
		((EditText) add.findViewById(R.id.Datel_user_editText1)).setText("中关村1号");
		add.findViewById(R.id.Text_DoneShow).performClick();
		assertEquals("请检查网络是否断开", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(add));
	}

	@Test
	public void addNewAddressWithCascadingSpinners() {
		UserShippingAddressActivity list = openList(fromAccount(), 2);
		list.findViewById(R.id.Text_DoneShow).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("1", Constant.isAddressView);
		UserShippingNewAddressActivity a = Robolectric.buildActivity(UserShippingNewAddressActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新建地址", ((TextView) a.findViewById(R.id.Navi_Context_Text)).getText().toString());
		// A new address starts with the logged-in name and phone from the preferences written in
		// login().
		assertEquals("演示用户", ((EditText) a.findViewById(R.id.add_user_Name)).getText().toString());
		assertEquals("13800000000", ((EditText) a.findViewById(R.id.Edit_Name_Phone)).getText().toString());
		pick((Spinner) a.findViewById(R.id.spinner_ciry_01), "浙江");
		pick((Spinner) a.findViewById(R.id.spinner_ciry_02), "杭州市");
		pick((Spinner) a.findViewById(R.id.spinner_ciry_03), "西湖区");
		// The form shows the chosen region joined by dashes, while the list later shows the parts
		// run together with the street.
		assertEquals("浙江-杭州市-西湖区", ((TextView) a.findViewById(R.id.Spinner_show_Values_tXT)).getText().toString());
		// An empty street is refused before anything is sent.
		a.findViewById(R.id.Text_DoneShow).performClick();
		assertEquals("请填好详细地址", ShadowToast.getTextOfLatestToast());
		// Still two addresses on the server, so the empty-street check happened before any
		// request.
		assertEquals(2, serverList().size());
		((EditText) a.findViewById(R.id.Datel_user_editText1)).setText("文三路8号");
		a.findViewById(R.id.Text_DoneShow).performClick();
		waitFor(a::isFinishing);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) list.findViewById(R.id.ShopAdress_ListView);
		// The list stays open behind the form and reloads to three rows; the new address is last
		// and not default.
		waitFor(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() == 3);
		assertEquals("浙江杭州市西湖区文三路8号", text(list, 2, R.id.Add_Product_Address_Txt));
		assertEquals("N", serverList().get(2).getIsDefault());
	}

	@Test
	public void editAddressStartsAtItsValuesAndUpdates() {
		UserShippingAddressActivity list = openList(fromAccount(), 2);
		// Linear_Change opens the form in edit mode, isAddressView "4", carrying that row's
		// address.
		row(list, 1, R.id.Linear_Change).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals("4", Constant.isAddressView);
		UserShippingNewAddressActivity a = Robolectric.buildActivity(UserShippingNewAddressActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("修改地址", ((TextView) a.findViewById(R.id.Navi_Context_Text)).getText().toString());
		assertEquals("李四", ((EditText) a.findViewById(R.id.add_user_Name)).getText().toString());
		assertEquals("科技园1号", ((EditText) a.findViewById(R.id.Datel_user_editText1)).getText().toString());
		assertEquals("广东-深圳市-南山区", ((TextView) a.findViewById(R.id.Spinner_show_Values_tXT)).getText().toString());
		((EditText) a.findViewById(R.id.Datel_user_editText1)).setText("科技园2号");
		a.findViewById(R.id.Text_DoneShow).performClick();
		waitFor(a::isFinishing);
		// Only the street changes, and the server still holds two addresses, so the edit replaced
		// the address rather than adding one.
		waitFor(() -> text(list, 1, R.id.Add_Product_Address_Txt).equals("广东深圳市南山区科技园2号"));
		assertEquals(2, serverList().size());
		assertEquals("科技园2号", serverList().get(1).getStreet());
	}

	@Test
	public void checkoutPicksAddress() {
		// An empty cart with a total of 10.0 is enough here, because only the address part of
		// checkout is exercised.
		ShopCartObject cart = new ShopCartObject();
		cart.setProductsModelList(new ArrayList<ProductsModel>());
		cart.setTotalPrice(10.0);
		cart.setNewTotalPrice(10.0);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MakeAnOrderActivity.class).putExtra("listPro", cart)
				.putExtra("storeType", "0").putExtra("shippingAmount", 0.0);
		MakeAnOrderActivity order = Robolectric.buildActivity(MakeAnOrderActivity.class, start).setup().get();
		TextView address = (TextView) order.findViewById(R.id.Client_Address_Name_Txt);
		// Checkout fills in the default address by itself once it has loaded.
		waitFor(() -> "北京北京市东城区王府井大街1号".equals(address.getText().toString()));
		order.findViewById(R.id.Prod_Change_Addrees_LinearLayou).performClick();
		// Checkout opens the list for a result, so the row tap must answer through setResult.
		Intent next = shadowOf(order).getNextStartedActivityForResult().intent;
		UserShippingAddressActivity a = openList(next, 2);
		row(a, 1, R.id.linear_order).performClick();
		assertTrue(a.isFinishing());
		// 291 is the result code the list returns with the picked address, and receiveResult hands
		// that result to checkout as the system would on return.
		assertEquals(291, shadowOf(a).getResultCode());
		shadowOf(order).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("广东深圳市南山区科技园1号", address.getText().toString());
		assertEquals("李四", ((TextView) order.findViewById(R.id.ProdClient_Name)).getText().toString());
	}
	@Test
	public void afterTheOrderAddressIsDeletedCheckoutOffersTheListAndARowCanBeTapped() {
		ShopCartObject cart = new ShopCartObject();
		cart.setProductsModelList(new ArrayList<ProductsModel>());
		cart.setTotalPrice(10.0);
		cart.setNewTotalPrice(10.0);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MakeAnOrderActivity.class).putExtra("listPro", cart)
				.putExtra("storeType", "0").putExtra("shippingAmount", 0.0);
		MakeAnOrderActivity order = Robolectric.buildActivity(MakeAnOrderActivity.class, start).setup().get();
		// Waiting for the shared default ensures checkout has loaded its address before the list
		// is opened from it.
		waitFor(() -> Constant.Save_defulAd != null);
		order.findViewById(R.id.Prod_Change_Addrees_LinearLayou).performClick();
		UserShippingAddressActivity choose = openList(shadowOf(order).getNextStartedActivity(), 2);
		// Deleting row 0, the default address "1", clears Constant.Save_defulAd, which checkout
		// then reads as having no address.
		row(choose, 0, R.id.del_textview_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Constant.Save_defulAd == null);

		// 暂无默认收货地址 → 新建 opens the list without "chooseOrder": a tapped row opens its edit screen.
		order.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		// The positive button leads to the list, which now has one row: the address added in
		// login().
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserShippingAddressActivity list = openList(shadowOf(order).getNextStartedActivity(), 1);
		row(list, 0, R.id.linear_order).performClick();
		// Without chooseOrder, the row tap finishes the list and opens the edit form, marked by
		// isAddressView "4", instead of returning a result.
		assertTrue(list.isFinishing());
		assertEquals("4", Constant.isAddressView);
	}
}
