/*
 * Lets a user ask to cancel an order by entering a reason and submitting it for the order id
 * passed in the launching Intent. A submit tap checks that the reason is not empty and that a
 * network connection exists. It then fills the shared map with the order id, the stored user id
 * and the reason, and calls server.orderOut on a worker thread. The worker stores the reply in
 * orederResult and signals handler, which on code "1" shows success and closes the screen, and
 * otherwise shows the server's message. The back area and the back key both close the screen with
 * a slide animation.
 */
package com.app.bailingo2o.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * @说明： 申请退单界面
 */
public class ApplyOrderBackActivity extends BaseActivity {

	private LinearLayout brakXML;
	private TextView Navi_Context_Text;
	
	private EditText remarks_edt;
	private TextView submit_tv;
	
	private String ordersId;
	
	private HashMap<String,Object> map = new HashMap<String,Object>();
	private AnalyticalResult orederResult = null;
	private Server server = null;
	
	private ToastUtil toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.apply_order_back_activity);
		
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		
		// Read once here; a launch without the ordersId extra leaves it null, and null is then
		// sent as the order id.
		ordersId = getIntent().getStringExtra("ordersId");
		
		initWigdt();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v == brakXML){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			//设置界面切换动画
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}else if(v == submit_tv){
			map.clear();
			boolean isNetFlag = ValidateTools.isNetworkConnected(this);
			String remarks = remarks_edt.getText().toString();
			// An empty string when no user id has been saved, and it is sent as is.
			String userID = SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID,"");
			if(remarks.equals("")){
				toast.showToast("理由不能为空");
			}else{
				// When offline nothing happens: no dialog and no message.
				if(isNetFlag){
					// Every branch of handler case 0 dismisses this progress dialog.
					initBaseProDiolog("正在提交");
					map.put("ordersId", ordersId);
					map.put("userId", userID);
					map.put("destroyNumRemarks", remarks);
					
					// orderOut receives the field map itself, so its contents must stay as filled
					// above until the request returns.
					new Thread(){
						public void run() {
							orederResult = server.orderOut(map);
							// Posted after orederResult is set, so handler reads this request's
							// result.
							handler.sendEmptyMessage(0);
						};
					}.start();
				}
			}
			
		}
	}
	
	public void initWigdt(){
		
		remarks_edt = (EditText) findViewById(R.id.remarks_edt);
		submit_tv = (TextView) findViewById(R.id.submit_apply);
		
		Navi_Context_Text = (TextView) findViewById(R.id.Navi_Context_Text);
		Navi_Context_Text.setText("退单");
		brakXML = (LinearLayout)findViewById(R.id.nav_linear_back_XML);
		
		brakXML.setOnClickListener(this);
		submit_tv.setOnClickListener(this);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				String code = orederResult.getCODE();
				String dis = orederResult.getDlS();

				if (code.equals("1")) {
						dismissBaseProDialog();
						toast.showToast("提交成功");
						BailingApp.getsInstance().removeActivity(ApplyOrderBackActivity.this);
						finish();
						//设置界面切换动画
						overridePendingTransition(R.anim.slide_up_in,
								R.anim.slide_down_out);
				} else {
					// If showing the server's message throws, a fixed failure message is shown
					// instead.
					try {
						toast.showToast(dis);
						dismissBaseProDialog();
						
					} catch (Exception e) {
						toast.showToast("提交失败");
						dismissBaseProDialog();
					}

				}

				break;

			default:
				break;
			}
		};
	};

	  /**
     * 后退按钮 
     */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	         
	        // Same close sequence as the back area plus a GC hint; the repeat check makes a held
	        // key close the screen only once.
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){  
	                  
	                BailingApp.getsInstance().removeActivity(this);
	                System.gc();  
					finish();
					overridePendingTransition(R.anim.slide_up_in,
							R.anim.slide_down_out);
	        }  
	        return false;  
	} 
}
