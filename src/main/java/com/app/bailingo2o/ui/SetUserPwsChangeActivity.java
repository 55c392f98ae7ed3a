/*
 * Lets the user change their password, confirmed by an SMS code, and locks the send-code button
 * behind a 60-second countdown. Both buttons clear and refill the shared map with request
 * parameters, then start a worker thread that only posts a message to the handler: 0 for the
 * password change, 1 for the code request. The handler reads the shared result's code. Code "1" on
 * message 0 stores newPsw as the saved login password and closes the screen. Code "1" on message 1
 * starts the TimeCount countdown.
 */
package com.app.bailingo2o.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

public class SetUserPwsChangeActivity extends BaseActivity {
	private EditText ChangePassword;
	private EditText ChangeRerviePsw;
	private Button changDoneBtn;
	private String oldPsw;
	private String newPsw;
	String userPhone;
	/**
	 * One map instance is shared by both requests and cleared before each fill, so it only ever
	 * holds the parameters of the last button pressed.
	 */
	HashMap<String, Object> map = new HashMap<String,Object>();
	/**
	 * Read by the handler when a reply message arrives; while it is null, the handler only
	 * dismisses the progress dialog and shows nothing.
	 */
	AnalyticalResult result = null;
	private Server server = null;
	Animation shake = null;
	ToastUtil toast = null;
	private Button sendCheckPCode;
	private EditText EditCode;
	private Button doneBtn;
	/**计时器*/
	private TimeCount time; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.use_pws_change);
		toast = new ToastUtil(this);
		server = Server.createInstance(this);
		BailingApp.getsInstance().addActivity(SetUserPwsChangeActivity.this);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		toast = new ToastUtil(this);
		// The stored phone number falls back to "" when none is saved, and it is sent as "phone"
		// in both requests.
		userPhone = SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_telphone, "");
		ChangePassword = (EditText) this.findViewById(R.id.Change_Password_Edit);
		ChangeRerviePsw = (EditText) this.findViewById(R.id.Change_rever_Edit);
		changDoneBtn = (Button) this.findViewById(R.id.Change_Done_Btn);
		changDoneBtn.setOnClickListener(this);
		
		sendCheckPCode = (Button) this.findViewById(R.id.send_chang_psw_Btn);
		sendCheckPCode.setOnClickListener(this);
		
		EditCode = (EditText) this.findViewById(R.id.Change_Check_Edit_code);
		doneBtn = (Button) this.findViewById(R.id.Change_Done_Btn);
		doneBtn.setOnClickListener(this);
		// 60000 ms total with 1000 ms ticks gives a 60-second countdown that updates the button
		// once a second; it is created here but started only after a successful send-code reply.
		time = new TimeCount(60000, 1000);
	}
	
	public void onClick(View v){ 
		if(v == changDoneBtn){ 
			// Both fields are trimmed, so input made only of spaces counts as empty and is
			// rejected by the checks below.
			oldPsw = ChangePassword.getText().toString().trim();
			newPsw = ChangeRerviePsw.getText().toString().trim();
			if(oldPsw.equals("")){
				toast.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			}else if(newPsw.equals("")){
				toast.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			}else if(newPsw.equals(oldPsw)){
				toast.showToast("\u65b0\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u4e00\u6837");
			}else{
				// The code is not trimmed, so a single space passes the empty check and is sent as
				// is.
				String codeCheck = EditCode.getText().toString();
				if(codeCheck.equals("")){
					toast.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
				}else{
					// The dialog is shown before the network check, which is why the offline
					// branch must dismiss it again, or it would stay on screen.
					initBaseProDiolog("\u5f00\u59cb\u63d0\u4ea4\u6570\u636e...");
					boolean isNetFlag = ValidateTools.isNetworkConnected(SetUserPwsChangeActivity.this);
					if(isNetFlag){
						// Clearing first removes the "smsType" entry a previous send-code tap may
						// have left, so only these four keys go out.
						map.clear();
						map.put("phone",userPhone);
						map.put("oldPwd",oldPsw);
						map.put("newPwd",newPsw);
						map.put("smsCode",codeCheck);
						// The thread does nothing but post message 0; the handler runs the reply
						// on the main thread because it was created there as a field of the
						// activity.
						new Thread(){
							@Override
							public void run() {
								handler.sendEmptyMessage(0);
								super.run();
							}
						}.start();
					}else{
						dismissBaseProDialog();
						toast.showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u65ad\u5f00");
					}
				}
			}
		}else if(v == sendCheckPCode){
			// When offline, this branch shows neither a dialog nor a toast, so the tap has no
			// visible effect.
			boolean isNetFlag = ValidateTools.isNetworkConnected(this);
			if(isNetFlag){
				initBaseProDiolog("\u53d1\u9001\u9a8c\u8bc1\u7801...");
				map.clear();
				map.put("phone",userPhone);
				// The map holds Object values, so the Integer 2 sits beside the String phone
				// number.
				map.put("smsType",2);
				new Thread(){
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
						super.run();
					}
				}.start();
			}
		}else if(v == doneBtn){
			String psw = ChangePassword.getText().toString().trim();
			String pswRe = ChangeRerviePsw.getText().toString().trim();
			if(psw.equals("") || pswRe.equals("")){
				toast.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			}else if(psw.length()<6){
				toast.showToast("\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4f4d\u6570");
			}else if(psw.equals(pswRe)){
				toast.showToast("\u65b0\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e00\u6837");
			}else{
				if(EditCode.equals("")){
					toast.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd");
				}else{
					ValidateTools.isNetworkConnected(SetUserPwsChangeActivity.this);
				}
			}
		}
	}
	
	public void sendServeMethd(int type){
		map.clear();
		map.put("", userPhone);
	}

	/**
	 * Message 0 answers the password change and message 1 answers the code request; both dismiss
	 * the progress dialog before looking at the result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				dismissBaseProDialog();
				if(result != null ){
			        String code = result.getCODE();
			        // An empty code, or any code not listed below, ends without a toast.
			        if(code.length()>0){
			        	if(code.equals("0")){
			        		toast.showToast("\u8f93\u5165\u8d26\u6237\u6216\u8005\u5bc6\u7801\u9519\u8bef");	
			        	}else if(code.equals("1")){
			        		toast.showToast("\u4fee\u6539\u5bc6\u7801\u6210\u529f...");	
			        		// The new password replaces the saved login password before finish(),
			        		// so later logins read the updated value.
			        		SharedPreferencesSave.getInstance(SetUserPwsChangeActivity.this).saveStringValue(Constant.Save_Login_Password,newPsw);
							finish();
							overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			        	}else if(code.equals("5")){
			        		toast.showToast("\u670d\u52a1\u5668\u5f02\u5e38...");	
			        	}else if(code.equals("7")){
			        		toast.showToast("\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5,\u8bf7\u68c0\u67e5\u7f51\u7edc...");	
			        	}else if(code.equals("8")){
			        		toast.showToast("\u9a8c\u8bc1\u7801\u8d85\u65f6");
			        	}else if(code.equals("9")){
			        		toast.showToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
			        	}
			        }
				}
				break;
			case 1:
				dismissBaseProDialog();
				if(result != null){
				String code = result.getCODE();
				 // Unlike case 0, there is no length check here; an empty code simply matches no
				 // branch.
				 if(code.equals("0")){
					 toast.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25...");
			      }else if(code.equals("1")){
			    	  toast.showToast("\u9a8c\u8bc1\u7801\u4e94\u5206\u949f\u5185\u6709\u6548");
			    	  // The countdown starts only on code "1", so failed sends leave the button
			    	  // clickable.
			    	  time.start();
			      }else if(code.equals("2")){      	     
			    	  toast.showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u8d85\u65f6...");
			      }else if(code.equals("5")){     	    
			    	  toast.showToast("\u670d\u52a1\u5668\u5f02\u5e38...");
			      }else if(code.equals("7")){
			    	  toast.showToast("\u4e0e\u670d\u52a1\u5668\u65ad\u5f00\u8fde\u63a5,\u8bf7\u68c0\u67e5\u7f51\u7edc...");
			      }else if(code.equals("13")){
			    	  toast.showToast("\u4e94\u5206\u949f\u5185\u65e0\u9700\u91cd\u65b0\u9a8c\u8bc1");
			      }
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * onTick keeps the button unclickable and shows the remaining whole seconds, e.g. 45300 ms
	 * left / 1000 = 45; onFinish makes it clickable again with a new label.
	 */
	class TimeCount extends CountDownTimer {       
		public TimeCount(long millisInFuture, long countDownInterval) {           
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔       
		}        
		@Override      
		public void onFinish() {//计时完毕时触发           
			sendCheckPCode.setText("\u91cd\u65b0\u9a8c\u8bc1");          
			sendCheckPCode.setClickable(true);       
		}        
		@Override        
		public void onTick(long millisUntilFinished){//计时过程显示             
			sendCheckPCode.setClickable(false);            
			sendCheckPCode.setText(millisUntilFinished /1000+"\u79d2");        
		}  
	}
	
	/**按键事件*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is handled; the activity leaves the app's
		// activity registry before finishing, and the method always returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		return false;
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}
}
