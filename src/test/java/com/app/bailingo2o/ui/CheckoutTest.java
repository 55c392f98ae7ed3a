/*
 * Places orders through MakeAnOrderActivity the way the store page opens it, with the stub backend
 * holding balances, stock and orders for each user. checkoutIntent builds the cart and its totals
 * from product lines. checkout() opens the screen and waits for the balance line. payWith picks a
 * method from the payment dialog, and submitAndWaitFor presses done and waits for a toast.
 * OrdersTest reuses these static helpers and product lines, so the totals it expects follow the
 * pricing rules here.
 */
package com.app.bailingo2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.OrderActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.util.SharedPreferencesSave;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout (MakeAnOrderActivity) as the store page's "选好了" opens it, paid by balance or Alipay. */
public class CheckoutTest extends AppTestBase {

	/**
	 * Each line reads "id,name,price,status". A status of "0" sells at the price; any other status
	 * sells at the promotion price of 6.5, so APPLE costs 6.5, not 8.5.
	 */
	static final String BANANA = "102,香蕉 1kg,9.0,0", APPLE = "101,苹果 500g,8.5,2", JUICE = "103,橙汁 1L,15.0,0";

	/**
	 * Writes the login state checkout reads; isStore "Y" is used for the store-owner account whose
	 * checkout shows a store discount.
	 */
	static void login(String userId, String isStore) {
		SharedPreferencesSave prefs = SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveStringValue(Constant.Save_user_ID, userId);
		prefs.saveStringValue(Constant.Save_isStore, isStore);
		prefs.saveBooleanValue(Constant.isLoginFlag, true);
	}

	/** Checkout as the store page opens it, once its balance is shown. */
	static MakeAnOrderActivity checkout(Object... lines) {
		MakeAnOrderActivity a = Robolectric.buildActivity(MakeAnOrderActivity.class, checkoutIntent(lines)).setup().get();
		// The line starts with 用户余额 only after the balance has been loaded, which happens after
		// setup.
		waitFor(() -> text(a, R.id.show_user_totail_info).startsWith("用户余额"));
		return a;
	}

	/** The intent of the store page (store "1", 鲜果超市) for these seed products ("id,name,price,status") and quantities. */
	static Intent checkoutIntent(Object... lines) {
		// Sets the static store model that checkout reads, so every cart here belongs to store 1,
		// 鲜果超市.
		Constant.storeModel = JSON.parseObject("{storeId:'1',storeName:'鲜果超市',storeType:'1'}", StoreModel.class);
		List<ProductsModel> list = new ArrayList<ProductsModel>();
		double old = 0, now = 0;
		int count = 0;
		// lines alternates a product string and an Integer quantity; an odd length or a quantity
		// that is not an Integer throws.
		for (int i = 0; i < lines.length; i += 2) {
			String[] f = ((String) lines[i]).split(",");
			int qty = (Integer) lines[i + 1];
			// Every product starts from the same JSON base (store 1, stock 20, promotion 6.5), and
			// buyLowNum carries the quantity.
			ProductsModel p = JSON.parseObject("{storeId:'1',isStandard:'N',stockNumber:20,producstSalesPromotion:6.5}", ProductsModel.class);
			p.setProductsId(f[0]);
			p.setProductsName(f[1]);
			p.setProductsPrice(Double.valueOf(f[2]));
			p.setProductsStatus(f[3]);
			p.setProductsImage("p" + f[0] + ".png");
			p.setBuyLowNum((long) qty);
			list.add(p);
			// old sums list prices and now sums the prices charged. For BANANA×20 and JUICE×2 both
			// are 9×20 + 15×2 = 210. For BANANA×1 and APPLE×1, now is 9 + 6.5 = 15.5.
			old += p.getProductsPrice() * qty;
			now += (f[3].equals("0") ? p.getProductsPrice() : 6.5) * qty;
			count += qty;
		}
		ShopCartObject cart = new ShopCartObject();
		cart.setProductsModelList(list);
		cart.setTotalPrice(old);
		cart.setNewTotalPrice(now);
		cart.setTotalNum(count);
		// Shipping of 20.0 and storeType "1" are the same for every cart built here.
		return new Intent(RuntimeEnvironment.getApplication(), MakeAnOrderActivity.class).putExtra("listPro", cart)
				.putExtra("storeType", "1").putExtra("shippingAmount", 20.0);
	}

