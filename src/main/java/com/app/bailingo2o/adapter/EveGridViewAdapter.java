/*
 * Grid adapter for a store's photos, built from the first name array in the given list. Each cell
 * loads a small image from the store's photo path when the name ends in an image extension and
 * shows a placeholder otherwise. A tap opens ShowEvePhotoActivity with the store id, the whole
 * name array and the tapped position.
 */
package com.app.bailingo2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.ui.ShowEvePhotoActivity;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.io.Serializable;
import java.util.List;

public class EveGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String[]> data;
	private String[] imageNames;
	private String storeId;
	private BitmapManager bitmapManager;
	int width = 80;
	int height = 80;
	int flag = 1;

	public EveGridViewAdapter(Context context, List<String[]> imageUrlList, String stoId, int flag) {
		// The placeholder bitmap is given to BitmapManager, and the same drawable is set directly
		// for names without an image extension.
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.zone_normal));
		// Flag 1 gives 60x60 cells, flag 2 gives 110x110, and any other value keeps the 80x80
		// default.
		if (flag == 1) {
			width = 60;
			height = 60;
		} else if (flag == 2) {
			width = 110;
			height = 110;
		}
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = imageUrlList;
		// Only the first array is used, so the list must hold at least one array or get(0) throws.
		imageNames = imageUrlList.get(0);
		this.storeId = stoId;
	}

	@Override
	public int getCount() {
		return imageNames.length;
	}

	@Override
	public Object getItem(int position) {
		return imageNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Reused cells keep their ViewHolder in the tag, so findViewById runs only when a cell is
		// first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shareq_activity_tab2_gridview_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.gridViewImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = imageNames[position];
		if (Utils.checkEndsWithInStringArray(url, context.getResources().getStringArray(R.array.fileEndingImage))) {
			bitmapManager.loadBitmapDefulSet(GlobalConstant.User_Eve_Photo + storeId + "/smallImage/" + url, viewHolder.image, width, height);
		} else {
			viewHolder.image.setImageResource(R.drawable.zone_normal);
		}
		// The listener is set again on every bind, so a reused cell opens the position it now
		// shows.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ShowEvePhotoActivity.class);
				intent.putExtra("pathID", storeId);
				intent.putExtra("imageList", (Serializable) imageNames);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
	}
}
