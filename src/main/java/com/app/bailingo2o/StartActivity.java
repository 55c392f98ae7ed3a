/*
 * Splash screen that shows the welcome layout and, after SPLASH_LENGTH milliseconds, opens
 * MainNewActivity and finishes itself. JPush is told of each resume and pause. onDestroy drops the
 * pending delayed task, so leaving the splash early does not open the main page later.
 */
package com.app.bailingo2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.baidu.location.LocationClient;

public class StartActivity extends Activity {
	LocationClient mLocClient;
	boolean enterFristLoc = true;

	// 设置启动页面的时间长度(毫秒)
	private final long SPLASH_LENGTH = 2000;
	Handler handler = new Handler();
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		BailingApp.getsInstance().addActivity(this);
		Intent newTaskIntent = new Intent();
		newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		flag = SharedPreferencesSave.getInstance(this).getBooleanValue(
				Constant.isLoginFlag, false);
		// Runs on the main thread once the delay has passed, unless onDestroy has removed it
		// first.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(StartActivity.this,
						MainNewActivity.class);
				// Removed from the app-wide activity list before it finishes, as the matching step
				// to addActivity in onCreate.
				BailingApp.getsInstance().removeActivity(StartActivity.this);
				startActivity(intent);
				StartActivity.this.finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		}, SPLASH_LENGTH);

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 离开启动页后不再打开主页
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