	/** 选择支付方式: 0 支付宝, 1 百领币. */
	static void payWith(MakeAnOrderActivity a, int which) {
		// Choosing balance already checks the balance at that moment, as the 账户余额不足 toast in the
		// first test shows.
		a.findViewById(R.id.order_pay_type_).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** One order of these lines paid by balance, placed through the checkout screen. */
	static void placeOrder(Object... lines) {
		// Pays by balance and waits until the screen closes, so the order exists on the server
		// when this returns.
		MakeAnOrderActivity a = checkout(lines);
		payWith(a, 1);
		a.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		waitFor(a::isFinishing);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Waits on the toast text rather than on finishing, because refusals keep the screen open.
	 */
	static void submitAndWaitFor(MakeAnOrderActivity a, String toast) {
		a.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payByBalanceChecksTheBalanceAndTheOrdersTabShowsTheOrder() {
		login("1", "N");
		// A total of 210 against a balance of 200.
		MakeAnOrderActivity a = checkout(BANANA, 20, JUICE, 2);
		assertEquals("张三", text(a, R.id.ProdClient_Name));
		assertEquals("北京北京市东城区王府井大街1号", text(a, R.id.Client_Address_Name_Txt));
		assertEquals("用户余额 200.00", text(a, R.id.show_user_totail_info));
		ListView lines = (ListView) a.findViewById(R.id.ListView_order_Down);
		assertEquals("香蕉 1kg", text(lines.getChildAt(0), R.id.LbuyCar__List_item_Prodcut_Name));
		assertEquals("￥15.00/份", text(lines.getChildAt(1), R.id.LbuyCar_show_Company_Text_));

		// 210 > 200: refused when chosen and when sent.
		payWith(a, 1);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		submitAndWaitFor(a, "余额不足");
		assertTrue(backend.orderIds("1").isEmpty());

		// Each minus tap takes one item off the first line. 18 bananas and 2 juices make 20 items
		// costing 162 + 30 = 192, which leaves 200 - 192 = 8.
		lines.getChildAt(0).findViewById(R.id.LbuyCar_Btn_Del_Text_).performClick();
		lines.getChildAt(0).findViewById(R.id.LbuyCar_Btn_Del_Text_).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("192.00", text(a, R.id.TotaiPrice_Text));
		assertEquals("总共：20份", text(a, R.id.TotaiPrice_Text_num_));
		assertEquals("18", text(lines.getChildAt(0), R.id.LbuyCar_List_item_show_Num_Buy));
		submitAndWaitFor(a, "下单成功");
		assertTrue(a.isFinishing());
		assertEquals(8.0, backend.balance("1"), 0.001);

		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.loaction_order_ListView);
		// A count of 3 is one order plus the two extra positions around the list's rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("百领币支付", text(list.getAdapter().getView(1, null, list), R.id.arrive_pay_tv));
	}

	@Test
	public void anOrderRefusedForStockIsSentAgainWithEachLineOnce() {
		login("1", "N");
		// Eleven juices are refused for stock. One minus tap makes it ten, and 150 is charged,
		// leaving 200 - 150 = 50, so the retry must send each line once.
		MakeAnOrderActivity a = checkout(JUICE, 11);
		payWith(a, 1);
		submitAndWaitFor(a, "产品库存不足");
		ListView lines = (ListView) a.findViewById(R.id.ListView_order_Down);
		lines.getChildAt(0).findViewById(R.id.LbuyCar_Btn_Del_Text_).performClick();
		submitAndWaitFor(a, "下单成功");
		assertEquals(50.0, backend.balance("1"), 0.001);
	}

	@Test
	public void offlineAStoreUsersDoneLeavesNoDialogUp() {
		// isStore "Y" takes the store-owner path; offline, done must leave no busy state and place
		// no order.
		login("1", "Y");
		MakeAnOrderActivity a = checkout(BANANA, 1);
		offline();
		a.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		assertFalse(busy(a));
		assertTrue(backend.orderIds("1").isEmpty());
	}

	@Test
	public void withNoBalanceLoadedAnAddressPickedThenBalancePayIsRefused() {
		login("1", "N");
		// Offline from the start, the balance is never loaded. So even after an address comes back
		// with result 291 under "AddressModle", balance pay is refused both when chosen and when
		// sent.
		offline();
		MakeAnOrderActivity a = Robolectric.buildActivity(MakeAnOrderActivity.class, checkoutIntent(BANANA, 1)).setup().get();
		a.findViewById(R.id.Prod_Change_Addrees_LinearLayou).performClick();
		AddressModel picked = JSON.parseObject("{addressId:'1',entryName:'张三'}", AddressModel.class);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 291, new Intent().putExtra("AddressModle", picked));
		payWith(a, 1);
		assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayUnpaidKeepsTheScreenAndPaidClosesIt() {
		login("1", "N");
		MakeAnOrderActivity a = checkout(BANANA, 1, APPLE, 1);
		// 支付宝 is preselected, so submitting without payWith goes to Alipay.
		assertEquals("支付宝", text(a, R.id.order_pay_type_));
		assertEquals("15.5", text(a, R.id.TotaiPrice_Text));
		// The order is created even though payment is cancelled, the balance stays 200, and the
		// screen stays open for another try.
		submitAndWaitFor(a, "用户取消支付");
		assertFalse(a.isFinishing());
		assertEquals(1, backend.orderIds("1").size());
		assertEquals(200.0, backend.balance("1"), 0.001);

		// answerNextPaidForTest makes the next Alipay payment answer as paid, and that second
		// submit creates a second order.
		AliPay.answerNextPaidForTest();
		submitAndWaitFor(a, "支付成功");
		assertTrue(a.isFinishing());
		assertEquals(2, backend.orderIds("1").size());
	}

	@Test
	public void withoutAnAddressOneIsAddedFromTheListAndTheStoreDiscountIsCharged() {
		login("2", "Y");
		SharedPreferencesSave prefs = SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveStringValue(Constant.Save_Login_Name, "店主");
		prefs.saveStringValue(Constant.Save_user_telphone, "13900000000");
		// 525 is more than the balance of 500; the 367.50 that the store discount leaves is not.
		MakeAnOrderActivity a = checkout(BANANA, 20, APPLE, 30, JUICE, 10);
		// now is 9×20 + 6.5×30 + 15×10 = 525; the screen shows 157.50 off and 367.50 to pay, which
		// add up to 525.
		assertEquals("优惠金额：157.50", text(a, R.id.guanfang_zhekou));
		assertEquals("367.50", text(a, R.id.guanfang_yingfu));
		// Without an address, done is refused before any request.
		a.findViewById(R.id.Navi_Done_Button_orver_user_buy).performClick();
		assertEquals("请填写收货地址!", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.Prod_Change_Addrees_LinearLayou).performClick();
		Intent toList = shadowOf(a).getNextStartedActivityForResult().intent;
		UserShippingAddressActivity list = Robolectric.buildActivity(UserShippingAddressActivity.class, toList).setup().get();
		// User "2" has no addresses, so the list offers a dialog whose positive button opens the
		// new-address form.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UserShippingNewAddressActivity add = Robolectric
				.buildActivity(UserShippingNewAddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.Datel_user_editText1)).setText("中关村1号");
		add.findViewById(R.id.Text_DoneShow).performClick();
		ListView rows = (ListView) list.findViewById(R.id.ShopAdress_ListView);
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
		// Making it the default tells the checkout screen (SELECT_ADDRES_BRO_1).
		rows.getChildAt(0).performClick();
		waitFor(() -> text(a, R.id.ProdClient_Name).equals("店主"));
		assertTrue(text(a, R.id.Client_Address_Name_Txt).endsWith("中关村1号"));

		payWith(a, 1);
		submitAndWaitFor(a, "下单成功");
		// The charge is the discounted 367.50, not 525, so 500 - 367.5 = 132.5 remains.
		assertEquals(500 - 367.5, backend.balance("2"), 0.001);
	}
}
