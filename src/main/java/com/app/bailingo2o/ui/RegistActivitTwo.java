/*
 * Second registration step: checks the six-character SMS code against the phone number stored by
 * the previous step, then opens the third step. A tap on the next button checks the input locally.
 * If the network is up, a worker thread asks the server whether the code is right and posts
 * message 1. The handler then reads the shared result field on the main thread and turns its CODE
 * string into a toast or the next screen. Back shows a dialog that either restarts at login or
 * keeps waiting.
 */
package com.app.bailingo2o.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.RegistParms;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

public class RegistActivitTwo extends BaseActivity {
	public static RegistParms registPam=new RegistParms();
	EditText codeEeit;
	Button NextBtn;
	private String smsCodeStr;
	Animation shake = null;
	ToastUtil toast = null;
	HashMap<String, Object> map = new HashMap<String, Object>();
	AnalyticalResult result = null;
	private Server server = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_two);
		BailingApp.getsInstance().addActivity(RegistActivitTwo.this);
	    server = Server.createInstance(this);
		codeEeit=(EditText)findViewById(R.id.RegistName_Code);
		NextBtn=(Button)findViewById(R.id.Regist_Next_Two);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		toast=new ToastUtil(RegistActivitTwo.this);
		NextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the checks, so a code typed with surrounding spaces still counts
				// as six characters; for example ' 123456 ' passes the length test.
				smsCodeStr=codeEeit.getText().toString().trim();
				if(smsCodeStr.equals("")){
					toast.showToast("验证码为空");
					codeEeit.startAnimation(shake);	
				}
				else if(smsCodeStr.length() != 6){
					toast.showToast("验证码非法");
					codeEeit.startAnimation(shake);							
				}else{
					// Cleared on each attempt so no key from an earlier tap lingers; smsType 1
					// goes to the server together with the phone saved by step one.
					map.clear();
					map.put("userTelephone", RegistActivitOne.registPam.getPhone());
					map.put("smsType", 1);
					map.put("code", smsCodeStr);
					boolean isNetFlag = ValidateTools
							.isNetworkConnected(RegistActivitTwo.this);
					if(isNetFlag){
						// The server call runs off the main thread, on its own copy of the map. It
						// stores the reply in result, and message 1 hands it to the handler on the
						// main thread.
						final HashMap<String, Object> params = new HashMap<String, Object>(map);
						new Thread(){
							public void run() {
								result = server.isCodeRight(params);								
								handler.sendEmptyMessage(1);
							}
						}.start();
					}else{
						toast.showToast("请检查网络是否断开");
					}
				}
			}
		});
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 1:
				dismissBaseProDialog();
				// CODE '1' means accepted. Codes 0, 8, 9, 5 and 7 each show a toast, and any other
				// value leaves the screen as it is without a message.
				String CheckCode=result.getCODE();
				if (CheckCode.equals("0")) {
		
					toast.showToast("跳转失败");
				} else if (CheckCode.equals("1")) {
                   // The accepted code is stored on the registration params shared from step one,
                   // next to the phone number, where the later step can read it.
                   RegistActivitOne.registPam.setCode(smsCodeStr);
					Next();
				} else if (CheckCode.equals("8")) {
			
					toast.showToast("验证码已超时！请返回重新获取");
				} else if (CheckCode.equals("9")) {
					
		    		toast.showToast("验证码错误！请重新填写");
				} else if (CheckCode.equals("5")) {
				
					toast.showToast("服务器异常...");
				}
				else if (CheckCode.equals("7")) {
					toast.showToast("与服务器断开连接,请检查网络...");					
				} 
				break;
			default:
				break;
			}
		}
	};
	
	public void Next(){
		Intent intent  = new Intent(RegistActivitTwo.this, RegistActivitThree.class);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits this to the first press, so holding the back key down does
		// not stack several dialogs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(RegistActivitTwo.this);
			showDialog();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}
	/**
	 * The positive button abandons the code check: it deregisters and finishes this screen and
	 * opens login. The negative button only closes the dialog, leaving the code entry open.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("取消验证");
		builder.setMessage("验证码可能通信运营商略有延迟，你现在确定放弃验证");
		builder.setPositiveButton("重新开始",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(RegistActivitTwo.this, LoginActivity.class);
						BailingApp.getsInstance().removeActivity(RegistActivitTwo.this);
						RegistActivitTwo.this.finish();
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("等待", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}	
}
