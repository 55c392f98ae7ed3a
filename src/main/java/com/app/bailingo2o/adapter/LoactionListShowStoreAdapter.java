/*
 * Shows a list of stores as rows with logo, name, star rating and a formatted distance, and opens
 * the store detail screen when a row is tapped. getView reuses each row's ViewHolder, fills it
 * from the StoreModel at that position, and binds a click handler. The click handler publishes the
 * chosen store through Constant.storeModel and sets Constant.isOrderFlag from the store type and
 * the distance, so the detail screen reads this shared state rather than intent extras.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.ui.StoreDetialAcitivity;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.util.List;

public class LoactionListShowStoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<StoreModel> listStore;
	
	private Context contextApt;
	private BitmapManager bmpManager;
	public static boolean isOrderFlag = false;

	// 初始化
	public LoactionListShowStoreAdapter(Context context, List<StoreModel> storeList) {
		listStore = storeList;
		contextApt = context;
		mInflater = LayoutInflater.from(context);
		// Decoded once per adapter; BitmapManager is built with the default logo bitmap for its
		// image loads.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				contextApt.getResources(), R.drawable.zone_normal));
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return listStore==null?0:listStore.size();
	}

	public Object getItem(int postion) {
		return listStore==null?0:listStore.get(postion);
	}

	public long getItemId(int postion) {
		return postion;
	}

	public View getView(final int postion, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.location_restau, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		StoreModel store = listStore.get(postion);
		String storeName = store.getStoreName().toString();
		String distance = store.getDistance();
		String shopStar = store.getStoreStar();
		String imgURL = null;
		
		// 图片处理
		try {
			imgURL = store.getStoreLogo().toString();
		} catch (Exception e) {
			holder.storeImage.setImageResource(R.drawable.zone_normal);
		}
		if (imgURL!=null) {
			// The URL is the logo base path, then the store id, then "/smallImage/", then the logo
			// file name.
			String urlPho = new StringBuilder().append(GlobalConstant.sotoreLogo).append(store.getStoreId()).append("/smallImage/").append(imgURL).toString();
			// Only names ending in one of the image extensions from the fileEndingImage array are
			// fetched, at 80x80; any other logo shows the default image.
			if (Utils.checkEndsWithInStringArray(imgURL, contextApt.getResources().getStringArray(R.array.fileEndingImage))) {
				bmpManager.loadBitmapDefulSet(urlPho, holder.storeImage, 80, 80);
			}else{
				holder.storeImage.setImageResource(R.drawable.zone_normal);
			}
		}
		
		// 保留一位有效数字
		int intDis = Double.valueOf(distance).intValue();
		String distanceStr = "";
		if (intDis < 1000) {
			distanceStr = new StringBuilder().append(intDis).append(" 米").toString();
		} else {
			// From 1000 metres up, the value is rounded to one decimal in kilometres, e.g. 2345
			// gives round(23.45) = 23, then 2.3, shown as "2.3 公里"; 999 stays "999 米".
			double distanceDouble = Math.round(intDis/100.0)/10.0;
			distanceStr = new StringBuilder().append(distanceDouble).append(" 公里").toString();
		}
		holder.storeDistance.setText(distanceStr);
		holder.storeNameStar.setRating(Float.valueOf(shopStar));
		holder.storeName.setText(storeName);
		
		final int pson = postion;
		// 列表点击事件
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StoreModel store = listStore.get(pson);
				Long distributionDistance = store.getDistributionDistance();
				String distance = store.getDistance();
				String storeType = store.getStoreType();
				// The store is set before the detail activity starts, so that screen can read it.
				Constant.storeModel = store;
				Intent intent = new Intent();
				intent.setClass(contextApt, StoreDetialAcitivity.class);
				contextApt.startActivity(intent);
				
				Double dble = Double.valueOf(distance);
				Double doubleDis = new Double(dble);
				int intDis = doubleDis.intValue();
				// Type "1" always sets the flag to true; other types set it to false only when the
				// truncated distance is below the store's distribution distance, e.g. "1500.7"
				// against 2000 gives 1500 < 2000 and false. A null type leaves the flag unchanged.
				if (storeType != null) {
					if (storeType.equals("1")) {
						Constant.isOrderFlag = true;
					} else {
						if (intDis < distributionDistance) {
							Constant.isOrderFlag = false;
						} else {
							Constant.isOrderFlag = true;
						}
					}
				}
			}
		});
		return view;
	}

	public class ViewHolder {
		private ImageView storeImage;
		
		private TextView storeName;
		
		private RatingBar storeNameStar;
		
		private TextView storeDistance;
		
		public ViewHolder(View view) {
			storeImage = (ImageView)view.findViewById(R.id.store_img);
			storeName = (TextView)view.findViewById(R.id.store_name);
			storeNameStar = (RatingBar)view.findViewById(R.id.store_star_rank);
			storeDistance = (TextView)view.findViewById(R.id.store_distance);
		}

	}
}
