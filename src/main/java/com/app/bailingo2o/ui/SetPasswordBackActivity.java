/*
 * Password recovery screen for the phone number passed in the 'telphone' extra: the user enters
 * the SMS code and the server is asked to recover the password. Requests run on worker threads and
 * post their AnalyticalResult to one handler. Message 1 carries a code-send reply and message 0 a
 * recovery reply; the handler turns the reply's CODE into toasts or, on success, saves the phone
 * and closes the screen. TimeCount starts as soon as the screen opens, locks the resend view while
 * it counts and unlocks it when done.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**
 * 找回密码
 * 
 */
public class SetPasswordBackActivity extends BaseActivity {
	private EditText qery_User_phone_edit;

	private Button backPswBtn;
	private TextView tvCode;
	private TimeCount time;
	ToastUtil toast = null;
	HashMap<String, Object> map = new HashMap<String, Object>();
	private Server server = null;
	AnalyticalResult result = null;
	private String telphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_psw_back_activity);
		BailingApp.getsInstance().addActivity(SetPasswordBackActivity.this);
		// 60000 ms in total with one tick every 1000 ms, so the resend view stays locked for one
		// minute.
		time = new TimeCount(60000, 1000);
		server = Server.getInstance();
		// 左右晃动动画
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		telphone=getIntent().getStringExtra("telphone");
		backPswBtn = (Button) findViewById(R.id.send_QueryPSW_Btn);
		qery_User_phone_edit = (EditText) findViewById(R.id.qery_User_phone_edit);
		tvCode = (TextView) findViewById(R.id.tv_code);
		// The anonymous listener set further down replaces this one, so the activity's own onClick
		// only serves backPswBtn.
		tvCode.setOnClickListener(this);
		backPswBtn.setOnClickListener(this);
		time.start();
		tvCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvCode.setTextColor(getResources().getColor(R.color.white));
				tvCode.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				boolean isNetFlag = ValidateTools
						.isNetworkConnected(SetPasswordBackActivity.this);
				if (isNetFlag) {
					initBaseProDiolog("发送验证码...");
					map.clear();			
					map.put("mobile", telphone);
					// smsType 3 goes with the send-code request. The thread works on a copy of
					// map, so a later clear of map on the main thread cannot change what it sends.
					map.put("smsType", 3);
					final HashMap<String, Object> params = new HashMap<String, Object>(map);
					new Thread() {
						public void run() {
							handler.obtainMessage(1, server.sendCode(params)).sendToTarget();
						}
					}.start();
				} else {
					toast.showToast("请检查网络是否断开？");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		String codeCheck = qery_User_phone_edit.getText().toString();
		if (TextUtils.isEmpty(codeCheck)) {
			qery_User_phone_edit.requestFocus();
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// map is not cleared here, so after a resend the copy also carries the mobile and
			// smsType entries left by that request.
			map.put("userTelephone", telphone);
			map.put("code", codeCheck);
			final HashMap<String, Object> params = new HashMap<String, Object>(map);
			new Thread() {
				public void run() {
					handler.obtainMessage(0, server.findBackPassword(params)).sendToTarget();
				}
			}.start();

		}
	}

	Animation shake;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both request kinds store their reply in the shared result field before branching; a
			// null reply dismisses the progress dialog and shows nothing.
			result = (AnalyticalResult) msg.obj;
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				if (result == null) {
					return;
				}
				String code = result.getCODE();
				// An empty CODE shows nothing, and any value not listed below is passed over
				// silently as well.
				if (code.length() > 0) {
					if (code.equals("0")) {
						toast.showToast("输入账户或者密码错误");
					} else if (code.equals("1")) {				
				       // On success the phone number is saved to shared preferences under
				       // Constant.Save_user_telphone before the screen finishes.
				       SharedPreferencesSave.getInstance(SetPasswordBackActivity.this).saveStringValue(Constant.Save_user_telphone, telphone);						
						toast.showToast("找回密码成功!");
						Intent intent = new Intent();						
						intent.setClass(SetPasswordBackActivity.this,
								LoginActivity.class);
						SetPasswordBackActivity.this.overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
						SetPasswordBackActivity.this.finish();
					} else if (code.equals("5")) {
						toast.showToast("服务器异常...");
					} else if (code.equals("7")) {
						toast.showToast("与服务器断开连接,请检查网络...");
					} else if (code.equals("8")) {
						toast.showToast("验证码超时");
					} else if (code.equals("9")) {
						toast.showToast("验证码错误");
					}

				}

				break;
			case 1:
				dismissBaseProDialog();
				if (result == null) {
					return;
				}
				String sendResultCode = result.getCODE();
				if (sendResultCode.equals("0")) {
					toast.showToast("验证码发送失败...");
				} else if (sendResultCode.equals("1")) {
					// A successful send restarts the countdown, which locks the resend view for
					// another minute.
					time.start();
					toast.showToast("验证码五分钟内有效");
				} else if (sendResultCode.equals("2")) {
					toast.showToast("验证码发送超时...");
				} else if (sendResultCode.equals("5")) {
					toast.showToast("服务器异常...");
				} else if (sendResultCode.equals("7")) {
					toast.showToast("与服务器断开连接,请检查网络...");
				} else if (sendResultCode.equals("13")) {
					toast.showToast("五分钟之类无需重新验证");
				}
				break;
			default:
				break;
			}
		}
	};

	public void sendServeMethd(int type) {
		map.clear();
		map.put("", telphone);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(
					SetPasswordBackActivity.this);
			SetPasswordBackActivity.this.finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		return false;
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
	 * Drives the resend view: each tick makes it unclickable and shows the whole seconds left, and
	 * finish restores its label, background color and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			tvCode.setText("重新验证");
			tvCode.setBackgroundColor(getResources().getColor(
					R.color.guop_title_bg));
			tvCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setClickable(false);
			// Integer division drops the fraction; for example 59999 ms left shows as 59.
			tvCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
