/*
 * Both the title bar's back control and the back key go through back(), which removes the activity
 * from BailingApp's list before finishing it.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;

/**
 * 生活小贴士详情: the title of the tip and its page ("NewsUrl") in a WebView.
 */
public class LifeDetialView extends BaseActivity {
	private LinearLayout brakXML;
	private TextView showTitle;
	private WebView show_webView01;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.life_tips_detail);
		BailingApp.getsInstance().addActivity(this);
		String url = getIntent().getStringExtra("NewsUrl");
		String title = getIntent().getStringExtra("newTitle");
		brakXML = (LinearLayout) findViewById(R.id.share_linear_back_XML);
		showTitle = (TextView) findViewById(R.id.show_title_share);
		show_webView01 = (WebView) findViewById(R.id.show_webView01);
		showTitle.setText(title);
		brakXML.setOnClickListener(this);
		show_webView01.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView, not in the browser.
		show_webView01.setWebViewClient(new WebViewClient());
		// A null or empty NewsUrl leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			show_webView01.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == brakXML) {
			back();
		}
	}

	/**
	 * The single exit path: unregister from BailingApp, finish, then set the slide-down animation,
	 * which must come after finish to apply.
	 */
	public void back() {
		BailingApp.getsInstance().removeActivity(this);
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves the screen; it does not step back through the WebView's page history.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
