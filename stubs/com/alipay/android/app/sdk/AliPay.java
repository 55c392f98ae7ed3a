// Stand-in for the Alipay SDK (not served): billing that never takes money. pay() answers at once
// with the result of an unpaid payment (resultStatus 6001, cancelled by the user). Only a test may
// make one payment answer paid, through answerNextPaidForTest(); app code must never call it.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class AliPay {

	private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

	/**
	 * Activity and Handler are unused, so no payment screen shows, unlike the SDK's pay().
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		if (nextPaid.getAndSet(false)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** For tests only: the next pay() call (one call) answers paid (9000). */
	public static void answerNextPaidForTest() {
		nextPaid.set(true);
	}
}
