/*
 * Runs the account screen: on each resume it reads the stored login flag, swaps the logged-in and
 * logged-out layouts, and fetches the user's details from Server on worker threads. The results
 * come back through the main-thread handler as message codes: 0 checks the fetch result, 1 fills
 * in balance, name and avatar, and 2 only closes the progress dialog. Recharge follows the same
 * pattern: the amount dialog's listener calls UserPayMoney, then handler cases 3 and 4 extract an
 * order string and pass it to AliPay. mHandler then reports the payment outcome. The fields map,
 * result, payResult, userID and the static userInfo carry state between these threads and steps.
 */
package com.app.bailingo2o;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.params.UserInfo;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.ui.AboutUserActivity;
import com.app.bailingo2o.ui.ChongzhiActivity;
import com.app.bailingo2o.ui.GeneraLizeActivity;
import com.app.bailingo2o.ui.LifeTipsAcivity;
import com.app.bailingo2o.ui.LoginActivity;
import com.app.bailingo2o.ui.RegistActivitOne;
import com.app.bailingo2o.ui.SetUserMessageActivity;
import com.app.bailingo2o.ui.UserShippingAddressActivity;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.Result;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的帐户Activity
 * 
 * 
 */
public class MyCountActivity extends BaseActivity {

	private ImageView backBtn;
	private ImageButton goSetMessage;
	/**
	 * Set in handler case 0 so the anonymous reader thread started there can hand it to readInput.
	 */
	private InputStream inputsteam;// 获取网络流的值
	private TextView cout_money;// 余额
	private TextView rechargeTextView;// 充值
	private TextView liftRemindTextview;// 生活提醒
	private TextView shippAddressTextView;// 收货地址
	private TextView aboutUsTextView;// 关于我们

	/**
	 * mHandler and the amount listener both call dismiss on this, so they expect it to hold the
	 * shown CzDialog.
	 */
	private CzDialog dialog;

	/**
	 * One Intent is reused for every navigation in onClick, so extras stay on it: "chooseOrder" is
	 * still present when a later click opens another activity.
	 */
	private Intent intent;

	/**
	 * Used as the what of the message posted after AliPay.pay returns; mHandler handles RQF_LOGIN
	 * in the same branch.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	private TextView loginText;// 登录
	private TextView RigstText;// 注册
	private LinearLayout noLoginLayout;// 未登录时显示的layout
	private LinearLayout yesLoginLayout;// 登录时显示的layout
	private TextView becomeExtensionTextView;
	private TextView setUserMesTextView;// 设置个人信息

	private TextView shipp_kefu;

	private ImageView showUserPhoto;//显示用户头像
	private TextView showName;// 显示我的用户名

	/**
	 * onResume starts the user-info fetch only while this is false.
	 */
	private boolean isServer = false;

	/**
	 * Replaced by readInput with optString("voucherNum"), which yields "" when the key is absent.
	 */
	private String voucherNum = "0";
	private String userID;
	private EditText inpuMeony;

	BltxUserModel userModel = null;
	private AnalyticalResult result = null;// 获取该方法返回的对象
	private AnalyticalResult payResult = null;// 支付信息返回结果

	/**
	 * Request parameters shared by the user fetch and the recharge call; each clears and refills
	 * it just before starting its worker thread.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private Server server = null;

	private ToastUtil toast = null;

	private CallDialog callDialog;
	private BitmapCacheTools bmpManager;
	
	/**
	 * Filled by initMetrics; both dialogs size themselves to displayWidth - 60, e.g. a
	 * 1080-pixel-wide screen gives a 1020-pixel dialog.
	 */
	int displayWidth = 0;
	int displayHeight = 0;

	/**
	 * Refreshed in onResume; gates the recharge, shipping address, promotion and profile clicks.
	 */
	boolean loginflag;

	/**
	 * Static, so it outlives this activity instance; readInput replaces it, handler case 1 reads
	 * it, and the profile click sends it along as an extra.
	 */
	public static UserInfo userInfo = new UserInfo();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initWediget, because the widgets are looked up in this
		// layout.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_account_activity);
		BailingApp.getsInstance().addActivity(this);
		
