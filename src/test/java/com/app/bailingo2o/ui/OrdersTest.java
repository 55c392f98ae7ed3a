/*
 * Exercises the orders tab, the order detail screen and the refund request, using orders placed
 * through CheckoutTest.placeOrder. The tab is kept in the fields tab and list so a test can return
 * to it by pause and resume. A resume reloads the first page, and showOrders recognizes the reload
 * by a new adapter object. Rows are built from the adapter with getView, shifted by one past the
 * leading position. Paging is driven by clicking the footer or by synthetic drags on the list.
 */
package com.app.bailingo2o.ui;

import static com.app.bailingo2o.ui.CheckoutTest.APPLE;
import static com.app.bailingo2o.ui.CheckoutTest.BANANA;
import static com.app.bailingo2o.ui.CheckoutTest.JUICE;
import static com.app.bailingo2o.ui.CheckoutTest.placeOrder;
import static com.app.bailingo2o.ui.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.OrderActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.params.OrdersModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The orders tab (OrderActivity, OrderAdapter rows), an order's detail, receipt and refund request. */
public class OrdersTest extends AppTestBase {

	/**
	 * Null until the tab is first built, then reused for the rest of the test.
	 */
	ActivityController<OrderActivity> tab;
	ListView list;

	@Before
	public void login() {
		CheckoutTest.login("1", "N");
	}

	/** Opens (or comes back to) the orders tab and waits for this many rows. */
	void showOrders(int rows) {
		// A reload counts only when the adapter object changes, so the earlier adapter cannot
		// satisfy the wait even with the same count.
		Object before = null;
		if (tab == null) {
			tab = Robolectric.buildActivity(OrderActivity.class).setup();
			list = (ListView) tab.get().findViewById(R.id.loaction_order_ListView);
		} else {
			before = list.getAdapter();
			tab.pause().resume();
		}
		Object old = before;
		// Adapter counts include two positions besides the orders, one before and one after, so
		// four orders give 6.
		waitFor(() -> list.getAdapter() != old && list.getAdapter().getCount() == rows + 2);
	}

	View row(int i) {
		// A null convertView makes getView build a fresh row, so rows off screen can be read too;
		// i + 1 skips the leading position.
		return list.getAdapter().getView(i + 1, null, list);
	}

	String row(int i, int id) {
		return text(row(i), id);
	}

	View footer() {
		return list.findViewById(R.id.xlistview_footer_content);
	}

