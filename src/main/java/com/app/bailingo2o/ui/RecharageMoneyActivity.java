/*
 * Lets the logged-in user top up a balance through Alipay. Tapping submit sends the saved user ID
 * and the typed amount to the server on a worker thread. handler then reads the returned stream on
 * a second thread, and payreadInput posts the parsed params string back as an order string, which
 * is passed to AliPay.pay on a third thread. The Alipay status is posted to mHandler, which turns
 * it into a toast and, on success, a broadcast. Threads hand results over only through the fields
 * payResult and payInput and through Message objects, so every toast and dialog change happens on
 * the main thread.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.util.Result;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 充值
 */

public class RecharageMoneyActivity extends BaseActivity{
	/**
	 * Message codes for mHandler; RQF_PAY is also the what value that payreadInput sends to
	 * handler, and because it equals 1 it lands in handler's case 1, which starts Alipay.
	 */
	private static final int RQF_PAY = 1; // 直接支付	
	private static final int RQF_LOGIN = 2; 
	private LinearLayout brakXML;
	private TextView navContext;
	private ImageView doneBtn;
	
	/**
	 * Response stream taken from payResult in handler's case 0 and then read by payreadInput on
	 * its own thread.
	 */
	InputStream payInput;
	Button submitBtn;
	String userID;
	Server server = null;
	ToastUtil toast = null;
	EditText inpuMeony = null;
	/**
	 * Written by the worker thread started in onClick and read in handler's case 0 only after that
	 * worker has posted message 0.
	 */
	private AnalyticalResult payResult = null;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	boolean PAY_YTPE_FLAG = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi_valuse_xml);
		
		server = Server.createInstance(RecharageMoneyActivity.this);
		toast = new ToastUtil(RecharageMoneyActivity.this);
		BailingApp.getsInstance().addActivity(this);
		Contextinit();
	}
	public void Contextinit(){
		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		doneBtn = (ImageView) findViewById(R.id.Navi_Done_Button);
		doneBtn.setVisibility(View.GONE);
		navContext.setText("充值");
	
		brakXML.setOnClickListener(this);
		
		inpuMeony = (EditText) findViewById(R.id.edit_Money_Number_zhifu_type);
		submitBtn = (Button) findViewById(R.id.Comint_service_butn);
		submitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v ==brakXML){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}else if(v==submitBtn){
			// The user ID is read from preferences on every submit and becomes an empty string
			// when none was saved.
			userID = SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID, "");
			String comey=inpuMeony.getText().toString();
			// Only an empty field is rejected; the text goes out as total_fee without any numeric
			// check.
			if(!comey.equals("")){
				initBaseProDiolog("调用充值方法中");
				map.clear();
				map.put("userId",userID);
				map.put("total_fee",comey);//充值金额
				// The server call runs off the main thread; its answer comes back through
				// payResult, followed by message 0.
				new Thread() {
					public void run() {							
						payResult = server.UserPayMoney(map);
						handler.sendEmptyMessage(0);
					}
				}.start();	
			}else{
				toast.showToast("金额不能为空");
			}
		
		}
		
		
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				// Code 1 means an order payload can be read; 0, 5 and 7 map to failure, server
				// error and lost network, and any other code shows a generic error.
				String payCode = payResult.getCODE();
				if (payCode.equals("0")) {
					toast.showToast("获取信息失败...");
				} else if (payCode.equals("1")) {
					payInput = payResult.getInput();
					// Reading the stream is network work too, so it is also moved off the main
					// thread.
					new Thread() {
						public void run() {
							payreadInput(payInput);							
						}
					}.start();
				} else if (payCode.equals("5")) {
					toast.showToast("服务器异常");
				} else if (payCode.equals("7")) {
					toast.showToast("当前网络断开");
				} else {
					toast.showToast("未知错误");
				}
				break;
			case 1:
				final String orderStr = (String)msg.obj;
				
				new Thread() {
					public void run() {
						// pay returns its status string directly, so the call runs on its own
						// thread and the result is posted to mHandler as RQF_PAY.
						AliPay alipay = new AliPay(RecharageMoneyActivity.this, mHandler);
						
						String result = alipay.pay(orderStr);

						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}.start();
				break;
			case 2:
				toast.showToast("充值失败");
				break;
			}
		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The raw Alipay string is wrapped in Result before the switch, so both cases share
			// one parsed value.
			Result result = new Result((String)msg.obj);
			switch (msg.what) {		
			
			case RQF_LOGIN:
			case RQF_PAY: {
				String results = result.getResult();
				// Status 9000 counts as success and sends the SELECT_ADDRES_BRO_6 broadcast; 4000,
				// 4001, 6001 and 6002 each get their own toast, and any other status shows
				// nothing.
				if (results.equals("9000")) {
					Toast.makeText(RecharageMoneyActivity.this, "充值成功", 0).show();		
					sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
				} else if (results.equals("4000")) {
					Toast.makeText(RecharageMoneyActivity.this, "系统异常", 0).show();
					
				} else if (results.equals("4001")) {
					Toast.makeText(RecharageMoneyActivity.this, "订单参数错误", 0).show();
					
				} else if (results.equals("6001")) {
					Toast.makeText(RecharageMoneyActivity.this, "用户取消支付", 0).show();
					
				} else if (results.equals("6002")) {
					Toast.makeText(RecharageMoneyActivity.this, "网络连接异常", 0).show();
				}
				break;
			}

			default:
				break;
			}
		};
	};
	public void payreadInput(InputStream inputStream) {
		String jsonStr = Utils.readInput(inputStream);
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			
			// Expects a JSON object whose params field holds the order string; a body that is not
			// an object, or one without params, throws and is reported as message 2.
			JSONObject resultObj = (JSONObject) jsonParser.nextValue();
			String json = resultObj.getString("params");
			if (jsonStr.equals("0")) {
				handler.sendEmptyMessage(2);
			} else {
				Message msg = new Message();
				msg.obj = json;
				msg.what = RQF_PAY;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
	}
	
	  @Override  
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  	 // Only the first back press, not key repeats, removes this screen from BailingApp's list
	  	 // and closes it; every key returns false.
	  	 if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	  		 BailingApp.getsInstance().removeActivity(this);
	  		 finish();
	  		 overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);	             
	     }     	  
	  	 return false;   
	       
	    } 
}
