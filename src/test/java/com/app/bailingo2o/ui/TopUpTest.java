/*
 * Robolectric tests of topping up for logged-in user 1, checked both in the app's toasts and in
 * the stub backend's stored balance. hub() leads from the account screen to the recharge hub. The
 * Alipay test shows that unpaid answers leave the balance at 200 and that one paid answer brings
 * 充值成功 and a broadcast. The card test runs rejected input before one good card lifts 200 to 250.
 */
package com.app.bailingo2o.ui;

import static com.app.bailingo2o.ui.AccountTest.click;
import static com.app.bailingo2o.ui.AccountTest.next;
import static com.app.bailingo2o.ui.AccountTest.text;
import static com.app.bailingo2o.ui.AccountTest.toast;
import static com.app.bailingo2o.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.MyCountActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 充值: Alipay (the stand-in answers unpaid) and recharge cards (demo user 1, balance 200). */
public class TopUpTest extends AppTestBase {

	@Before
	public void loggedIn() {
		AccountTest.loggedIn("1");
	}

	/**
	 * Waiting for the seeded 200.00 means the account screen has its data before the tap; the
	 * activity that the tap started is then returned.
	 */
	static ChongzhiActivity hub() {
		MyCountActivity me = AccountTest.account();
		waitFor(() -> "200.00".equals(text(me, R.id.set_count_moeny)));
		click(me, R.id.recharge_money);
		return next(ChongzhiActivity.class);
	}

	@Test
	public void alipayTopUpIsLeftUnpaid() {
		ChongzhiActivity hub = hub();
		click(hub, R.id.relative_alipay);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_determine).performClick();
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.edit_Money_Number_zhifu_type)).setText("50");
		d.findViewById(R.id.tv_determine).performClick();
		toast("用户取消支付");
		assertEquals(200.0, backend.balance("1"), 0);

		RecharageMoneyActivity older = Robolectric.buildActivity(RecharageMoneyActivity.class).setup().get();
		type(older, R.id.edit_Money_Number_zhifu_type, "30");
		// Drops the identical toast left by the dialog, so the next check can only be met by this
		// click.
		ShadowToast.reset();
		click(older, R.id.Comint_service_butn);
		toast("用户取消支付");
		AliPay.answerNextPaidForTest();
		click(older, R.id.Comint_service_butn);
		toast("充值成功");
		assertEquals(Constant.SELECT_ADDRES_BRO_6,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void rechargeCardRaisesBalanceOnce() {
		click(hub(), R.id.relative_chongzhika);
		ChongzhikaActivity card = next(ChongzhikaActivity.class);
		click(card, R.id.btn_chongzhi);
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		type(card, R.id.tv_kahao, "10003");
		type(card, R.id.tv_kami, "333333");
		click(card, R.id.btn_chongzhi);
		toast("充值无效");
		type(card, R.id.tv_kahao, "10001");
		type(card, R.id.tv_kami, "000000");
		// Same reason as above: the 充值无效 toast from card 10003 is still the latest one.
		ShadowToast.reset();
		click(card, R.id.btn_chongzhi);
		toast("充值无效");
		type(card, R.id.tv_kami, "111111");
		click(card, R.id.btn_chongzhi);
		toast("充值成功");
		assertTrue(card.isFinishing());
		// The card's amount is added once: 200.00 + 50 = 250.00. The wrong-password try above
		// changed nothing, because the backend checks the password before it marks a card used.
		assertEquals(250.0, backend.balance("1"), 0);
		MyCountActivity me = AccountTest.account();
		waitFor(() -> "250.00".equals(text(me, R.id.set_count_moeny)));
	}
}
