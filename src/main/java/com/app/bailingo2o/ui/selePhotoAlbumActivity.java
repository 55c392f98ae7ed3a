/*
 * Picks one image for the user avatar. getImages queries MediaStore on a worker thread, then the
 * handler swaps in the paths it found and attaches PhotoAdapter. A tap writes that path into the
 * static Constant.save_album_path and returns RESULT_OK. The grid has no adapter until the scan
 * finishes, so no tap can reach an empty list.
 */
package com.app.bailingo2o.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像: shows the JPEG and PNG images on external storage; the tapped one goes to
 * Constant.save_album_path, which SetUserImageActivity reads on result 102.
 */
public class selePhotoAlbumActivity extends BaseActivity {
	private GridView showPicGridview = null;
	private Button retrunBtn;// 头部返回按钮
	private Button NumBtn;
	/**
	 * Replaced whole by the scan result in mHandler; PhotoAdapter reads this field directly.
	 */
	private List<String> mlistImg = new ArrayList<String>(); // 显示图片路径
	private static final int SCAN_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_album_activity);
		BailingApp.getsInstance().addActivity(this);
		retrunBtn = (Button) findViewById(R.id.Select_Photo_returnButton);
		NumBtn = (Button) findViewById(R.id.Select_photo_Number);
		showPicGridview = (GridView) findViewById(R.id.Select_Photo_gridView);
		// One tap picks the photo, so there is nothing to confirm.
		NumBtn.setVisibility(View.GONE);
		getImages();
		retrunBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intentActivity();
			}
		});
		showPicGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The path goes through a static field rather than result data; setResult below
				// carries only the result code.
				Constant.save_album_path = new File(mlistImg.get(position)).getAbsolutePath();
				setResult(Activity.RESULT_OK);
				intentActivity();
			}
		});
	}

	private void getImages() {
		// Without mounted storage no scan starts, and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = selePhotoAlbumActivity.this
						.getContentResolver();
				// Only JPEG and PNG rows are returned, newest id first, so recent images lead the
				// grid.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						Media._ID + " desc");
				List<String> list = new ArrayList<String>();
				// A null cursor still posts an empty list, so the handler always gets a list.
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						// The DATA column holds each image's file path, which Glide and the click
						// handler turn into a File.
						list.add(mCursor.getString(mCursor
								.getColumnIndex(Media.DATA)));
					}
					mCursor.close();
				}
				mHandler.obtainMessage(SCAN_OK, list).sendToTarget();
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCAN_OK:
				mlistImg = (List<String>) msg.obj;
				showPicGridview.setAdapter(new PhotoAdapter());
				break;
			}
		}
	};

	/**
	 * Minimal adapter over mlistImg with one cell layout. It reuses convertView and calls
	 * findViewById again on every bind.
	 */
	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mlistImg.size();
		}

		@Override
		public Object getItem(int position) {
			return mlistImg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(selePhotoAlbumActivity.this)
						.inflate(R.layout.user_photo_ge_gird_item, parent, false);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.child_image_ge);
			// Any load error, even a non-Exception Throwable, is logged, and the view is returned
			// as it is.
			try {
				Glide.with(selePhotoAlbumActivity.this)
						.load(new File(mlistImg.get(position))).centerCrop()
						.into(img);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			intentActivity();
		}
		return false;
	}

	public void intentActivity() {
		BailingApp.getsInstance().removeActivity(this);
		finish();
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
}
