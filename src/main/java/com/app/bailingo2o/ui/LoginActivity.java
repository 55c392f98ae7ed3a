/*
 * Login screen that prefills phone and password, validates them and signs the user in through a
 * chain of threads and one Handler. onClick dispatches on each view's Integer tag. A valid login
 * sends the shared map to server.userLogin on a worker thread, stores the AnalyticalResult and
 * posts message 0. On code "1" the handler reads the response stream on another thread through
 * readInput, which stores loginUser and posts 1, or posts 2 when the body is "0". Message 1
 * persists the user's details, registers a push alias and leaves the screen.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.MainNewActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	private Button loginBtn;
	private EditText loginName, loginPassword;
	private TextView userRegistered, findPwd,navContext;
	private String userName, userPsw;
	/**
	 * Written by the login worker thread, then read by handler case 0 after the message that
	 * thread posts.
	 */
	private AnalyticalResult result = null;
	private Server server = null;
	private ToastUtil toast = null;
	private InputStream inputsteam;
	private Animation shake = null;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Filled by readInput on a background thread just before it posts message 1, which reads it.
	 */
	BltxUserModel loginUser;
	private SharedPreferences sharePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.longin_mian);
		BailingApp.getsInstance().addActivity(this);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.getDeviceId();
		JPushInterface.getRegistrationID(this);
		server = Server.createInstance(this);
	    toast = new ToastUtil(this);
		loginBtn = (Button) findViewById(R.id.loginButn);
		loginName = (EditText) findViewById(R.id.loginName);
		loginPassword = (EditText) findViewById(R.id.loginPassword);
		userRegistered = (TextView) findViewById(R.id.userRegistered);
		findPwd = (TextView) findViewById(R.id.findbackPassword);
		findPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userRegistered.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userRegistered.getPaint().setAntiAlias(true);// 设置画笔的锯齿效果
		findPwd.getPaint().setAntiAlias(true);
		findPwd.setText("找回密码");
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		navContext.setText("登陆");
		userRegistered.setText("新用户注册");
		// The flag is cleared as soon as it is read, so the credentials from the intent are used
		// once. Both extras must be present, since toString on a missing one throws
		// NullPointerException.
		if (Constant.isResiToack) {
			Constant.isResiToack = false;
			userName = getIntent().getStringExtra("userNameKey")
					.toString();
			userPsw = getIntent().getStringExtra("userPswKey")
					.toString();
		} else {
			// 手机
			userName = SharedPreferencesSave.getInstance(LoginActivity.this)
					.getStringValue(Constant.Save_user_telphone, "");
			// 密码
			userPsw = SharedPreferencesSave.getInstance(LoginActivity.this)
					.getStringValue(Constant.Save_Login_Password, "");
		}
		// When the values come from preferences, an empty string is used when nothing was saved,
		// which leaves the fields blank.
		loginName.setText(userName);
		loginPassword.setText(userPsw);
		loginBtn.setOnClickListener(this);
		userRegistered.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		// These tags are the keys onClick switches on: 0 is login, 1 registration and 2 password
		// recovery. A clicked view without an Integer tag would make the cast in onClick fail.
		loginBtn.setTag(0);
		userRegistered.setTag(1);
		findPwd.setTag(2);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// This local animation hides the shake field, which stays null.
		Animation	shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		final String loginNamText = loginName.getText().toString().trim();
		// The password is not trimmed for the checks below but is trimmed when sent and when
		// saved: "abc12 " passes the six-character check, yet "abc12" is sent.
		final String loginPswText = loginPassword.getText().toString();
		int key = (Integer) v.getTag();
        switch (key) {
		case 0: // 登录
			// Checks run in order and stop at the first failure, which shows a toast and shakes
			// the field at fault. The phone must be non-empty and pass Utils.validatePhoneNumber;
			// the password must be non-empty and at least 6 characters.
			if (loginNamText.equals("")) {
				toast.showToast("用户电话为空");
				loginName.startAnimation(shake);
			} else if (!Utils.validatePhoneNumber(loginName.getText().toString().trim())) {
					toast.showToast("用户电话非法");
					loginName.startAnimation(shake);
			} else if (loginPswText.equals("")) {
				toast.showToast("用户密码为空");
				loginPassword.startAnimation(shake);
			} else if (loginPswText.length() < 6) {
				toast.showToast("用户密码少于6位");
				loginPassword.startAnimation(shake);
			} else {
				// Without a connection no request starts and only a toast is shown.
				boolean isNetFlag = ValidateTools.isNetworkConnected(LoginActivity.this);
				if (isNetFlag) {
					// The shared map is cleared each time, so only the two current fields are
					// sent.
					map.clear();
					map.put("userTelephone", loginName.getText().toString().trim());
					map.put("userPassword", loginPassword.getText().toString().trim());
					new Thread() {
						@SuppressLint("HandlerLeak")
						@Override
						public void run() {
							try {
								initBaseProDiolog("正在登录");
								// Blocking network call kept off the main thread. Message 0 is
								// posted only if it returns; an exception goes to the catch
								// instead.
								result = server.userLogin(map);
								handler.sendEmptyMessage(0);
							} catch (Exception e) {
								toast.showToast(LoginActivity.this.getString(R.string.back_err));
							}
						}
					}.start();
				} else {
					toast.showToast("请检查网络是否断开");
				}
			}
			break;
		case 1: // 注册
			intent.setClass(this, RegistActivitOne.class);
			// Registration and password recovery both deregister and finish this screen before
			// starting the next one.
			BailingApp.getsInstance().removeActivity(LoginActivity.this);
			LoginActivity.this.finish();
			LoginActivity.this.overridePendingTransition(
					R.anim.slide_up_in, R.anim.slide_down_out);
			startActivity(intent);
			break;
		case 2: // 找回密码
			intent.setClass(this, FindPasswordBackActivity.class);
			BailingApp.getsInstance().removeActivity(LoginActivity.this);
			LoginActivity.this.finish();
			LoginActivity.this.overridePendingTransition(
					R.anim.slide_up_in, R.anim.slide_down_out);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result just closes the progress dialog, with no message shown.
				if(result==null){
					dismissBaseProDialog();
					return;
				}
				String code = result.getCODE();
				String dis = result.getDlS();
				if (code != null && code.length() > 0) {
					// Only code "1" is success. Its stream is read on a new thread because
					// readInput blocks, and the dialog stays open until message 1 or 2 closes it.
					if (code.equals("1")) {
							toast.showToast(dis);
							Constant.isLoginOk=true;
							inputsteam = result.getInput();
							new Thread(){
								@Override
								public void run() {
									readInput(inputsteam);
								}
							}.start();
						}else{
						// Any other non-empty code closes the dialog and shows the server's
						// description; an empty or null code only closes it.
						dismissBaseProDialog();
						try {
							toast.showToast(dis);
						} catch (Exception e) {
						}
					}
				} else {
					dismissBaseProDialog();
				}
				break;
			case 1:
				dismissBaseProDialog();
				if (loginUser != null) {
					String userNames = loginUser.getUserName();
					// The password saved is the trimmed field text, not a value from the response.
					String userPsws = loginPassword.getText().toString().trim();
					String userId = loginUser.getUserId();
					String userPhone = loginUser.getUserTelephone();
					String userImg = loginUser.getUserImage();
					String isStore = loginUser.getIsStore();
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_isStore,isStore);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_Login_user_Photo, userImg);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_Login_Name, userNames);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_Login_Password, userPsws);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_user_ID, userId);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveStringValue(Constant.Save_user_telphone, userPhone);
					SharedPreferencesSave.getInstance(LoginActivity.this).saveBooleanValue(Constant.isLoginFlag, true);
					// The user id becomes the push alias, and the callback ignores the outcome.
					JPushInterface.setAlias(LoginActivity.this, userId,new TagAliasCallback(){
						@Override
						public void gotResult(int code, String alias,Set<String> tags) {
					}});
					BailingApp.getsInstance().removeActivity(LoginActivity.this);
					// When Constant.isLoginSuc is false the screen simply finishes and returns to
					// its caller; otherwise MainNewActivity is started first.
					if(!Constant.isLoginSuc){
						LoginActivity.this.finish();
					}else{
						Intent	intent = new Intent(LoginActivity.this,MainNewActivity.class);
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}
					LoginActivity.this.overridePendingTransition(
							R.anim.slide_up_in, R.anim.slide_down_out);
				}
				break;
			case 2:
				dismissBaseProDialog();
				toast.showToast("登陆没有数据");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 数据解析
	 */
	public void readInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String isStore = jsonObj.optString("isStore");
		} catch (Exception e) {
		}
		// A body of exactly "0" means no user data and leads to message 2. Any other body is
		// parsed by JSONTools.AnyLoginJson into loginUser before message 1 is posted, so the
		// handler sees the new value.
		if (jsonStr.equals("0")) {
			handler.sendEmptyMessage(2);
		} else {
			loginUser = JSONTools.AnyLoginJson(jsonStr);
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, not auto-repeats. False is returned for every key, so
		// the event is not marked handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			LoginActivity.this.overridePendingTransition(R.anim.slide_up_in,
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
}
