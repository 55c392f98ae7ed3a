/*
 * Grid of album thumbnails with checkboxes for picking several at once. Selected positions live in
 * selectItems, which the caller reads through getSelectItems. The cap is 4 minus countNm, which is
 * set through setCoutNm. Every tap reports the new selection size to the Context, which must
 * implement OnPageLodingClickListener or the cast throws. Thumbnails decode off the UI thread on a
 * pool shared by all instances, and each ImageView's tag records the path it should show, so a
 * recycled view never takes a late bitmap.
 */
package com.app.bailingo2o.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.bailingo2o.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册多选: 缩略图加选择框, 最多选 4 - 已选个数 张
 */
public class SelectAlbumAdapter extends BaseAdapter {
	private static final int THUMB_SIZE = 200;
	/**
	 * Static, so at most two decodes run at once across every instance of this adapter.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(2);

	private Context mContext;
	private List<String> mList;
	private int countNm = 0; // 之前已选的个数
	private List<Integer> selectItems = new ArrayList<Integer>(); // 选中的下标

	public interface OnPageLodingClickListener {
		public void onPageLodingClickListener(int num);
	}

	public SelectAlbumAdapter(Context context, List<String> list, GridView gridView) {
		this.mContext = context;
		this.mList = list;
	}

	public void setCoutNm(int countNm) {
		this.countNm = countNm;
	}

	public List<Integer> getSelectItems() {
		return selectItems;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_pric_album, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckBox checkBox = holder.checkBox;
		checkBox.setOnClickListener(null);
		// Views are recycled, so the checked state is rebuilt from selectItems rather than kept in
		// the view.
		checkBox.setChecked(selectItems.contains(position));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked is the new
				// state. Example: with countNm 1 the cap is 3, and a fourth tick is undone here
				// and not recorded.
				if (checkBox.isChecked()) {
					if (selectItems.size() < 4 - countNm) {
						selectItems.add(position);
					} else {
						checkBox.setChecked(false);
					}
				} else {
					// Boxing selects remove(Object), which removes the value; remove(int) would
					// drop whatever sits at that index.
					selectItems.remove(Integer.valueOf(position));
				}
				((OnPageLodingClickListener) mContext).onPageLodingClickListener(selectItems.size());
			}
		});
		loadThumb(mList.get(position), holder.image);
		return convertView;
	}

	/**
	 * 在线程里按缩小比例解析缩略图, 完成时该ImageView仍对应此路径才显示
	 */
	private void loadThumb(final String path, final ImageView imageView) {
		// The tag marks the path this view now waits for, and handleMessage drops a bitmap whose
		// path no longer matches.
		imageView.setTag(path);
		imageView.setImageDrawable(null);
		// Created here on the UI thread, so handleMessage runs there too.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// Doubles the sample while both sides would still be at least THUMB_SIZE. Example:
				// 1600x1200 gives 2 (800x600), then 4 (400x300); at 8 the height would be 150, so
				// sample stays 4.
				while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
					sample *= 2;
				}
				options.inSampleSize = sample;
				options.inJustDecodeBounds = false;
				handler.sendMessage(handler.obtainMessage(0, BitmapFactory.decodeFile(path, options)));
			}
		});
	}

	class ViewHolder {
		ImageView image;
		CheckBox checkBox;
	}
}