	/** A finger down at the first height, moved through the others and lifted at the last. */
	void drag(int... ys) {
		// All events share one timestamp. Moving down from 10 to 500 refreshes, and moving up from
		// 500 to 200 loads more.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}

	@Test
	public void ordersTabPagesFourAtATimeAndRefreshes() {
		for (int i = 0; i < 4; i++) {
			placeOrder(BANANA, 1);
		}
		// Newest first: row 0 is this order, 9 + 2×6.5 = 22.00 for 3 items, and the four single
		// bananas follow.
		placeOrder(BANANA, 1, APPLE, 2);
		showOrders(4);
		assertEquals("鲜果超市", row(0, R.id.show_order_storeName));
		assertEquals("香蕉 1kg  苹果 500g  ", row(0, R.id.show_order_totalPro));
		assertEquals("￥22.00", row(0, R.id.show_order_totalPrice));
		assertEquals("3份", row(0, R.id.show_order_pro_num));
		assertEquals("百领币支付", row(0, R.id.arrive_pay_tv));
		assertEquals("未发货", row(0, R.id.order_status_remind));
		assertEquals(View.VISIBLE, footer().getVisibility());

		((View) footer().getParent()).performClick();
		// The second page brings the fifth and oldest order, ￥9.00, and after it the footer is
		// hidden.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("￥9.00", row(4, R.id.show_order_totalPrice));
		assertEquals(View.GONE, footer().getVisibility());

		// orderIds are in placement order, so index 4 is the newest, shown as row 0. The pull-down
		// refresh returns to the first four rows, with that order shipped and its cancel button
		// hidden.
		backend.setOrderFlag(backend.orderIds("1").get(4), "1");
		drag(10, 20, 100, 300, 500);
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("已发货", row(0, R.id.order_status_remind));
		assertEquals(View.GONE, row(0).findViewById(R.id.order_cancel_button).getVisibility());
		assertEquals(View.VISIBLE, footer().getVisibility());
	}

	@Test
	public void aFailedLoadKeepsThePageCountAndOfflineNothingWaits() {
		for (int i = 0; i < 9; i++) {
			placeOrder(BANANA, 1);
		}
		showOrders(4);
		// User "9" does not exist, so this load fails with a toast. The next load as user "1"
		// still brings page two, giving 8 rows.
		CheckoutTest.login("9", "N");
		((View) footer().getParent()).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		CheckoutTest.login("1", "N");
		((View) footer().getParent()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10);

		// A failed reload leaves the two pages shown, and the next page is the third.
		CheckoutTest.login("9", "N");
		// The reload as user "9" fails, and the two loaded pages stay. The next footer click
		// brings page three, so position 9 holds the ninth and oldest order.
		tab.pause().resume();
		waitFor(() -> !busy(tab.get()));
		CheckoutTest.login("1", "N");
		((View) footer().getParent()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(backend.orderIds("1").get(0), ((OrdersModel) list.getAdapter().getItem(9)).getOrdersId());

		offline();
		tab.pause().resume();
		// Offline, resuming must not leave the busy state on.
		assertFalse(busy(tab.get()));
	}

	@Test
	public void rowsPulledUpAfterAnEmptyFirstPageAreShown() {
		tab = Robolectric.buildActivity(OrderActivity.class).setup();
		list = (ListView) tab.get().findViewById(R.id.loaction_order_ListView);
		View none = tab.get().findViewById(R.id.no_order_image);
		// With no orders the tab shows its empty image. After five orders are placed, pulling up
		// loads the next page of four, which holds one row, giving a count of 3.
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		for (int i = 0; i < 5; i++) {
			placeOrder(BANANA, 1);
		}
		drag(500, 490, 400, 300, 200);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void detailShowsTheStatusAndConfirmsReceiptOfAShippedOrder() {
		placeOrder(BANANA, 1, APPLE, 1);
		// Flag "1" is the shipped state, drawn as 正在配送 with a 确认收货 button.
		backend.setOrderFlag(backend.orderIds("1").get(0), "1");
		showOrders(1);
		row(0).performClick();
		Intent open = shadowOf(tab.get()).getNextStartedActivity();
		OrderDetialStatusActivity d = Robolectric.buildActivity(OrderDetialStatusActivity.class, open).setup().get();
		assertEquals("正在配送", text(d, R.id.order_receiving));
		assertEquals("张三", text(d, R.id.order_name));
		// 15.50 is 9 + 6.5: the banana at list price and the apple at the promotion price.
		assertEquals("总计： 15.50元", text(d, R.id.order_total_price));
		ListView products = (ListView) d.findViewById(R.id.order_listview);
		assertEquals(2, products.getChildCount());
		assertEquals("苹果 500g", text(products.getChildAt(1), R.id.LbuyCar__List_item_Prodcut_Name));
		assertEquals("￥6.5/份", text(products.getChildAt(1), R.id.LbuyCar_show_Company_Text_));
		assertEquals("×1", text(products.getChildAt(1), R.id.LbuyCar_List_item_show_Num_Buy));

		assertEquals("确认收货", text(d, R.id.order_evaluate_store));
		d.findViewById(R.id.order_evaluate_store).performClick();
		// Confirming receipt closes the detail screen; the tab then shows 已收货 and offers 评价.
		waitFor(d::isFinishing);
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		showOrders(1);
		assertEquals("已收货", row(0, R.id.order_status_remind));
		assertEquals("评　价", row(0, R.id.order_pinjia_btn));

		// The other states, as the detail page draws them.
		String[][] states = {{"0", "正在审单"}, {"2", "配送完毕 收货成功 评价"}, {"3", "审核中 待店主确认"}, {"6", "配送取消 退单成功"}};
		// Each state is drawn from a copy of the order with a new proFlag. Flag "0" shows no
		// status texts; the other flags join order_receiving and order_deal_down, adding the
		// button text when the button is visible.
		OrdersModel order = (OrdersModel) open.getSerializableExtra("OrderModle");
		for (String[] s : states) {
			order.setProFlag(s[0]);
			d = Robolectric.buildActivity(OrderDetialStatusActivity.class, new Intent(open).putExtra("OrderModle", order)).setup().get();
			View eva = d.findViewById(R.id.order_evaluate_store);
			String shown = s[0].equals("0") ? "" : text(d, R.id.order_receiving) + " " + text(d, R.id.order_deal_down);
			shown += eva.getVisibility() == View.VISIBLE ? (shown.isEmpty() ? "" : " ") + text(d, R.id.order_evaluate_store) : "";
			assertEquals(s[1], shown);
		}
	}

	@Test
	public void refundRequestNeedsAReasonAndMarksTheOrder() {
		placeOrder(BANANA, 1);
		placeOrder(JUICE, 1);
		showOrders(2);
		// Row 0 is the newest order, the juice, and its cancel button opens the refund form.
		row(0).findViewById(R.id.order_cancel_button).performClick();
		ApplyOrderBackActivity r = Robolectric
				.buildActivity(ApplyOrderBackActivity.class, shadowOf(tab.get()).getNextStartedActivity()).setup().get();
		// An empty reason is refused and the form stays open.
		r.findViewById(R.id.submit_apply).performClick();
		assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());

		((EditText) r.findViewById(R.id.remarks_edt)).setText("买错了");
		r.findViewById(R.id.submit_apply).performClick();
		waitFor(r::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		showOrders(2);
		// Only the juice order turns 退货中; the banana order stays 未发货.
		assertEquals("退货中", row(0, R.id.order_status_remind));
		assertEquals("未发货", row(1, R.id.order_status_remind));
		assertTrue(row(0, R.id.show_order_totalPro).startsWith("橙汁"));
	}
}
