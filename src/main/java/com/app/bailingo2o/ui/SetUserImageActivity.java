/*
 * Lets the user change their display name and pick a new avatar, then sends both to the server.
 * onCreate fills the name and avatar from saved preferences. Tapping the avatar opens a bottom
 * popup that offers the photo album or the camera. An image chosen there or cropped by the crop
 * library has its path stored in the static Constant.save_album_path, which the submit tap passes
 * to sendMethServer. The upload runs on a worker thread, and the handler then walks messages 0, 1
 * and 2 to save the new name and image, broadcast the change and return result code 234 to the
 * caller.
 */
package com.app.bailingo2o.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.ImageTools;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * 用户设置头像
 */
public class SetUserImageActivity extends BaseActivity implements View.OnClickListener,CropHandler{
	private ImageView brakBtn;
	private ImageView doneBtn;
	private TextView navContext;
	private EditText showName;
	private TextView changUserInfo;
	/**
	 * Both come from preferences; photoPath is the image name on the server, appended to the user
	 * logo URL under "/smallImage/".
	 */
	private String userName,photoPath;
	private LinearLayout brakXML;
	private ImageView showImg;
	private String fileName;
	/**
	 * Assigned on the upload thread just before message 0 is sent from that same thread, so
	 * handler case 0 reads the reply of the latest request.
	 */
	private AnalyticalResult result = null;
	private InputStream inputsteam;
	private BitmapCacheTools bmpManager;
	private TextView dowTxt;
	private Server server = null;
	private ToastUtil toast = null;
	/**
	 * Reused across submissions; each call overwrites the "userModel" entry.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private BltxUserModel updatedUser;
	/**
	 * Null until a submission with a non-empty path builds a one-item list; an empty path does not
	 * reassign it.
	 */
	private List<ImageItem> itemList = null;
	private int countPicNM=0;
	boolean isFlag=false;
	Uri photoUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_update_message_activity);
		BailingApp.getsInstance().addActivity(this);
		bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(getResources(),R.drawable.zone_normal));
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		userName = SharedPreferencesSave.getInstance(SetUserImageActivity.this).getStringValue(Constant.Save_Login_Name, "");
		photoPath=SharedPreferencesSave.getInstance(SetUserImageActivity.this).getStringValue(Constant.Save_Login_user_Photo, "");
		brakXML=(LinearLayout)findViewById(R.id.nav_linear_back_XML);
		brakBtn=(ImageView)findViewById(R.id.Navi_returnButton);
		navContext=(TextView)findViewById(R.id.Navi_Context_Text);
		doneBtn=(ImageView)findViewById(R.id.Navi_Done_Button);
		doneBtn.setVisibility(View.GONE);
		navContext.setText("编辑个人资料");
		brakXML.setOnClickListener(this);
		
		showName=(EditText)findViewById(R.id.show_Name_User_userChang);
		showName.setText(userName);
		changUserInfo=(TextView)findViewById(R.id.Changa_User_INFO_userChang);
		changUserInfo.setOnClickListener(this);
		showImg=(ImageView)findViewById(R.id.User_Photo_Setting_userChang);
		showImg.setOnClickListener(this);
		String userID=SharedPreferencesSave.getInstance(SetUserImageActivity.this).getStringValue(Constant.Save_user_ID, "");
		// An empty saved name leaves the layout's own image. An image-type name loads from the
		// server at 100x100 with zone_normal as placeholder, and any other name shows the bundled
		// user_imge_3.
		if(!photoPath.equals("")){
			if(Utils.checkEndsWithInStringArray(photoPath, getResources().getStringArray(R.array.fileEndingImage))){
				try {
					bmpManager.loadBitmapDeful(GlobalConstant.userLogo + userID + "/smallImage/"+ photoPath, showImg, BitmapFactory.decodeResource(getResources(),R.drawable.zone_normal),100,100);
					// Seeds the shared upload path with the current photo, so submitting without
					// picking a new image still passes a non-empty path to sendMethServer.
					Constant.save_album_path=Constant.Save_product_img+photoPath;
				}catch(Throwable e) {
					e.printStackTrace();
				}
			}else{
				showImg.setImageResource(R.drawable.user_imge_3);
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view==showImg){
			// The name field may hold focus, so its keyboard is closed before the popup slides up
			// from the bottom.
			InputMethodManager imm = (InputMethodManager) getSystemService(SetUserImageActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			new PopupWindows(this, showImg);
			Constant.ChangUser=true;
		}else if(view==brakXML){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}else if(view==changUserInfo){
			String userName=showName.getText().toString().trim();
			// The trimmed name is checked, so a name of only spaces counts as empty and sends no
			// request.
			if(userName.equals("")){
				toast.showToast("请填写好完整信息");
			}else{
				// The progress dialog opened here is closed by handler case 0, or again in case 1.
				initBaseProDiolog("提交个人信息...");
				sendMethServer(0,Constant.save_album_path,userName);
			}
		}
	}
	/**
	 * Serialises a BltxUserModel holding the given name and the saved user ID with fastjson, and
	 * wraps a non-empty path as a single ImageItem. server.updateUserMessage then runs off the
	 * main thread before message 0 tells the handler the reply is in result. path must not be
	 * null, because equals is called on it.
	 */
	public void sendMethServer(int flag, String path,String userName) {
		BltxUserModel user=new BltxUserModel();
		String userID = SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID, "");
		user.setUserName(userName);
		user.setUserId(userID);
		String userJson=JSON.toJSONString(user);
		map.put("userModel", userJson);
		if(!path.equals("")){
			itemList=new ArrayList<ImageItem>();
			ImageItem item=new ImageItem();
			item.imagePath=path;
			itemList.add(item);
		}
		new Thread() {
			@Override
			public void run() {
				result = server.updateUserMessage(map,itemList);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so every case runs there and may touch views. Message 0 means
	 * the reply arrived, 1 means updatedUser is parsed, and 2 means the server answered "0".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				// A null reply, or a code other than "0", "1", "5" or "7", only dismisses the
				// dialog, with no message shown.
				if (result == null) {
					break;
				}
				String code = result.getCODE();
				if(code.equals("0")){// 返回数据
					toast.showToast(result.getDlS());
				}else if (code.equals("1")) {// 成功
					// The reply stream is read on a further thread, because reading is blocking
					// I/O and this handler runs on the main thread.
					inputsteam = result.getInput();
					new Thread() {
						@Override
						public void run() {
							readInput(inputsteam);
						}
					}.start();// 启动线程
				} else if (code.equals("5")) {// 服务器异常
					toast.showToast("服务器异常");
				} else if (code.equals("7")) {// 提示无网络
					toast.showToast("网络断开");
				}
				break;
			case 1:
				toast.showToast("修改成功");
				dismissBaseProDialog();
				// Stays "" when parsing gave no user, so the result intent then carries an empty
				// image name.
				String userImg="";
				if (updatedUser != null) {
					String userName = updatedUser.getUserName();
					userImg = updatedUser.getUserImage();
					// Saving name and photo lets the next onCreate here, or the preference
					// fallback in SetUserMessageActivity, show the new values.
					SharedPreferencesSave.getInstance(SetUserImageActivity.this).saveStringValue(Constant.Save_Login_user_Photo,userImg);
					SharedPreferencesSave.getInstance(SetUserImageActivity.this).saveStringValue(Constant.Save_Login_Name, userName);
					showName.setText(userName);
				}
				BailingApp.getsInstance().removeActivity(SetUserImageActivity.this);
				sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_6));
				// SetUserMessageActivity reloads its avatar when it gets result code 234 and reads
				// the "imagePaht" key, so the code and the key spelling must match on both sides.
				Intent intent=new Intent();
				intent.putExtra("imagePaht", userImg);
				setResult(234, intent);
				finish();
				overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
				break;
			//用户更新信息失败
			case 2:
				toast.showToast("用户更新信息失败");
				break;
			}
		}
	};
	/**
	 * A body of exactly "0" means the update failed (message 2). Any other body is parsed into
	 * updatedUser before message 1 is sent, so case 1 reads the parsed model.
	 */
	public void readInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);
		if(jsonStr.equals("0")){
			handler.sendEmptyMessage(2);
		}else{
			updatedUser = JSONTools.anyUserMessageResult(jsonStr);
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * The picker's result is handled by onActivityResult's case 102, which redraws the preview
	 * from Constant.save_album_path.
	 */
	public void albumPhoto(){
		Intent intent = new Intent(); 
		intent.setClass(SetUserImageActivity.this, selePhotoAlbumActivity.class);
		startActivityForResult(intent, Constant.REQUEST_CODE_02);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照或裁剪返回时交给裁剪库处理
		if ((requestCode == 128 || requestCode == 127) && resultCode == RESULT_OK) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		switch (requestCode) {
			// Runs whatever the result code is. It decodes the image at the shared path through
			// ImageTools and shows it, and an IOException leaves the old preview in place.
			case 102:// 返回图片值
				try {
					Bitmap newbitmap = ImageTools.ImageCrop(ImageTools.revitionImageSize(Constant.save_album_path), true);
					showImg.setImageBitmap(newbitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}

	}
	
	public synchronized void uploadPhoto() {
	}

	/**
	 * Shows itself in its constructor as a full-screen popup anchored to the bottom, with album,
	 * camera and cancel buttons. Because the popup fills the screen, taps on the transparent area
	 * above the ll_popup sheet reach the touch listener. The empty BitmapDrawable background is
	 * what lets a PopupWindow react to outside touches.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.pup_album_photo_task,null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Example: if the sheet's top is at 900 px, a finger lifted at y = 400
					// dismisses, while one lifted at y = 950 does not. Returning true consumes
					// every touch either way.
					int height = view.findViewById(R.id.ll_popup).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			albumBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					albumPhoto();
					dismiss();
				}
			});
			cameraBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CropParams mCropParams = new CropParams();
					// The captured photo is written to the new CropParams' uri and returns with
					// request code 128, which onActivityResult hands to CropHelper.
					Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
					startActivityForResult(intent, 128);
					dismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Constant.ChangUser=true;
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key finishes the screen. The method still returns
		// false, so the key is not reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(SetUserImageActivity.this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below, as the JPush library expects for each visible
		// activity.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Handed to CropHelper through getCropParams when it handles a result.
	 */
	CropParams mCropParams = new CropParams();//初始化参数对象
		
	@Override
	public Activity getContext() {
		return SetUserImageActivity.this;
	}

	@Override
		public CropParams getCropParams() {
			return mCropParams;
		}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Storing the resolved path in the shared field is what makes the next submission upload
		// the cropped image rather than the earlier one.
		String realPathFromURI = getRealPathFromURI(uri);
		Constant.save_album_path=realPathFromURI;
        Bitmap bm = BitmapFactory.decodeFile(realPathFromURI.toString());
		showImg.setImageBitmap(bm);
	}
	
	//根据Uri来获取路径
    public String getRealPathFromURI(Uri contentUri) {  
        String res = "";
        try {  
        	String[] proj = { MediaStore.Images.Media.DATA };  
	            Cursor actualimagecursor = managedQuery(contentUri, proj, null, null, null);  
	            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	            actualimagecursor.moveToFirst();  
	            res=actualimagecursor.getString(actual_image_column_index); 
        } catch (Exception e) {  
            res = contentUri.getPath();  
        }  
        return res;  
    }			
}
