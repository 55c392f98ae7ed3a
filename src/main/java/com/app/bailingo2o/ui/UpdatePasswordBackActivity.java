/*
 * Completes a password change that an SMS code confirms. On creation it reads the old and new
 * passwords from the launching intent and the stored phone number, then starts a one-minute lock
 * on the code button. The code button asks the server to send a code, and the submit button sends
 * the phone, the passwords and the typed code. Each server call runs on a worker thread that
 * stores the reply in the shared result field and posts message 1 (code sent) or 0 (password
 * changed). The handler then reads the reply code on the main thread and shows a toast, saves the
 * new password or closes the screen.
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

public class UpdatePasswordBackActivity extends BaseActivity {

	private Button backPswBtn;
	/**
	 * Holds the request parameters for both calls; each click clears and refills it, and the
	 * worker thread reads it after the click returns.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	private EditText qery_User_phone_edit;
	private TextView tvCode;// 发送验证码按钮
	private TimeCount time;// 倒计时内容
	private Server server = null;
	/**
	 * The worker threads write this and the handler reads it once the matching message arrives.
	 */
	AnalyticalResult result = null;
	Animation shake;
	ToastUtil toast;
	private String telphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ---设置为没有标题---
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_psw_back_activity);
		BailingApp.getsInstance().addActivity(this);
		// These extras are sent in the password request, and newP is saved locally when the change
		// succeeds.
		oldP = getIntent().getStringExtra("oldP");
		newP = getIntent().getStringExtra("newP");
		// The countdown runs 60,000 ms in 1,000 ms ticks, so the label shows whole seconds until
		// it finishes.
		time = new TimeCount(60000, 1000);
		server = Server.getInstance();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(UpdatePasswordBackActivity.this);
		// Both requests send this phone number; it defaults to an empty string when none is
		// stored.
		telphone = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_user_telphone, "");
		backPswBtn = (Button) findViewById(R.id.send_QueryPSW_Btn);
		qery_User_phone_edit = (EditText) findViewById(R.id.qery_User_phone_edit);
		tvCode = (TextView) findViewById(R.id.tv_code);
		// The anonymous listener set below replaces this registration, so code-button taps go
		// there and only submit taps reach onClick.
		tvCode.setOnClickListener(this);
		backPswBtn.setOnClickListener(this);
		// The timer starts at once, so onTick keeps the code button unclickable for the first
		// minute.
		time.start();
		tvCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvCode.setTextColor(getResources().getColor(R.color.white));
				tvCode.setBackgroundColor(getResources().getColor(R.color.gray));
				boolean isNetFlag = ValidateTools
						.isNetworkConnected(UpdatePasswordBackActivity.this);
				if (isNetFlag) {
					initBaseProDiolog("发送验证码");
					map.clear();
					map.put("mobile", telphone);
					map.put("smsType", 2);
					new Thread() {

						public void run() {
							result = server.sendCode(map);
							// Message 1 makes the handler read the reply as a send-code result.
							handler.sendEmptyMessage(1);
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
		if (backPswBtn == v) {
			String codeCheck = qery_User_phone_edit.getText().toString();

			// This checks only for empty text; spaces alone pass here but are trimmed away in the
			// code parameter.
			if (TextUtils.isEmpty(codeCheck)) {
				qery_User_phone_edit.requestFocus();
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				map.clear();
				map.put("userTelephone", telphone);
				map.put("oldPassword", getIntent().getStringExtra("oldP"));
				map.put("newPassword", getIntent().getStringExtra("newP"));
				// The new password is sent twice, so both new-password fields always match.
				map.put("RepeatPassword", getIntent().getStringExtra("newP"));
				map.put("code", qery_User_phone_edit.getText().toString().trim());
				new Thread() {

					public void run() {
						result = server.changePassword(map);
						// Message 0 routes the reply to the password-change branch.
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		}
	}

	public void sendServeMethd(int type) {
		map.clear();
		map.put("", telphone);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvCode.setText("重新验证");
			tvCode.setBackgroundColor(getResources().getColor(
					R.color.guop_title_bg));
			tvCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvCode.setClickable(false);
			// Integer division gives whole seconds, for example 42,300 ms left shows 42.
			tvCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * This is created with the activity on the main thread, so its messages can touch views and
	 * show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				if (result != null) {
					String code = result.getCODE();
					// An empty code, or one not listed below, shows nothing.
					if (code.length() > 0) {
						if (code.equals("0")) {
							toast.showToast("输入账户或者密码错误");
						} else if (code.equals("1")) {
							// On success the phone and new password are stored so later logins use
							// them, then the screen closes.
							SharedPreferencesSave.getInstance(
									UpdatePasswordBackActivity.this)
									.saveStringValue(Constant.Save_user_telphone,
											telphone);
							SharedPreferencesSave.getInstance(UpdatePasswordBackActivity.this)
									.saveStringValue(Constant.Save_Login_Password,newP);
							toast.showToast("更新密码成功");
							Intent intent = new Intent();
							intent.setClass(UpdatePasswordBackActivity.this,
									LoginActivity.class);
							finish();
							overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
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
				}
				break;
			case 1:
				dismissBaseProDialog();
				String code = result.getCODE();
				if (code.equals("0")) {
					toast.showToast("验证码发送失败...");
				} else if (code.equals("1")) {
					// A successful send restarts the countdown, so another request must wait a
					// minute.
					time.start();
					toast.showToast("验证码五分钟内有效");
				} else if (code.equals("2")) {
					toast.showToast("验证码发送超时...");
				} else if (code.equals("5")) {
					toast.showToast("服务器异常...");
				} else if (code.equals("7")) {
					toast.showToast("与服务器断开连接,请检查网络...");
				} else if (code.equals("13")) {
					toast.showToast("五分钟之类无需重新验证");
				}
				break;

			default:
				break;
			}
		}
	};

	// --------返回重写的方法-----------------------------------
	/**
	 * 重写onKeyDown方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, since repeated key events are ignored; the activity is
		// removed from the app's list before it finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(
					UpdatePasswordBackActivity.this);
			this.finish();
			this.overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		return false;
	}

	private String oldP = "";
	private String newP = "";

	// ---开始启动Activity---
	protected void onResume() {
		super.onResume();

	}

	// ---开始暂停Activity---
	protected void onPause() {
		super.onPause();

	}

}
