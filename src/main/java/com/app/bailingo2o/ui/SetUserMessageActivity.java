/*
 * Shows the user's settings page, with balance, name, phone and avatar, plus entries to edit the
 * profile, change the password and log out. setValus fills the views from a UserInfo that the
 * starting intent passes under "UserObjParmas". If reading it throws, it uses the values saved in
 * preferences instead. Profile editing starts SetUserImageActivity for a result, and result code
 * 234 reloads the avatar from the returned image name. Logout clears the login flag, finishes the
 * tracked activities and restarts MainNewActivity with an "exit" extra.
 */
package com.app.bailingo2o.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.MainNewActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.params.UserInfo;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 用户设置详情
 */
public class SetUserMessageActivity extends BaseActivity{
	private ImageView brakBtn;
	private ImageView doneBtn;
	private TextView navContext;
	private TextView showName;
	private RelativeLayout changUserInfo;
	private RelativeLayout ChangaPSW;
	private TextView logoutBtn;
	private String userName,photoPath;
	private LinearLayout brakXML;
	private ImageView showImg;
	private String fileName;
	private AnalyticalResult result = null;
	private InputStream inputsteam;
	private BitmapCacheTools bmpManager;
	private TextView dowTxt;
	private Server server = null;
	private ToastUtil toast = null;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private int countPicNM=0;
	boolean DelPhotoFlag=false;
	boolean isFlag=false;
	private TextView CouponText;//优惠券
	private RelativeLayout clearPhoto;//		清楚缓存
	private TextView userMoney,userPhone;
	BltxUserModel userModel=new BltxUserModel();;
	private UserInfo userInfo=new UserInfo();;
	Long redNum;
	Double amout;
	String userID;
	long couponNum=0;
	private String userPhnu;
	boolean isStop=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BailingApp.getsInstance().addActivity(this);
		setContentView(R.layout.user_message_detial_activity);
		bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(getResources(),R.drawable.zone_normal));
		userID=SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID, "");
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		brakXML=(LinearLayout)findViewById(R.id.nav_linear_back_XML);
		brakBtn=(ImageView)findViewById(R.id.Navi_returnButton);
		navContext=(TextView)findViewById(R.id.Navi_Context_Text);
		doneBtn=(ImageView)findViewById(R.id.Navi_Done_Button);
		doneBtn.setVisibility(View.GONE);
		navContext.setText("设置");
		brakXML.setOnClickListener(this);
		
		changUserInfo=(RelativeLayout)findViewById(R.id.Changa_User_INFO);//设置个人信息
		ChangaPSW=(RelativeLayout)findViewById(R.id.Changa_User_Psw);//修改密码
		userMoney=(TextView)findViewById(R.id.show_User_Money);//余额
		showImg=(ImageView)findViewById(R.id.User_Photo_Setting);
		logoutBtn=(TextView)findViewById(R.id.Changa_User_logout);//登出
		showName=(TextView)findViewById(R.id.show_Name_User);
		userPhone=(TextView)findViewById(R.id.show_Name_phone_Num);
		changUserInfo.setOnClickListener(this);
		ChangaPSW.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		setValus();
	}
	private void setValus() {
		try {
			userInfo=(UserInfo)getIntent().getSerializableExtra("UserObjParmas");
			// With no extra, nothing is read from preferences either, and the balance, name and
			// phone keep their layout defaults.
			if(userInfo==null)return;
			userInfo.getUser();
			userInfo.getVoucherNum();
			userInfo.getAmount();
			// If the UserInfo carries no user, the getters below throw a NullPointerException, and
			// the catch fills the values from preferences.
			userModel=userInfo.getUser();
			amout=userInfo.getAmount();
			photoPath=userModel.getUserImage();
			userName=userModel.getUserName();
			userPhnu=userModel.getUserTelephone();
		} catch (Exception e) {
			photoPath=SharedPreferencesSave.getInstance(SetUserMessageActivity.this).getStringValue(Constant.Save_Login_user_Photo, "");
			userName=SharedPreferencesSave.getInstance(SetUserMessageActivity.this).getStringValue(Constant.Save_Login_Name, "");
			userPhnu=SharedPreferencesSave.getInstance(SetUserMessageActivity.this).getStringValue(Constant.Save_user_telphone, "");
			// The fallback has no saved balance, so it shows zero.
			amout=0.00;
		}
		
		userMoney.setText(Utils.fomatDobule(amout)+"元");
		showName.setText(userName);
		userPhone.setText(userPhnu);
		// Only a null name shows the placeholder. Any other name, even "", is loaded from the
		// server's smallImage folder, using the same URL shape as SetUserImageActivity.
		if(photoPath==null){
			showImg.setBackgroundResource(R.drawable.zone_normal);
		}else{
			try {
				bmpManager.loadBitmapDeful(GlobalConstant.userLogo + userID + "/smallImage/"+ photoPath, showImg, BitmapFactory.decodeResource(getResources(),R.drawable.zone_normal),100,100);
			}catch(Throwable e) {
				e.printStackTrace();
			}
		}	
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// A single intent serves whichever branch runs.
		Intent intent=new Intent();
		if(view==ChangaPSW){
			intent.setClass(SetUserMessageActivity.this, ChangePwsActivity.class);
			startActivity(intent);
			// This screen is removed from BailingApp's list but finish is not called here, unlike
			// the back branch below.
			BailingApp.getsInstance().removeActivity(SetUserMessageActivity.this);
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}else if(view==brakXML){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}else if(view==changUserInfo){
			intent.setClass(SetUserMessageActivity.this, SetUserImageActivity.class);
			// onActivityResult checks only the result code, not this request code 1234.
			startActivityForResult(intent, 1234);
			overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
		}else if(view==logoutBtn){
			// The flag is cleared before finishAll. MainNewActivity then starts with CLEAR_TOP and
			// "exit" set to true, and this activity finishes last.
			SharedPreferencesSave.getInstance(this).saveBooleanValue(Constant.isLoginFlag, false);
			BailingApp.getsInstance().finishAll();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
			Intent intentMain = new Intent(SetUserMessageActivity.this, MainNewActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentMain.putExtra("exit", true);
            startActivityForResult(intentMain, 0);
            finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back handling as SetUserImageActivity: only the first press acts, and the method
		// returns false.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			BailingApp.getsInstance().removeActivity(SetUserMessageActivity.this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}
		return false;
	}
	protected void onStop() {
		super.onStop();
		isStop=true;
	}
	protected void onResume() {
		super.onResume();
	}
	protected void onPause() {
		super.onPause();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	private class OrderBroadcastRecv extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
		}
	}
	public void regUnreadMessage() {
		IntentFilter filter = new IntentFilter();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only SetUserImageActivity's success path sets 234, and it always attaches an intent, so
		// data is not null here. An empty image name still loads a URL that ends in
		// "/smallImage/".
		if(resultCode==234){
			String imagePath=data.getStringExtra("imagePaht");
			if(imagePath!=null){
				try {
					try {
						bmpManager.loadBitmapDeful(GlobalConstant.userLogo + userID + "/smallImage/"+ imagePath, showImg, BitmapFactory.decodeResource(getResources(),R.drawable.zone_normal),100,100);
					}catch(Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
