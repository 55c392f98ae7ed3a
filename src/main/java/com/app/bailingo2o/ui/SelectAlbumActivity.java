/*
 * Lets the user pick photos from the device's JPEG and PNG images in a grid and hands the chosen
 * ones back to the caller. getImages scans the media store on a worker thread, groups paths by
 * parent folder in mGruopMap, then posts SCAN_OK. The handler flattens the groups into mImagePaths
 * and builds the adapter. The adapter reports selection changes through onPageLodingClickListener,
 * which records the selected indexes and updates the counter label. The done button decodes each
 * selected path, appends the image items to the shared lists in Constant and finishes with
 * RESULT_OK.
 */
package com.app.bailingo2o.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.SelectAlbumAdapter;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.util.ImageTools;
import com.app.bailingo2o.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class SelectAlbumActivity extends BaseActivity implements
		SelectAlbumAdapter.OnPageLodingClickListener {
	private GridView showPicGridview = null;
	private Button retrunBtn;// 头部返回按钮
	private Button NumBtn; // 完成 个数显示

	/**
	 * Count of photos already chosen before this screen opened, read from Constant.PHOTOT_NUM; the
	 * cap of 4 shown in the counter is reduced by it.
	 */
	private int CountNM = 0; // 以选中个数
	private List<String> mlistImg; // 显示图片路径
	/**
	 * Maps a folder name to its image paths. Only the scan thread fills it, and the main thread
	 * reads it after SCAN_OK arrives.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
   private List<String> mImagePaths=null;
	
	private static final int SCAN_OK = 1;
	private List<Integer> selectedIndexes=null;
	private SelectAlbumAdapter seleAdapter=null;
	private List<Integer> listItemID = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_album_activity);
		BailingApp.getsInstance().addActivity(SelectAlbumActivity.this);

		retrunBtn = (Button) findViewById(R.id.Select_Photo_returnButton);
		NumBtn = (Button) findViewById(R.id.Select_photo_Number);
		showPicGridview = (GridView) findViewById(R.id.Select_Photo_gridView);
		 CountNM = Constant.PHOTOT_NUM; // 初始化已经选的照片数		 
		getImages();
		NumBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						NumBtn.setEnabled(false);//完成按钮
						mlistImg=new ArrayList<String>();
						// selectedIndexes holds indices into mImagePaths reported by the adapter. If nothing
						// was picked, the screen stays open and the button is enabled again.
						if (selectedIndexes!= null) 
						{
						 for (int j = 0; j < selectedIndexes.size(); j++) 
						 {
								 int index = selectedIndexes.get(j);
								 // Indexes are positions in mImagePaths, the same list handed to
								 // the adapter, so both must come from the same scan.
								 String uriPath = mImagePaths.get(index);
							 try {
					 			// Each picture is decoded at reduced size and added to both
					 			// Constant.bmp and Constant.addBmp. A failed decode skips that
					 			// picture, prints the trace and re-enables the button, while the
					 			// loop goes on with the rest.
					 			Bitmap bitm=ImageTools.revitionImageSize(uriPath);
					 			ImageItem imageItem=new ImageItem();
					 			imageItem.bitmap=bitm;
					 			imageItem.imagePath=uriPath;
					 			Constant.bmp.add(imageItem);
					 			Constant.addBmp.add(imageItem);
							 } catch (IOException e) {
								e.printStackTrace();
							NumBtn.setEnabled(true);
							 }
						 }						 
						 if (mlistImg!=null) {
							 Intent intent=new Intent();
							 setResult(Activity.RESULT_OK, intent);
			         		finish();
							BailingApp.getsInstance().removeActivity(SelectAlbumActivity.this);
						}
						} else {
							NumBtn.setEnabled(true);
						}
					}
				});
		retrunBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intentActivity();
			}
		});
	}
	private void getImages() {

		// Without mounted external storage no scan runs, so the grid never gets an adapter and
		// stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = SelectAlbumActivity.this
						.getContentResolver();
				// Only JPEG and PNG rows are returned, ordered by descending _ID, and each
				// folder's list keeps that order.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						Media._ID + " desc");
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(Media.DATA));
					// The grouping key is only the folder name, so two folders with the same name
					// in different places share one list.
					String parentName = new File(path).getParentFile().getName();
					if (!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentName, chileList);
					} else {
						mGruopMap.get(parentName).add(path);
					}
				}
				mCursor.close();
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:				
				// Runs on the main thread, which is why the adapter and grid are created here
				// rather than in the scan thread.
				mImagePaths=collectImagePaths(mGruopMap);
				seleAdapter=new SelectAlbumAdapter(SelectAlbumActivity.this, mImagePaths, showPicGridview);
				seleAdapter.setCoutNm(CountNM);
				showPicGridview.setAdapter(seleAdapter);
				break;
			}
		}
	};
	/**
	 * 装载数据
	 */
	private List<String>collectImagePaths(HashMap<String ,List<String>> mGruopMap ){  
        // Concatenates every folder's list. HashMap iteration sets the folder order, so folders
        // come in no fixed order while the paths inside each keep the scan order. Returns null,
        // not an empty list, when no image was found.
        List<String> list = null;  
        if (mGruopMap.size() == 0) {            
            return null;  
        }else {  
          list=new ArrayList<String>();
            Iterator<Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();  
            while (it.hasNext()) {  
                Entry<String, List<String>> entry = it.next();  
                String key = entry.getKey();  
                List<String> value = entry.getValue();                  
                for (int i = 0; i < value.size(); i++) {  
                    list.add(value.get(i));   
                }                 
            }                 
        }
		return list;  

    
}
	/**
	 * 计数
	 */
	@Override
	public void onPageLodingClickListener(int num) {
	    // The adapter calls this with num, the count now selected. Example: with 1 photo already
	    // chosen, num 2 sets the label to '完成 2/3', and num 3 reaches the cap of 4 and shows the
	    // full toast.
	    selectedIndexes = seleAdapter.getSelectItems();
		CountNM = Constant.PHOTOT_NUM;
		NumBtn.setText("完成 " + num + "/" + (4 - CountNM));
		if (CountNM + num == 4||CountNM + num > 4) {
			new ToastUtil(SelectAlbumActivity.this).showToast("你已选满3张照片");
		}
	}

	/**
	 * 返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(
					SelectAlbumActivity.this);
			SelectAlbumActivity.this.finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
			intentActivity();;
		}
		return false;
	}

	/**
	 * Returns RESULT_OK with an empty intent, the same result the done button gives, so the result
	 * itself does not tell whether photos were added.
	 */
	public void intentActivity() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		SelectAlbumActivity.this.finish();
		BailingApp.getsInstance().removeActivity(SelectAlbumActivity.this);
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}	

	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	protected void onPause() {

		super.onPause();
	}
}
