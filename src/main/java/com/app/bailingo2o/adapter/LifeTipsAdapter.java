/*
 * Binds a list of push tips, each row showing a trimmed title, a date and a logo scaled to the
 * full screen width by two fifths of it. Tapping a row opens LifeDetialView with that tip's link
 * and title, followed by a slide-up transition. The context must be an Activity, since both the
 * constructor and the click handler cast it to one.
 */
package com.app.bailingo2o.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.params.PushModel;
import com.app.bailingo2o.ui.LifeDetialView;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.util.List;

/*
 * 生活贴士
 */

public class LifeTipsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call.
	 */
	private ViewHolder viewHolder;
	private BitmapManager bmpManager;
	private int width = 0;
	private int height = 0;
	private List<PushModel> list = null;
	/**
	 * Static, so it is shared by every instance and refilled each time one is constructed.
	 */
	private static DisplayMetrics dm;
	private LayoutInflater mInflater;

	public LifeTipsAdapter(Context context, List<PushModel> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.zone_normal));
		// Casting the context to Activity throws ClassCastException for any other context. A 1080
		// px wide screen gives a 1080 by 432 logo.
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.widthPixels * 2 / 5;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.life_system_mesgess, null);
			viewHolder.titlePush = (TextView) convertView
					.findViewById(R.id.lifte_title_Textview);
			viewHolder.datePush = (TextView) convertView
					.findViewById(R.id.show_life_tui_data);
			viewHolder.showLogo = (ImageView) convertView
					.findViewById(R.id.show_life_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PushModel pusModel = list.get(position);
		String titilePush = pusModel.getPushTitle();
		String datePush = pusModel.getPushDate();
		// The title must be non-null because it is trimmed before display.
		viewHolder.titlePush.setText(titilePush.trim());
		viewHolder.datePush.setText(datePush);
		String imgUrl = pusModel.getNewLogo();
		// Only names ending in an extension from fileEndingImage are loaded; otherwise the
		// placeholder is set, which also clears a recycled row's logo.
		if (Utils.checkEndsWithInStringArray(imgUrl, context.getResources()
				.getStringArray(R.array.fileEndingImage))) {
			bmpManager.loadBitmapDefulSet(imgUrl, viewHolder.showLogo, width,
					height);
		} else {
			viewHolder.showLogo.setImageResource(R.drawable.zone_normal);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = null;
				String titlc = null;
				// The model is read from the list when the click happens, so it reflects the
				// list's contents at that moment.
				PushModel clickedModel = list.get(position);
				url = clickedModel.getNewURl();
				titlc = clickedModel.getPushTitle();
				Intent intent = new Intent(context, LifeDetialView.class);
				// The link and title go under the keys "NewsUrl" and "newTitle".
				intent.putExtra("NewsUrl", url);
				intent.putExtra("newTitle", titlc);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView titlePush;
		TextView datePush;
		ImageView showLogo;
	}
}
