/*
 * Shows the about screen with the installed version name and lets the user check for a newer
 * release. A tap on the check label runs prodUpdate, which sends a checkVersion request from a
 * worker thread and then signals mHandler on the main thread. mHandler reads the shared
 * updateResult field and, when the server code is "1", offers to start UpdateService with the
 * returned download address. A second handler drives a separate path: readInput reads a version
 * string from a stream on another thread, compares it with the installed versionCode, and leads
 * either to a browser-download dialog or to a toast. The back area and the back key both
 * unregister the activity from BailingApp and close it with a slide animation.
 */
package com.app.bailingo2o.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.service.UpdateService;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.getUrls;

import java.io.InputStream;
import java.util.HashMap;

/**
 * @说明： 关于我们
 */
public class AboutUserActivity extends BaseActivity {

	private LinearLayout brakXML;
	private ImageView brakBtn,doneBtn;
	private TextView navContext,checkUpdata,tvVersionCode;
	
	private AnalyticalResult result = null;
	
	private Server server = null;
	
	private ToastUtil toast = null;
	
	/**
	 * Stream taken from a result with code "1" and handed to readInput on a worker thread.
	 */
	InputStream orderrinput;
	/**
	 * versionName is the installed version name; jsonStr holds the text readInput last read, which
	 * dialoges later shows.
	 */
	private String versionName,jsonStr;
	/**
	 * Reused for every check; prodUpdate clears it first so keys from an earlier request never
	 * carry over.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Written by the worker thread in prodUpdate and read by mHandler once message 1 arrives.
	 */
	AnalyticalResult updateResult = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_aboutsus_activity);
		BailingApp.getsInstance().addActivity(this);
		toast = new ToastUtil(this);
		server = Server.createInstance(this);
		// If the package lookup throws, versionName keeps its previous value, which is null on
		// first creation, and the label shows that value.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			// ignore
		}
		
		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		brakBtn = (ImageView) findViewById(R.id.Navi_returnButton);
		tvVersionCode = (TextView)findViewById(R.id.tv_version_code);
		tvVersionCode.setText("百领天下版本" + versionName);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		doneBtn = (ImageView) findViewById(R.id.Navi_Done_Button);
		checkUpdata = (TextView) findViewById(R.id.check_App_updata_Btn);
		
		doneBtn.setVisibility(View.GONE);
		navContext.setText("关于我们");
		
		brakXML.setOnClickListener(this);
		checkUpdata.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == checkUpdata){
			prodUpdate();
		}else if(v == brakXML){
			BailingApp.getsInstance().removeActivity(this);
			// Only a hint to the VM to collect garbage; finish() does not depend on it.
			System.gc();  
			finish();
			//设置界面切换动画
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
	}

	public void prodUpdate(){
		//获取当前应用版本号
		String versionName = "";
		int versionCode = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Clearing first limits the request to the CMD and version keys.
		map.clear();
		map.put("CMD", "checkVersion");
		map.put("version", versionName);
		
		//后台判断版本号
		final HashMap<String, Object> params = new HashMap<String, Object>(map);
		// The worker gets its own copy, params, so a later click that clears map cannot change a
		// request still in flight; the network call runs off the main thread, and only the Handler
		// message touches the UI.
		new Thread(){
			public void run(){
				updateResult = server.oldHttpMethdoServer(params);
				// Sent only after updateResult is assigned, so mHandler sees this request's
				// result.
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	/**
	 * 版本检查结果处理
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null result shows nothing, and any code other than 0, 1, 5, 7 or 10 is ignored
				// without a message.
				if(updateResult != null){
					String code = updateResult.getCODE();
					if(code.equals("0")){
						toast.showToast("暂无版本更新");
					}else if(code.equals("1")){
						// For code "1", the DlS field is the download address later passed to
						// UpdateService.
						String url = updateResult.getDlS();
						dialoge(url);
					}else if(code.equals("5")){
						toast.showToast("解析错误情况");
					}else if(code.equals("7")){
						toast.showToast("服务器断开连接");
					}else if(code.equals("10")){
						toast.showToast("当前版本是最新版本");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				String code = result.getCODE();
				
				if (code.equals("0")) {
					toast.showToast("检查版本失败");
				} else if (code.equals("1")) {
					// Code "1" here means a version string can be read from the stream; reading it
					// is kept off the main thread.
					orderrinput = result.getInput();
					new Thread() {
						public void run() {
							readInput(orderrinput);
						}
					}.start();

				} else if (code.equals("5")) {
					toast.showToast("服务器异常");
				} else if (code.equals("7")) {
					toast.showToast("服务器断开,请检查网络...");
				}else if (code.equals("10")) {
					toast.showToast("版本无需更新");
				}
				break;
			// Sent by readInput when the server version is higher; dialoges reads jsonStr, which
			// readInput set before sending.
			case 1:
				dismissBaseProDialog();
				
				dialoges();
				break;
			// Sent by readInput when the server version is not higher than the installed one.
			case 2:
				Toast.makeText(AboutUserActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};


    /**
     * 从输入流读取服务器版本号并与当前版本比较
     */
    private void readInput(InputStream inputstream){
    	try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			int versionCode = info.versionCode;
			
			jsonStr = Utils.readInput(inputstream);
			
			// Dots are removed and the remaining digits are parsed as one integer, so "1.3" gives
			// 13 and "2.0.1" gives 201, which is then compared with the integer versionCode; with
			// versionCode 12, "1.3" counts as newer and "1.1" does not. A string that is not only
			// digits and dots throws NumberFormatException, which is caught below.
			int serverVersion = Integer.valueOf(jsonStr.replace(".", ""));
			
			if(serverVersion > versionCode){
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// On any failure no message reaches handler, so the user sees no result.
			e.printStackTrace();
		}
    }
    
   private void dialoges() {
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 builder.setTitle("有新版本");
	 builder.setMessage("是否下载最新版本：" + jsonStr);
	 builder.setPositiveButton("确定",
			 new DialogInterface.OnClickListener() {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
		 			new getUrls();
		 			Intent i = getUrls.getIntent(AboutUserActivity.this);
		 			// startActivity runs only when getUrls.judge returns false for this intent.
		 			boolean noBrowser = getUrls.judge(AboutUserActivity.this, i);
		 			if (!noBrowser) {
		 				startActivity(i);
		 			}
		 			dialog.dismiss();
		 		}
		 });
	 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 		dialog.dismiss();
		 }
	 });
	 builder.create();
	 // Not cancellable, so the user has to tap one of the two buttons to close the dialog.
	 builder.setCancelable(false);

	 builder.show();
   }
	
	private void dialoge(final String url) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("有新版本");
		 builder.setMessage("是否下载新版本\n");
		 builder.setPositiveButton("确定",
				 new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) { 
						//开启更新服务UpdateService
						Intent updateIntent = new Intent(AboutUserActivity.this, UpdateService.class);
						// UpdateService receives the download address under the key appUrl.
						updateIntent.putExtra("appUrl", url);
						startService(updateIntent);
						toast.showToast("后台下载中, 下载完之后请安装");
						arg0.dismiss();
					}
			  });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface arg0, int arg1) {
			 	arg0.dismiss();
			 }
		 });
		 builder.create();
		 builder.setCancelable(false);
		 builder.show();
	}

	/**
	 * 后退按钮 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checking for repeat count 0 closes the screen once per press even if the key is held
		// down; returning false for every key leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			System.gc();  
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		return false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause calls are paired in these two lifecycle methods.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
