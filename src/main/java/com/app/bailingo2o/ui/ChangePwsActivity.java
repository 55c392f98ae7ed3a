/*
 * Collects the old password and a new one, checks the old one against the locally saved login
 * password, and then asks the server to send an SMS verification code to the saved phone number. A
 * click validates the input on the UI thread, then runs server.sendCode on a background thread.
 * That thread stores the reply in the shared result field and posts message 1 to handler, which
 * reads it back on the main thread. When the reply code is "1" or "13", both passwords are passed
 * to UpdatePasswordBackActivity and this screen closes. Message 0 handles a password-change reply
 * and, on success, saves newPsw as the login password.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.MD5;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**
 * 
 * <p>
 * 修改密码
 * 
 */
@SuppressLint("HandlerLeak")
public class ChangePwsActivity extends BaseActivity {

	private EditText ChangePassword; // 原始密码
	/**
	 * The trimmed text of this field becomes newPsw, the new password.
	 */
	private EditText ChangeRerviePsw;// 重复输入密码
	private Button changDoneBtn; // 完成修改按钮
	private MD5 md5; // 密码加密
	private Button doneBtn;
	String userPhone;// 用户手机号

	/**
	 * Set on each valid click and read later by handler; they are the extras passed forward, and
	 * in case 0 newPsw is saved as the login password.
	 */
	private String newPsw, oldPsw; // 新密码, 旧密码
	/**
	 * Reused for each request and cleared first, so keys from an earlier request never carry over.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Written by the request thread; handler reads it only after that thread has posted its
	 * message.
	 */
	AnalyticalResult result = null;
	private Server server = null;
	
	Animation shake = null;
	ToastUtil toast = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.change_view_mian);
		toast = new ToastUtil(this);
		server = Server.createInstance(this);
		BailingApp.getsInstance().addActivity(this);
		
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		// Falls back to an empty string when no phone is saved, and the request then carries an
		// empty mobile.
		userPhone = SharedPreferencesSave.getInstance(ChangePwsActivity.this)
				.getStringValue(Constant.Save_user_telphone, "");

		ChangePassword = (EditText) findViewById(R.id.Change_Password_Edit);
		ChangeRerviePsw = (EditText) findViewById(R.id.Change_rever_Edit);
		changDoneBtn = (Button) findViewById(R.id.Change_Done_Btn);
		changDoneBtn.setOnClickListener(this);
		
		md5 = new MD5();
		// This is the same view as changDoneBtn, so onClick's comparison against changDoneBtn
		// matches it.
		doneBtn = (Button)findViewById(R.id.Change_Done_Btn);
		doneBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so the comparison always uses the currently saved password.
		String loginPwd = SharedPreferencesSave.getInstance(ChangePwsActivity.this).getStringValue(Constant.Save_Login_Password, "");
		if (v == changDoneBtn) {

			// 对比原始密码与登录密码是否一致
			oldPsw = ChangePassword.getText().toString().trim();
			// 新密码
			newPsw = ChangeRerviePsw.getText().toString().trim();

			// The checks run in order and stop at the first failure: empty old password, wrong old
			// password, empty new password, then new equal to old. For example, with old "abc"
			// (matching the saved password) and new "abc", only the last check fails.
			if (oldPsw.equals("")) {
				toast.showToast("旧密码不能为空");
				ChangePassword.requestFocus();
			} else if (!oldPsw.equals(loginPwd)) {
				toast.showToast("输入旧密码不正确");
				ChangePassword.requestFocus();
			} else if (newPsw.equals("")) {
				toast.showToast("新密码不能为空");
				ChangeRerviePsw.requestFocus();

			} else if (newPsw.equals(oldPsw)) {
				toast.showToast("新旧密码不能为一样");
				ChangeRerviePsw.requestFocus();
			} 
			else {
				initBaseProDiolog("开始提交数据...");
				boolean isNetFlag = ValidateTools.isNetworkConnected(ChangePwsActivity.this);
				if(isNetFlag){
					// When the network is up, the progress dialog is re-initialised with the
					// code-sending text.
					initBaseProDiolog("发送验证码...");
					map.clear();
					map.put("mobile", userPhone);
					map.put("smsType", 2);
					// The network call runs off the main thread, and handler brings the result
					// back to it for UI work.
					new Thread() {
						public void run() {
							result = server.sendCode(map);
							handler.sendEmptyMessage(1);
						}
					}.start();
				}else{
					// Closes the dialog opened above when there is no connection.
					dismissBaseProDialog();
					toast.showToast("请检查网络是否断开");
				}
			}

		} 

	}

	/**
	 * 处理器
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String code;
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				String c;
				if (result != null) {
					c = result.getCODE();
					// An empty code, or a code not listed below, shows nothing.
					if (c.length() > 0) {
						if (c.equals("0")) {
							toast.showToast("输入账户或者密码错误");
						} else if (c.equals("1")) {// 成功
							toast.showToast("修改密码成功...");
							// Keeps the saved password in step, so the next old-password check
							// compares against the new one.
							SharedPreferencesSave.getInstance(ChangePwsActivity.this).saveStringValue(Constant.Save_Login_Password, newPsw);
							finish();
							overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
						} else if (c.equals("5")) {
							toast.showToast("服务器异常...");
						} else if (c.equals("7")) {
							toast.showToast("与服务器断开连接,请检查网络...");
						} else if (c.equals("8")) {// 超时
							toast.showToast("验证码超时");
						} else if (c.equals("9")) {// 不一致
							toast.showToast("验证码错误");
						}
					}
				}
				break;
			case 1:
					dismissBaseProDialog();
					code = result.getCODE();
					// The intent is built for every reply but started only for codes "1" and "13".
					Intent intent= new Intent(ChangePwsActivity.this,UpdatePasswordBackActivity.class);
					intent.putExtra("oldP", oldPsw);
					intent.putExtra("newP", newPsw);
					if (code.equals("0")) {
						toast.showToast("验证码发送失败...");
					} else if (code.equals("1")) {
						toast.showToast("验证码五分钟内有效");
						ChangePwsActivity.this.startActivity(intent);
						ChangePwsActivity.this.finish();
					} else if (code.equals("2")) {
						toast.showToast("验证码发送超时...");
					} else if (code.equals("5")) {
						toast.showToast("服务器异常...");
					} else if (code.equals("7")) {
						toast.showToast("与服务器断开连接,请检查网络...");
					}else if(code.equals("13")){
						// Code "13" takes the same path as "1": the user moves on without a new
						// code.
						toast.showToast("五分钟内无需重新验证");
						ChangePwsActivity.this.startActivity(intent);
						ChangePwsActivity.this.finish();
					}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event, not auto-repeats, closes the screen; removeActivity runs
		// before finish to drop it from the app's activity list.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		// Returns false on every path, so the key is never reported as handled.
		return false;
	}

	/**
	 * 页面停留
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 暂停销毁
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

}
