/*
 * Base screen that adds each created activity to the application's activity list, removes it on
 * destroy, and provides one reusable progress dialog. initBaseProDiolog and dismissBaseProDialog
 * share mBaseProgressDialog, so showing a new message replaces any dialog still open.
 */
package com.app.bailingo2o;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.app.bailingo2o.interfaceutil.MessageEvent;
import com.app.bailingo2o.interfaceutil.MessageEventListener;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.wedigt.CustomProgressDialog;

public class BaseActivity extends Activity implements View.OnClickListener,
		MessageEventListener {

	Animation shake = null;

	ToastUtil toast = null;

	/**
	 * Shared by both helpers, and both reset it to null after dismissing.
	 */
	public CustomProgressDialog mBaseProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		BailingApp.getsInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// The activity is already listed from onCreate; addActivity lists it only once.
		BailingApp.getsInstance().addActivity(this);
	}

	@Override
	public void handleMessageEvent(MessageEvent event) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so the application's list drops the activity once it is
		// destroyed.
		BailingApp.getsInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 加载等待提示
	 */
	public void initBaseProDiolog(String message) {
		try {
			// Dismisses any earlier dialog first, so repeated calls do not stack dialogs.
			if (mBaseProgressDialog != null) {
				mBaseProgressDialog.dismiss();
				mBaseProgressDialog = null;
			}
			if (mBaseProgressDialog == null) {
				mBaseProgressDialog = CustomProgressDialog.createDialog(this);
				mBaseProgressDialog.setMessage(message);
			}
			// Touches outside the dialog do not cancel it, so it stays until dismissBaseProDialog
			// runs.
			mBaseProgressDialog.setCanceledOnTouchOutside(false);
			mBaseProgressDialog.show();
		} catch (Exception e) {
			// Errors from creating or showing the dialog are only printed, and the screen keeps
			// running without it.
			e.printStackTrace();
		}
	}

	public void dismissBaseProDialog() {
		try {
			// A dialog that is no longer showing stays in the field. The next initBaseProDiolog
			// call dismisses and replaces it.
			if (mBaseProgressDialog != null && mBaseProgressDialog.isShowing()) {
				mBaseProgressDialog.dismiss();
				mBaseProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
