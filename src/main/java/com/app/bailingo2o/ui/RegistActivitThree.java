/*
 * Last registration step: takes a password, sends it to the server together with the phone saved
 * in step one, and on success opens LoginActivity prefilled with both. The click listener
 * validates the password and stores it in RegistActivitOne.registPam. StartRegist then sends the
 * request on a worker thread, and handler reads the shared result field when message 0 arrives.
 * Success asks BailingApp to finish all registered activities before this screen finishes.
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

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.RegistParms;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**registActvity第三步确认密码完成注册**/

public class RegistActivitThree extends BaseActivity {
	public  static RegistParms registPam = new RegistParms();
	 EditText pswEdit;
	 Button RegistDone;
	 Animation shake = null;
	 ToastUtil toast =null;
	 HashMap <String, Object> map =  new HashMap<String, Object>();
	 private static final int MSG_SET_ALIAS = 1001;
     AnalyticalResult result = null;
	 private Server server = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_three);
		
		BailingApp.getsInstance().addActivity(this);
		pswEdit =(EditText) findViewById(R.id.RegistName_Psw);
		RegistDone =(Button) findViewById(R.id.Regist_over);
		server = Server.createInstance(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		RegistDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    	// The trimmed password must be non-empty and at least 6 characters; for
			    	// example " 12345 " trims to 5 characters and is rejected.
			    	String psw =pswEdit.getText().toString().trim();
			    	if(psw.equals("")){
			    		toast.showToast("密码不为空");
			    		pswEdit.startAnimation(shake);
			    	}else if(psw.length()<6){
			    		toast.showToast("密码不少于6位");
			    		pswEdit.startAnimation(shake);
			    	}
			    	else {
			    		// The password is written into step one's shared instance, where the phone
			    		// already sits, so StartRegist reads both from one place.
			    		RegistActivitOne.registPam.setPsw(psw);
				      StartRegist();
					}	
			}
		});
		
		
	}

	public void StartRegist() {
		initBaseProDiolog("开始注册...");
		map.clear();
		map.put("userTelephone", RegistActivitOne.registPam.getPhone());
		map.put("userPassword", RegistActivitOne.registPam.getPsw());
		//保存电话
		SharedPreferencesSave.getInstance(this).saveStringValue(Constant.Save_user_telphone, RegistActivitOne.registPam.getPhone());
		
		// The phone was already saved to preferences above, so it is kept even when this check
		// fails and no request is sent.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			// The call waits on the network, so it runs off the main thread and posts message 0
			// once result is set.
			new Thread() {
				public void run() {
					result = server.userRigst(map);
					handler.sendEmptyMessage(0);

				}
			}.start();
		} else {
			dismissBaseProDialog();
			toast.showToast("请检查网络是否断开");
		}

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				String code = null;
				// A null result shows nothing, and an empty code is also ignored.
				if (result!=null) {
					code = result.getCODE();
					System.out.println("code"+code);
					if(code.length()>0){
						// Codes 0, 2, 3, 5, 7, 8 and 9 each map to a toast; any other code shows
						// nothing.
						if (code.equals("0")) {
							toast.showToast("注册失败,请检查网络");
						} else if (code.equals("1")) {
							
							// Static flags in Constant record the successful registration before
							// the screen switches to login.
							Constant.isResiToack=true;
							Constant.isLoginSuc = true;
							//带账号密码跳转登录界面
							Intent intent = new Intent(RegistActivitThree.this,LoginActivity.class);
							// LoginActivity receives the phone and the password under the extras
							// userNameKey and userPswKey.
							intent.putExtra("userNameKey", RegistActivitOne.registPam.getPhone());
							intent.putExtra("userPswKey", RegistActivitOne.registPam.getPsw());
							startActivity(intent);	                           
					        BailingApp.getsInstance().finishAll();
							Constant.isResiToack=true;
							finish();
							overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							
						} else if (code.equals("2")) {
							toast.showToast("该号码已注册");
						} else if (code.equals("3")) {
							toast.showToast("注册参数不合法");
						} else if (code.equals("5")) {
							toast.showToast("服务器异常");
						} else if (code.equals("7")) {
							toast.showToast("服务器断开，请检查网络");
						} else if (code.equals("8")) {
							toast.showToast("验证码超时");
						} else if (code.equals("9")) {
							toast.showToast("验证码错误");
						}
					}
				}
				break;
			default:
				break;
			}
		}

	};
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				try {
					String alia = (String) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	

			}
		}

	};

    public void Next(){
		 Intent intent = new Intent(RegistActivitThree.this,LoginActivity.class);
		 BailingApp.getsInstance().removeActivity(this);
		 finish();
		 overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		 startActivity(intent);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Same back handling as step one: only the first press removes the screen from
    	// BailingApp's list and closes it, and every key returns false.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
    		BailingApp.getsInstance().removeActivity(this);
    		finish();
    		overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);	
    	}
		return false;
    	
    }
}
