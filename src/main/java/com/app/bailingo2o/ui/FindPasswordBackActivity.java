/*
 * First step of password recovery. It validates the phone number the user typed, asks the server
 * on a worker thread to send a verification code, and then on the main thread either shows the
 * failure reason or moves on to SetPasswordBackActivity. numPhone keeps the number between the
 * click and Next, and result carries the server reply from the worker to the handler.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**
 * 找回密码 (手机获验证码)
 * The code is then entered on SetPasswordBackActivity, which gets the phone as "telphone".
 */
public class FindPasswordBackActivity extends BaseActivity {
	private LinearLayout brakXML;
	private TextView navContext;
	private EditText phoneEdit;
	private Button sendBtn;
	private String numPhone;
	Animation shake = null;
	ToastUtil toast = null;
	/**
	 * Reused for every request and cleared before each one.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	AnalyticalResult result = null;
	private Server server = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_back_activity);
		BailingApp.getsInstance().addActivity(this);
		server = Server.createInstance(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		phoneEdit = (EditText) findViewById(R.id.qery_User_phone_edit);
		sendBtn = (Button) findViewById(R.id.send_QueryPSW_Btn);
		navContext.setText("找回密码");
		brakXML.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == brakXML) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		} else if (v == sendBtn) {
			// Checks run in order: empty, then format, then network. The first one that fails
			// shows a toast, and the first two also shake the field.
			numPhone = phoneEdit.getText().toString().trim();
			if (numPhone.equals("")) {
				toast.showToast("电话号码为空");
				phoneEdit.startAnimation(shake);
			} else if (!Utils.validatePhoneNumber(numPhone)) {
				toast.showToast("电话号码非法");
				phoneEdit.startAnimation(shake);
			} else if (ValidateTools.isNetworkConnected(this)) {
				// The dialog stays up until handler case 1 dismisses it.
				initBaseProDiolog("发送验证码...");
				map.clear();
				map.put("mobile", numPhone);
				map.put("smsType", 3);
				new Thread() {
					public void run() {
						result = server.sendCode(map);
						handler.sendEmptyMessage(1);
					}
				}.start();
			} else {
				toast.showToast("请检查网络是否断开");
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissBaseProDialog();
				// "1" and "13" both continue, because a code was either just sent or is still
				// valid. Codes not listed here show nothing and leave the user on this screen.
				String code = result.getCODE();
				if (code.equals("0")) {
					toast.showToast("验证码发送失败...");
				} else if (code.equals("1")) {
					toast.showToast("验证码五分钟内有效");
					Next();
				} else if (code.equals("2")) {
					toast.showToast("验证码发送超时...");
				} else if (code.equals("5")) {
					toast.showToast("服务器异常...");
				} else if (code.equals("7")) {
					toast.showToast("与服务器断开连接,请检查网络...");
				} else if (code.equals("13")) {
					toast.showToast("验证码还有效");
					Next();
				}
				break;
			default:
				break;
			}
		}
	};

	public void Next() {
		Intent intent = new Intent(FindPasswordBackActivity.this, SetPasswordBackActivity.class);
		intent.putExtra("telphone", numPhone);
		BailingApp.getsInstance().removeActivity(this);
		// finish only marks this activity to close, so startActivity below still runs and the new
		// screen replaces this one.
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The back key leaves the same way as the back bar.
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}
}
