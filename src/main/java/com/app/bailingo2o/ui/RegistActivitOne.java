/*
 * First registration step: checks the typed phone number, asks the server to send an SMS code and
 * moves on to RegistActivitTwo when the server accepts. The number is stored in the static
 * registPam, which the later steps read. The request runs on a worker thread that leaves its
 * answer in result and posts message 1 to handler on the main thread.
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
import android.widget.ImageView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.RegistParms;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**
 * 提交电话注册账户 (手机获验证码)
 *
 */
public class RegistActivitOne extends BaseActivity{
	/**
	 * Shared across the registration screens; RegistActivitThree reads the phone from this static
	 * instance and writes the password into it.
	 */
	public  static RegistParms registPam = new RegistParms();
    EditText numEeit;
    Animation shake = null;
    ToastUtil toast =null;
    Button registBtn;
    HashMap <String, Object> map =  new HashMap<String, Object>();
    AnalyticalResult result = null;
    
    private ImageView loginBack;
    private Server server = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_one);
		
		BailingApp.getsInstance().addActivity(this);
		server = Server.createInstance(this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		numEeit =(EditText) findViewById(R.id.RegistName_Number);
		registBtn=(Button) findViewById(R.id.Regist_Next_one);
		
	
		loginBack=(ImageView) findViewById(R.id.login_back);
		loginBack.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==loginBack){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}else if(v==registBtn)
		{
		    // The text is trimmed first, so a field holding only spaces counts as empty and shakes
		    // the input.
		    String numPhone = numEeit.getText().toString().trim();
		    if(numPhone.equals("")){
		    	toast.showToast("电话号码为空");
		    	numEeit.startAnimation(shake);
		    }else if(!Utils.validatePhoneNumber(numPhone)){
		    	toast.showToast("电话号码非法");
		    	numEeit.startAnimation(shake);
		    }else {
		    	// The phone is stored before the network check, so it is kept even when no code is
		    	// sent.
		    	registPam.setPhone(numPhone);
		    	
		    	initBaseProDiolog("发送验证码...");
		    	// When offline no thread is started, so the progress dialog opened just above is
		    	// closed here instead of in handler.
		    	boolean isNetFlag=ValidateTools.isNetworkConnected(this);
				if (isNetFlag) {
				     map.clear();
				     map.put("mobile", numPhone);
					 map.put("smsType", 1);
				     new Thread() {
						public void run() {
						  	result = server.sendCode(map);
				            handler.sendEmptyMessage(1);
						}
					}.start();
				} else {
					dismissBaseProDialog();
					toast.showToast("请检查网络是否断开");
				}
		    }
		}
		
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissBaseProDialog();
				// Codes 1 (code sent) and 13 (an earlier code is still valid) both continue to
				// step two; 0, 2, 5 and 7 only show a toast, and any other code shows nothing.
				String CheckCode = result.getCODE();
				if(CheckCode.equals("0")){
				  toast.showToast("验证码发送失败...");
				}else if(CheckCode.equals("1")){
				  toast.showToast("请在五分钟内使用该验证码");
				  Next();
				}else if(CheckCode.equals("2")){
				  toast.showToast("改号已注册");
				}
				else if(CheckCode.equals("5")){
					toast.showToast("服务器异常...");
				}
				else if(CheckCode.equals("7")){
					toast.showToast("与服务器断开连接,请检查网络...");
				}else if(CheckCode.equals("13")){
					toast.showToast("验证码还有效");
					Next();
				}
				
				break;

			default:
				break;
			}
		}
		
	};
	public void Next(){
		 // finish() only schedules the close, so startActivity after it still opens step two.
		 Intent intent = new Intent(RegistActivitOne.this,RegistActivitTwo.class);
		 BailingApp.getsInstance().removeActivity(this);
		 finish();
		 overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		 startActivity(intent);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press removes this screen from BailingApp's list and closes it with the
		// slide animation; false is returned for every key.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);	
		}
		return false;
    	
    }
}
