/*
 * Tops up an account with a card number and card password. The button checks that both fields are
 * non-empty; requestChongzhi then fills the shared map and calls server.UserCaryMoney on a
 * background thread. That thread stores payResult and posts message 1, and handler shows a message
 * for each reply code and closes the screen on success. The title text comes from the "typeTitle"
 * intent extra.
 */
package com.app.bailingo2o.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ChongzhikaActivity extends BaseActivity {

	private TextView mTvTopTitle;
	private EditText tvKaHao, tvKaMi;
	private Button btnChongzhi;// 充值按钮
	private AnalyticalResult payResult = null;
	Server server = null; // 与服务器交互
	ToastUtil toast = null;// 提示信息
	private HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.chongzhikahao);
		BailingApp.getsInstance().addActivity(this);
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		initTitle();
	}

	// 初始化标题栏
	private void initTitle() {
		// 设置标题显示
		mTvTopTitle = (TextView) findViewById(R.id.Navi_Context_Text);
		// When the caller sends no "typeTitle" extra, as ChongzhiActivity does not, getStringExtra
		// returns null and the title shows empty.
		mTvTopTitle.setText(getIntent().getStringExtra("typeTitle"));
		// 返回设置值
		findViewById(R.id.nav_linear_back_XML).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 移除当前Activity
						BailingApp.getsInstance().removeActivity(ChongzhikaActivity.this);
						// Sets result code 801 before finish, so a caller that started this screen
						// for a result receives it.
						setResult(801);
						finish();
						overridePendingTransition(R.anim.slide_up_in,
								R.anim.slide_down_out);
					}
				});

		tvKaHao = (EditText) findViewById(R.id.tv_kahao);
		tvKaMi = (EditText) findViewById(R.id.tv_kami);

		btnChongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btnChongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because && short-circuits, an empty card number skips the password check, so
				// only one message appears at a time.
				if (isKaHao() && isKaMi()) {
					requestChongzhi();
				}
			}
		});

	}

	public void requestChongzhi() {
		map.clear();
		map.put("userId", SharedPreferencesSave.getInstance(ChongzhikaActivity.this).getStringValue(Constant.Save_user_ID, ""));
		String kahao = tvKaHao.getText().toString().trim();
		String kahaomi = tvKaMi.getText().toString().trim();
		map.put("cardNum",kahao);
		map.put("cardPws",kahaomi);
		// The type is always sent as "0" from this screen.
		map.put("type", "0");
		new Thread() {
			public void run() {
				// The network call stays off the main thread; message 1 tells handler that
				// payResult is ready.
				payResult = server.UserCaryMoney(map);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 充值请求完成后的返回信息
				dismissBaseProDialog();
				// Any code other than those listed falls to the generic error message.
				String Code = payResult.getCODE();
				if (Code.equals("0")) {
					toast.showToast("充值无效");
				} else if (Code.equals("1")) {
					toast.showToast("充值成功");
					// Only success closes the screen; on failure the entered values stay for a
					// retry.
					finish();
					overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
				} else if (Code.equals("5")) {
					toast.showToast("服务器异常");
				} else if (Code.equals("7")) {
					toast.showToast("当前网络断开");
				} else {
					toast.showToast("未知错误");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns true only when the trimmed card number is non-empty; whitespace-only input counts as
	 * empty, moves focus to the field and shows a message.
	 */
	public boolean isKaHao() {
		boolean isKaHao = false;
		String kahao = tvKaHao.getText().toString().trim();
		if (TextUtils.isEmpty(kahao)) {
			tvKaHao.requestFocus();
			Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isKaHao = true;
		}
		return isKaHao;
	}

	/**
	 * Same rule as isKaHao, applied to the card password field.
	 */
	public boolean isKaMi() {
		boolean isKaMi = false;
		String kami = tvKaMi.getText().toString().trim();
		if (TextUtils.isEmpty(kami)) {
			tvKaMi.requestFocus();
			Toast.makeText(this, "卡密不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isKaMi = true;
		}
		return isKaMi;
	}

}
