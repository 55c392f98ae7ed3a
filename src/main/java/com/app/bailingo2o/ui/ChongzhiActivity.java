/*
 * Offers two top-up paths: a card screen and an online payment through the AliPay SDK. For online
 * payment, the dialog collects an amount, and a background thread calls server.UserPayMoney and
 * posts message 3. Handler then reads the reply stream on another thread, which extracts the
 * "params" order string and posts it as message 4. Case 4 runs AliPay.pay on a worker thread and
 * posts the returned string to mHandler as RQF_PAY; mHandler parses it with Result and shows a
 * message for each known status. initMetrics must run before the dialog is shown, because the
 * dialog's width comes from the measured screen width.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 
 * <p>
 * 用户充值
 * 
 */
@SuppressLint("HandlerLeak")
public class ChongzhiActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * mHandler handles RQF_LOGIN through the same branch as RQF_PAY.
	 */
	private static final int RQF_LOGIN = 2;
	private static final int RQF_PAY = 1;
	private TextView navContext;// 导航标题
	private LinearLayout brakXML;
	private RelativeLayout relative_chongzhika,relative_alipay;
	private Server server;
	private AnalyticalResult result = null;
	/**
	 * Written by the request thread and read in handler case 3 after message 3 arrives.
	 */
	private AnalyticalResult payResult = null;
	private ToastUtil toast = null;
	private String userID;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private CzDialog dialog;
	private EditText inpuMeony;
	private InputStream inputsteam;
	InputStream payInput;
	/**
	 * Filled by initMetrics in onCreate; CzDialog sizes itself from displayWidth.
	 */
	int displayWidth=0,displayHeight=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi_type);
		server = Server.createInstance(this);
		userID = SharedPreferencesSave.getInstance(ChongzhiActivity.this).getStringValue(Constant.Save_user_ID, "");
		toast = new ToastUtil(this);
		initMetrics();
		relative_alipay = (RelativeLayout)findViewById(R.id.relative_alipay);
		
		relative_chongzhika = (RelativeLayout)findViewById(R.id.relative_chongzhika);
		relative_chongzhika.setOnClickListener(this);
		relative_alipay.setOnClickListener(this);
		brakXML = (LinearLayout)findViewById(R.id.nav_linear_back_XML);
		brakXML.setOnClickListener(this);
		navContext = (TextView)findViewById(R.id.Navi_Context_Text);
		navContext.setText("充值");
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but the ids differ, so at most one branch runs per click.
		if(v.getId()==R.id.relative_alipay){
			dialog = new CzDialog(this, R.style.cz_dialog);
			dialog.setListener(new OnCancelDetermineListener());
			dialog.show();
		}
		if(v.getId()==R.id.relative_chongzhika){
			Intent intent = new Intent();
			intent.setClass(ChongzhiActivity.this, ChongzhikaActivity.class);
			startActivity(intent);
		}
		if(v.getId()==R.id.nav_linear_back_XML ){
			// Removed from the app's activity list before finishing, with the slide-down
			// transition.
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}
	
	private void initMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only code "1" carries a usable stream, and payreadInput reads it on a new thread
			// because reading the stream may block.
			case 3:// 充值信息请求后的返回信息
				dismissBaseProDialog();
				String payCode = payResult.getCODE();
				if (payCode.equals("0")) {
					toast.showToast("获取信息失败...");
				} else if (payCode.equals("1")) {
					payInput = payResult.getInput();
					new Thread(){
						public void run() {
							payreadInput(payInput);
						};
					}.start();
				}else if (payCode.equals("5")) {
					toast.showToast("服务器异常");
				} else if (payCode.equals("7")) {
					toast.showToast("当前网络断开");
				} else {
					toast.showToast("未知错误");
				}
				break;
			case 4:// 调用充值页面
				// The order string that payreadInput took from the "params" field.
				final String orderStr = (String)msg.obj;
				new Thread() {
					public void run() {
						// pay returns its result string directly, so it runs on a worker thread
						// and the result is forwarded to mHandler as RQF_PAY.
						AliPay alipay = new AliPay(ChongzhiActivity.this, mHandler);
						String result = alipay.pay(orderStr);
						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}.start();
				break;
			default:
				break;
			}
		};
	};
	// 充值
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String results = "";
			// Built from msg.obj before the switch, so every message reaching mHandler is expected
			// to carry a string.
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_LOGIN:
			case RQF_PAY:
				results = resultObj.getResult();
				// Independent checks: each known status dismisses the dialog and shows its own
				// message, and "9000" also sends the SELECT_ADDRES_BRO_6 broadcast so registered
				// receivers learn of the success. Any other status shows nothing.
				if(results.equals("9000")){
					dialog.dismiss();
					Toast.makeText(ChongzhiActivity.this, "充值成功", 0).show();
					sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
				}if(results.equals("4000")){
					dialog.dismiss();
					Toast.makeText(ChongzhiActivity.this, "系统异常", 0).show();
				}if(results.equals("4001")){
					dialog.dismiss();
					Toast.makeText(ChongzhiActivity.this, "订单参数错误", 0).show();
				}if(results.equals("6001")){
					dialog.dismiss();
					Toast.makeText(ChongzhiActivity.this, "用户取消支付", 0).show();
				}if(results.equals("6002")){
					dialog.dismiss();
					Toast.makeText(ChongzhiActivity.this, "网络连接异常", 0).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Amount-entry dialog. onCreate attaches listener to both buttons, so setListener must be
	 * called before the first show().
	 */
	class CzDialog extends Dialog{
		OnCancelDetermineListener listener;
		public void setListener(OnCancelDetermineListener listener) {
			this.listener = listener;
		}
		public CzDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}
		public CzDialog(Context context, int theme) {
			super(context, theme);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.cz_dialog, null);
			setContentView(view);
			initDialogSize();
			// Assigns the activity's inpuMeony field, which OnCancelDetermineListener reads when
			// confirm is pressed.
			inpuMeony =(EditText)view.findViewById(R.id.edit_Money_Number_zhifu_type);
			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			view.findViewById(R.id.tv_determine).setOnClickListener(listener);
		}
		private void initDialogSize() {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// 60 pixels narrower than the screen, centred; for example, a 1080-pixel-wide display
			// gives a 1020-pixel dialog.
			lp.width = displayWidth-60; 
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
			dialogWindow.setAttributes(lp);
		}

	}
	
	class OnCancelDetermineListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				dialog.dismiss();
				break;
			case R.id.tv_determine:
				// The user ID is read again at confirm time, so the request uses the currently
				// saved value.
				userID = SharedPreferencesSave.getInstance(ChongzhiActivity.this).getStringValue(Constant.Save_user_ID, "");
				String comey = inpuMeony.getText().toString();
				// Only empty input is rejected; the amount text goes to the server exactly as
				// typed, untrimmed.
				if(comey.equals("")){
					toast.showToast("金额不能为空");
				}else{
					dialog.dismiss();
					initBaseProDiolog("调用充值方法中");
					map.clear();
					map.put("userId", userID);
					map.put("total_fee", comey);
					new Thread() {
						public void run() {
							// Runs off the main thread; message 3 tells handler that payResult is
							// ready.
							payResult = server.UserPayMoney(map);
							handler.sendEmptyMessage(3);
						}
					}.start();
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Reads the whole stream into a string, parses it as a JSON object, and takes its "params"
	 * string as the order to pay. If the text is "0", message 2 is posted instead of message 4. A
	 * parse failure or a missing "params" is caught and ignored, so no message is posted and no
	 * payment starts.
	 */
	public void payreadInput(InputStream inputstream) {
		String json = null;
		json = Utils.readInput(inputstream);

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject rootobj = null;
		String res = "";

		try {
			rootobj = (JSONObject) jsonParser.nextValue();
			res = rootobj.getString("params");
			if(json.equals("0")){
				handler.sendEmptyMessage(2);
			}else{
				Message msg = new Message();
				msg.obj = res;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}

	}

}