		// zone_normal serves as the default bitmap for the avatar cache.
		bmpManager = new BitmapCacheTools(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.zone_normal));
		intent = new Intent();
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		initWediget();
		
		// Runs before any click can open a dialog, so displayWidth is set by the time
		// initDialogSize reads it.
		initMetrics();
	}

	private void initMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
		
	}

	/**
	 * Binds the layout's views, hides the back button and routes every listed view's click to this
	 * activity's onClick.
	 */
	public void initWediget() {
		backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setVisibility(View.GONE);
		loginText = (TextView) findViewById(R.id.no_loging);
		RigstText = (TextView) findViewById(R.id.no_rigest);
		cout_money = (TextView) findViewById(R.id.set_count_moeny);// 账户余额
		rechargeTextView = (TextView) findViewById(R.id.recharge_money);// 充值
		liftRemindTextview = (TextView) findViewById(R.id.life_remind);// 生活提醒
		shippAddressTextView = (TextView) findViewById(R.id.shipp_address);// 收货地址
		shipp_kefu = (TextView) findViewById(R.id.shipp_kefu);
		aboutUsTextView = (TextView) findViewById(R.id.about_us);
		becomeExtensionTextView = (TextView) findViewById(R.id.become_extension);
		noLoginLayout = (LinearLayout) findViewById(R.id.no_loging_layout);
		yesLoginLayout = (LinearLayout) findViewById(R.id.yes_loging_layout);
		setUserMesTextView = (TextView) findViewById(R.id.set_user_message);
		goSetMessage = (ImageButton) findViewById(R.id.go_setMessage);
		showName = (TextView) findViewById(R.id.Set_myAccount);

		showUserPhoto = (ImageView) findViewById(R.id.Set_show_user_img);

		loginText.setOnClickListener(this);
		RigstText.setOnClickListener(this);
		goSetMessage.setOnClickListener(this);
		rechargeTextView.setOnClickListener(this);
		liftRemindTextview.setOnClickListener(this);
		shippAddressTextView.setOnClickListener(this);
		shipp_kefu.setOnClickListener(this);
		aboutUsTextView.setOnClickListener(this);
		becomeExtensionTextView.setOnClickListener(this);
		setUserMesTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		// Views are matched by identity. Login, register, life tips, about us and customer service
		// work without login; the other entries show "请先登录" when loginflag is false.
		if (v == loginText) {
			intent.setClass(MyCountActivity.this, LoginActivity.class);
			startActivity(intent);
		} else if (v == RigstText) {
			intent.setClass(MyCountActivity.this, RegistActivitOne.class);
			startActivity(intent);
		} else if (v == rechargeTextView) {
			if (loginflag) {
				intent.setClass(MyCountActivity.this, ChongzhiActivity.class);
				startActivity(intent);
			} else {
				toast.showToast("请先登录");
			}

		} else if (v == liftRemindTextview) {

			intent.setClass(MyCountActivity.this, LifeTipsAcivity.class);
			startActivity(intent);

		} else if (v == shippAddressTextView) {

			if (loginflag) {
				intent.setClass(MyCountActivity.this,
						UserShippingAddressActivity.class);
				intent.putExtra("chooseOrder", "no");
				startActivity(intent);
			} else {
				toast.showToast("请先登录");
			}

		} else if (shipp_kefu == v) {
			// A new CallDialog is built on every click, with its listener attached before show so
			// its onCreate can bind the buttons.
			callDialog = new CallDialog(this, R.style.cz_dialog);
			callDialog.setListener(new CallCancelDetermineListener());
			callDialog.show();
		}
		else if (v == aboutUsTextView) {
			intent.setClass(MyCountActivity.this, AboutUserActivity.class);
			startActivity(intent);

		} else if (v == becomeExtensionTextView) {
			if (loginflag) {
				intent.setClass(MyCountActivity.this, GeneraLizeActivity.class);
				startActivity(intent);
			} else {
				toast.showToast("请先登录");
			}

		} else if (v == setUserMesTextView || v == goSetMessage) {

			if (loginflag) {
				intent.setClass(MyCountActivity.this, SetUserMessageActivity.class);
				// Sends the userInfo from the last successful parse, or the empty one created at
				// class load if no fetch has completed.
				intent.putExtra("UserObjParmas", userInfo);
				startActivity(intent);
			} else {
				toast.showToast("请先登录");
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The login flag is refreshed on every resume, with or without network, so the gated clicks
		// in onClick never use a stale value.
		loginflag = SharedPreferencesSave.getInstance(MyCountActivity.this)
				.getBooleanValue(Constant.isLoginFlag, false);
		// Without network, only a toast is shown and both layouts keep their current visibility.
		if (ValidateTools.isNetWord(this)) {

			if (loginflag) {
				yesLoginLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.GONE);
				if (!isServer) {
					// The progress dialog opened here is closed by handler cases 0 (codes other
					// than "1"), 1 or 2.
					initBaseProDiolog("获取个人信息");
					/** 获取到的用户id **/
					userID = SharedPreferencesSave.getInstance(this)
							.getStringValue(Constant.Save_user_ID, "");

					// This thread only calls inintUserMessage, which starts another thread for the
					// network call.
					new Thread() {
						@Override
						public void run() {
							super.run();
							inintUserMessage();
						}

					}.start();
				}

			} else {
				yesLoginLayout.setVisibility(View.GONE);
				noLoginLayout.setVisibility(View.VISIBLE);
			}

		} else {
			toast.showToast("请检查网络是否断开？");
		}

	}

	/**
	 * 初始我的账户信息
	 */
	public void inintUserMessage() {
		map.clear();
		// The request carries the single key "userId", taken from preferences in onResume.
		map.put("userId", userID);

		new Thread() {
			@Override
			public void run() {

				// The worker stores the response in the shared field and then posts message 0, so
				// the handler reads result only after it has been written.
				MyCountActivity.this.result = MyCountActivity.this.server
						.getUserMessage(MyCountActivity.this.map);
				MyCountActivity.this.handler.sendEmptyMessage(0);

			}
		}.start();

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String code;
			switch (msg.what) {
			case 0:
				code = result.getCODE();
				// Codes handled: "0" fetch failed, "1" success with a body stream, "5" server
				// exception, "7" disconnected.
				if (code.equals("0")) {
					dismissBaseProDialog();
					toast.showToast("获取信息失败");
				} else if (code.equals("1")) {
					inputsteam = result.getInput();

					// Reading the body is moved off the main thread; readInput then posts message
					// 1 or 2.
					new Thread() {
						@Override
						public void run() {
							readInput(inputsteam);
						}
					}.start();
				} else if (code.equals("5")) {
					dismissBaseProDialog();
					toast.showToast("服务器异常");
				} else if (code.equals("7")) {
					dismissBaseProDialog();
					toast.showToast("与服务器断开连接了");
				}
				break;
			case 1:
				userModel = userInfo.getUser();
				String userName = userModel.getUserName();
				Double amout = userInfo.getAmount();
				userInfo.getVoucherNum();
				String userPhoto = userModel.getUserImage();
				// The photo name is saved to preferences before the null check, so a null name is
				// saved as well.
				SharedPreferencesSave.getInstance(MyCountActivity.this)
						.saveStringValue(Constant.Save_Login_user_Photo,
								userPhoto);

				// Utils.fomatDobule formats the balance text.
				cout_money.setText(Utils.fomatDobule(amout));

				showName.setText(userName);

				// 设置站位图片
				if (userPhoto == null) {
					showUserPhoto.setBackgroundResource(R.drawable.zone_normal);
				} else {

					// The avatar URL is userLogo + userID + "/smallImage/" + name, e.g. userID
					// "12" and photo "a.jpg" give userLogo + "12/smallImage/a.jpg".
					String userHeadUrl = GlobalConstant.userLogo + userID
							+ "/smallImage/" + userPhoto;
					try {
						bmpManager.loadBitmapDeful(GlobalConstant.userLogo
								+ userID + "/smallImage/" + userPhoto,
								showUserPhoto, BitmapFactory.decodeResource(
										MyCountActivity.this.getResources(),
										R.drawable.zone_normal), 100, 100);

					} catch (Throwable e) {
						// Catching Throwable also covers Errors raised while loading or decoding,
						// so the screen stays up with the placeholder.
						e.printStackTrace();
					}
				}
				dismissBaseProDialog();
				break;
			case 2:
				dismissBaseProDialog();
				break;
			case 3:// 调用充值方法返回结果
				// The dialog is closed before the code is checked; on "1" the work continues in
				// payreadInput on a worker thread, and any other code shows a toast.
				dismissBaseProDialog();
				String payCode = payResult.getCODE();
				if (payCode.equals("0")) {
					toast.showToast("获取信息失败...");
				} else if (payCode.equals("1")) {
					payInput = payResult.getInput();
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
			case 4:
				// msg.obj is the "params" string from payreadInput; AliPay.pay runs on its own
				// thread and the result string goes to mHandler as RQF_PAY.
				final String orderStr = (String) msg.obj;
				new Thread() {
					public void run() {
						AliPay alipay = new AliPay(MyCountActivity.this,
								mHandler);
						String result = alipay.pay(orderStr);

						Message msg = new Message();
						msg.what = RQF_PAY;
						msg.obj = result;
						MyCountActivity.this.mHandler.sendMessage(msg);
					}
				}.start();
				break;
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Result parses the pay result string; getResult gives the status compared below, and
			// a status outside these five changes nothing on screen.
			Result result = new Result((String) msg.obj);
			String results;
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN:
				results = result.getResult();
				if (results.equals("9000")) {
					dialog.dismiss();
					Toast.makeText(MyCountActivity.this, "充值成功",
							Toast.LENGTH_SHORT).show();
					// The success broadcast lets receivers of SELECT_ADDRES_BRO_6 react to the
					// recharge.
					sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
				} else if (results.equals("4000")) {
					dialog.dismiss();
					Toast.makeText(MyCountActivity.this, "系统异常",
							Toast.LENGTH_SHORT).show();
				} else if (results.equals("4001")) {
					dialog.dismiss();
					Toast.makeText(MyCountActivity.this, "订单参数错误",
							Toast.LENGTH_SHORT).show();
				} else if (results.equals("6001")) {
					dialog.dismiss();
					Toast.makeText(MyCountActivity.this, "用户取消支付",
							Toast.LENGTH_SHORT).show();
				} else if (results.equals("6002")) {
					dialog.dismiss();
					Toast.makeText(MyCountActivity.this, "网络连接异常",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	};

	InputStream payInput;

	/**
	 * Parses the body as a JSON object and takes its "params" string; a parse error or a missing
	 * key is swallowed and no message is posted.
	 */
	public void payreadInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			JSONObject jobb = (JSONObject) jsonParser.nextValue();
			String json = jobb.getString("params");

			if (jsonStr.equals("0")) {
				handler.sendEmptyMessage(2);
			} else {
				Message msg = new Message();
				msg.obj = json;
				msg.what = 4;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A body of exactly "0" sends message 2, which only closes the progress dialog.
	 */
	public void readInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);

		if (jsonStr.equals("0")) {
			handler.sendEmptyMessage(2);
		} else {

			try {
				// Both parses share one try block. If either throws, message 2 only dismisses the
				// dialog, so case 1 never reads a user that was not parsed.
				userInfo = JSONTools.anyUserInfoResult(jsonStr);

				JSONObject joObject = new JSONObject(jsonStr);
				voucherNum = joObject.optString("voucherNum");

			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				return;
			}
			// Sent only when the parse above succeeded.
			handler.sendEmptyMessage(1);

		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) unregisters the activity, finishes it and
		// plays the slide-down animation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	/**********************************************************************/
	class CzDialog extends Dialog {
		OnCancelDetermineListener listener;

		public void setListener(OnCancelDetermineListener listener) {
			this.listener = listener;
		}

		public CzDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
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

			inpuMeony = (EditText) view
					.findViewById(R.id.edit_Money_Number_zhifu_type);

			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			view.findViewById(R.id.tv_determine).setOnClickListener(listener);
		}

		private void initDialogSize() {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);

			// A 30-pixel margin on each side, centred, with the height wrapping the content.
			lp.width = displayWidth - 60;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);

		}
	}

	/**
	 * Handles the amount dialog's buttons: cancel only dismisses, while confirm starts the
	 * recharge request.
	 */
	class OnCancelDetermineListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				dialog.dismiss();
				break;
			case R.id.tv_determine:

				// userID is read again from preferences here instead of reusing the value from
				// onResume.
				userID = SharedPreferencesSave.getInstance(
						MyCountActivity.this).getStringValue(
						Constant.Save_user_ID, "");

				String comey = inpuMeony.getText().toString();
				// Only an empty amount is rejected here; any other text goes to the server as
				// total_fee.
				if (comey.equals("")) {
					toast.showToast("金额不能为空");
				} else {

					dialog.dismiss();

					initBaseProDiolog("调用充值方法中");
					map.clear();
					map.put("userId", userID);
					map.put("total_fee", comey);
					new Thread() {
						@Override
						public void run() {
							// The result is stored in the shared field before message 3 is posted,
							// so handler case 3 reads a value that has already been written.
							payResult = server.UserPayMoney(map);
							handler.sendEmptyMessage(3);
						}
					}.start();

				}

				break;
			}
		}
	}

	/** 固话点击拨打的dialog **/
	class CallDialog extends Dialog {
		CallCancelDetermineListener listener;

		public void setListener(CallCancelDetermineListener listener) {
			this.listener = listener;
		}

		public CallDialog(Context context, boolean cancelable,
				OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public CallDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.call_dialog, null);
			setContentView(view);
			initDialogSize();
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			// This number must match the tel: URI in CallCancelDetermineListener, which dials it
			// separately.
			tv_phone.setText("0000-12345678");

			view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
			view.findViewById(R.id.tv_determine).setOnClickListener(listener);
		}

		private void initDialogSize() {
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);

			lp.width = displayWidth - 60;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);

		}
	}

	class CallCancelDetermineListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				callDialog.dismiss();
				break;
			case R.id.tv_determine:
				Intent callIntent = new Intent();
				// ACTION_CALL dials at once without the dialer confirmation, which requires the
				// CALL_PHONE permission.
				callIntent.setAction(Intent.ACTION_CALL);
				Uri telUri = Uri.parse("tel:" + "0000-12345678");
				callIntent.setData(telUri);
				startActivity(callIntent);
				callDialog.dismiss();
				break;
			}
		}
	}

}
