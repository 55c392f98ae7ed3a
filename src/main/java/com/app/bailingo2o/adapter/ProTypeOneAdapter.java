/*
 * Shows a list of products as rows with an image, name, price and a chosen count, and lets the
 * user raise or lower each count. The add and cut listeners change the per-row counts in numTotal
 * and three running totals, then report them through the ShowTotalPrice listener. They also record
 * chosen products in map, publish it as Constant.productMap, and call notifyDataSetChanged so the
 * rows redraw their counts. Tapping a row image opens a dialog whose ViewPager, fed by
 * SamplePagerAdapter, pages through that product's images beside its name, list price and
 * description. Clicks call sho directly, so setListenerMethod must run before the first add or
 * cut.
 */
package com.app.bailingo2o.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.util.HashMap;
import java.util.List;

public class ProTypeOneAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder viewHolder;
	private List<ProductsModel> listProTypeDate;
	public DisplayMetrics dms;
	private BitmapManager bmpManager;
	Dialog dialog = null;
	private SamplePagerAdapter proImageAdapter;
	private RelativeLayout pagerLayout;
	private ViewPager proViewPager;
	private TextView proNameTextView;
	private TextView proPriceTextView;
	private TextView tvDescription;
	private String[] imList;
	/**
	 * Sum of all rows' counts, the first value passed to showAddNum.
	 */
	private int total = 0;
	/**
	 * Chosen count per row, indexed by list position. getView shows it and the click listener
	 * reads and changes it.
	 */
	private int[] numTotal;
	/**
	 * Sum of list prices of every chosen unit, while newTotalPrice sums the effective price chosen
	 * by product status. For two units of a status "2" product priced 10 with promotion 8, these
	 * become 20 and 16.
	 */
	private double totalPrice;
	private double newTotalPrice;
	public ShowTotalPrice sho;

	/**
	 * Chosen products keyed by product id as a string. An entry is added on every add and dropped
	 * when a row's count returns to zero.
	 */
	HashMap<String, ProductsModel> map = new HashMap<String, ProductsModel>();
	boolean isRefresh = false;
	public ProTypeOneAdapter(Context context, List<ProductsModel> rightList,
			DisplayMetrics dm) {
		super();
		mContext = context;
		listProTypeDate = rightList;
		dms = dm;
		// Every row count starts at zero, and the array length matches the list size given here.
		for (int i = 0; i < listProTypeDate.size(); i++) {
			numTotal = new int[listProTypeDate.size()];
			numTotal[i] = 0;
		}
		// The zone_normal drawable is handed to the loader, which getView also uses for rows whose
		// file name has no image ending.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.zone_normal));
	}

	@Override
	public int getCount() {

		return listProTypeDate.size();
	}

	@Override
	public Object getItem(int position) {

		return listProTypeDate.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Image loading runs on every bind until the first add or cut click sets isRefresh. After
		// that, a row keeps its image only while its view already holds this product's picture.
		String imgURL;
		LayoutInflater inflator = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.store_detial_rightlist_item,
					parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductsModel product = listProTypeDate.get(position);

		String oldPricstr = Utils.fomatDobule(product.getProductsPrice());
		String prodName = product.getProductsName();
		product.getProductOriginAddress();
		imgURL = product.getProductsImage();
		String isStandard=product.getIsStandard();
		String url = "";
		if (imgURL != null) {
			// When the product has no image string, url stays empty and only the base path is
			// used.
			url = Utils.stringIdex(imgURL);
		}
		String urlPho;
		// A null or "N" standard flag means a store-specific small image under proImageUrl plus
		// the store id. Any other value uses the shared GlobalConstant.URL base.
		if(isStandard==null||isStandard.equals("N")){
			String storeId = product.getStoreId();
			urlPho = GlobalConstant.proImageUrl + storeId
					+ "/smallImage/" + url;
		}else{
			urlPho = GlobalConstant.URL+url;
		}

		// The view's tag holds the URL it was last loaded for, so a recycled view that showed
		// another product still reloads after isRefresh is set.
		if (!isRefresh || !urlPho.equals(viewHolder.proImageShow.getTag())) {
			viewHolder.proImageShow.setTag(urlPho);
			if (Utils.checkEndsWithInStringArray(imgURL, mContext
					.getResources().getStringArray(R.array.fileEndingImage))) {

				bmpManager.loadBitmapDefulSet(urlPho, viewHolder.proImageShow,
						80, 80);
			} else {
				viewHolder.proImageShow
						.setImageResource(R.drawable.zone_normal);
			}

		}
		String price = "";
		String statusType = product.getProductsStatus();
		product.getShopProRecom();
		// Status "0" shows the list price and "2" or "3" the promotion price. Any other status
		// leaves price empty, so the row shows only the currency sign.
		if (statusType.equals("0")) {
			price = oldPricstr;

		} else if (statusType.equals("2") || statusType.equals("3")) {

			price = Utils.fomatDobule(product
					.getProducstSalesPromotion());

		}
		viewHolder.product_price.setText("￥" + price);
		viewHolder.text_show_number.setText("" + numTotal[position]);
		viewHolder.text_show_product_name.setText(prodName + "");
		final int pos = position;
		// Both buttons share the listener class, which tells them apart by view id. A fresh
		// listener per bind keeps the row position current for recycled views.
		viewHolder.img_add_number.setOnClickListener(new lvButtonListener(
				position, convertView));
		// A cut at zero disables the button, and rebinding enables it again.
		viewHolder.img_cut_number.setEnabled(true);
		viewHolder.img_cut_number.setOnClickListener(new lvButtonListener(
				position, convertView));
		convertView.findViewById(R.id.showImageUrl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProductsModel product = listProTypeDate.get(pos);
				showDialoge(mContext, product);
			}
		});

		return convertView;

	}

	public class ViewHolder {
		public ImageView proImageShow;
		public TextView text_show_product_name;
		public TextView text_show_number;
		public ImageView img_cut_number;
		public ImageView img_add_number;
		public TextView product_price;

		public ViewHolder(View view) {
			proImageShow = (ImageView) view.findViewById(R.id.showImageUrl);
			text_show_product_name = (TextView) view
					.findViewById(R.id.show_product_name);
			text_show_number = (TextView) view.findViewById(R.id.show_number);
			img_cut_number = (ImageView) view.findViewById(R.id.cut_number);
			img_add_number = (ImageView) view.findViewById(R.id.add_number);
			product_price = (TextView) view
					.findViewById(R.id.show_product_price);
		}
	}

	/**
	 * Builds a new Dialog on every call and stores it, its views and the image list in the
	 * adapter's fields, so only the latest dialog is reachable through them.
	 */
	private void showDialoge(Context context, ProductsModel products) {
		String showName = products.getProductsName();
		Double olePrice = products.getProductsPrice();
		products.getProducstSalesPromotion();
		String imgURL = products.getProductsImage();
		String description = products.getProductsDescription();
		imList = null;
		// A comma-separated image string becomes several pager pages. A string without commas,
		// or no image string, becomes a single page.
		if (imgURL != null && imgURL.indexOf(",") != -1) {
			imList = imgURL.split(",");

		} else {
			imList = new String[] { imgURL };
		}
		dialog = new Dialog(mContext, R.style.mydialogstyle);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_pro_show_layout);
		pagerLayout = (RelativeLayout) dialog
				.findViewById(R.id.dialog_pager_layout);
		proViewPager = (ViewPager) dialog.findViewById(R.id.show_pro_list);
		proNameTextView = (TextView) dialog.findViewById(R.id.show_proname);
		proPriceTextView = (TextView) dialog.findViewById(R.id.show_proprice);
		tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
		
		dialog.findViewById(R.id.linear_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The pager is 10/12 of the screen width wide and 11/12 tall. A 1080 pixel wide screen
		// gives 900 by 990.
		proViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				dms.widthPixels * 10 / 12, dms.widthPixels * 11 / 12));
		proViewPager.setFocusable(true);
		proViewPager.requestFocus();
		proViewPager.setFocusableInTouchMode(true);
		// The pager is re-added as the layout's only child, so the new layout params apply inside
		// pagerLayout.
		pagerLayout.removeAllViews();
		pagerLayout.addView(proViewPager);

		proImageAdapter = new SamplePagerAdapter(imList);
		proViewPager.setAdapter(proImageAdapter);
		proNameTextView.setText(showName);
		// The dialog always shows the list price, even when the row shows a promotion price.
		proPriceTextView.setText("总计：￥" + olePrice);
		tvDescription.setText(description.equals("")?"商品简介：无":"商品简介："+description);
		
		dialog.show();

	}
	public void setListenerMethod(ShowTotalPrice listener){
		sho=listener;
	}
	/**
	 * Receives the total unit count, the formatted list-price sum and the unformatted
	 * effective-price sum after each change.
	 */
	public interface ShowTotalPrice {
		public void showAddNum(int num, String oldTotalPrice,
				double newTotalPrice);
	}

	/**
	 * Builds one ImageView page per entry of the image list passed in. Each page loads the big
	 * image through its own BitmapCacheTools.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private String[] ImageList;

		private BitmapCacheTools bmpManager;
		private LayoutInflater inflater;

		SamplePagerAdapter(String[] imageUrls) {
			super();
			ImageList = imageUrls;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.zone_normal));
		}

		@Override
		public int getCount() {

			return ImageList.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Wraps the page index into the list's range. With three images, position 4 maps to 1
			// and a negative remainder is shifted up by the length.
			position = position % ImageList.length;
			if (position < 0) {
				position = position + ImageList.length;
			}
			ImageView photoView = new ImageView(mContext);

			
			String imgUrl = ImageList[position];

			if (Utils.checkEndsWithInStringArray(
					imgUrl,
					mContext.getResources().getStringArray(R.array.fileEndingImage))) {
				try {
					
					// The big-image path uses Constant.shop_sava_id, not the product's store id.
					// Both sides are sized like the pager.
					bmpManager.loadBitmapDeful(
							GlobalConstant.proImageUrl
									+ "/"
									+ Constant.shop_sava_id
									+ "/bigImage/"
									+ imgUrl,
							photoView,
							BitmapFactory.decodeResource(mContext.getResources(),
									R.drawable.zone_normal),
							dms.widthPixels * 10 / 12,
							dms.widthPixels * 11 / 12);
				} catch (Throwable e) {
					// Any load failure is only logged, and the page is still added with whatever
					// the view holds.
					e.printStackTrace();
				}
				
			} else {
				photoView.setImageResource(R.drawable.zone_normal);
			}
			ViewParent vp = photoView.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(photoView);
			}

			((ViewPager) container).addView(photoView, 0);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
			((ViewPager) container).removeView(container);
		}
	}

	/**
	 * Handles both add and cut clicks for one row. The view ids come from the same row layout, so
	 * comparing with the last bound holder's button ids tells the two buttons apart in any row.
	 */
	public class lvButtonListener implements View.OnClickListener {
		private int rowPosition;
		private View views;

		public lvButtonListener(int position, View view) {
			rowPosition = position;
			views = view;
		}

		@Override
		public void onClick(View view) {
			int vid = view.getId();
			// Only allow adding while the chosen count for this row is below the stock
			if (vid == viewHolder.img_add_number.getId()&&listProTypeDate.get(rowPosition).getStockNumber()>numTotal[rowPosition]) {
				ProductsModel pro = listProTypeDate.get(rowPosition);
				// Once set, isRefresh stays true, and getView then reloads an image only when the
				// view's tag URL differs.
				isRefresh = true;
				listProTypeDate.get(rowPosition).setChecked(true);
				total += 1;

				numTotal[rowPosition] += 1;
				totalPrice += pro.getProductsPrice();
				if (pro.getProductsStatus().equals("0")) {
					newTotalPrice += pro.getProductsPrice();
				} else if (pro.getProductsStatus().equals("2")
						|| pro.getProductsStatus().equals("3")) {
					newTotalPrice += pro.getProducstSalesPromotion();
				}
				String oldTotalPriStr = Utils.fomatDobule(totalPrice);
				Utils.fomatDobule(newTotalPrice);
				// The listener hears about the change before notifyDataSetChanged redraws the
				// rows.
				sho.showAddNum(total, oldTotalPriStr, newTotalPrice);
				
				// The model keeps its own copy of the chosen count alongside numTotal.
				pro.setBuyLowNum(numTotal[rowPosition]);
				map.put(String.valueOf(pro.getProductsId()), pro);
				Constant.productMap = map;
				notifyDataSetChanged();
			}else if(vid == viewHolder.img_add_number.getId()){
				Toast.makeText(mContext, "商品库存不足", Toast.LENGTH_SHORT).show();
			}

			if (vid == viewHolder.img_cut_number.getId()) {
				isRefresh = true;
				// With nothing chosen, the click only disables the cut button and no totals
				// change.
				if (numTotal[rowPosition] == 0) {
					view.setEnabled(false);
				} else {
					ProductsModel pro = listProTypeDate.get(rowPosition);
					numTotal[rowPosition] -= 1;
					total -= 1;
					totalPrice -= pro.getProductsPrice();
					if (pro.getProductsStatus().equals("0")) {
						newTotalPrice -= pro.getProductsPrice();
					} else if (pro.getProductsStatus().equals("2")
							|| pro.getProductsStatus().equals("3")) {
						newTotalPrice -= pro.getProducstSalesPromotion();
					}
					String oldTotalPriStr = Utils.fomatDobule(totalPrice);
					Utils.fomatDobule(newTotalPrice);
					sho.showAddNum(total, oldTotalPriStr, newTotalPrice);
					pro.setBuyLowNum(numTotal[rowPosition]);
					// When the count drops to zero, the row is unchecked and dropped from the
					// chosen-product map.
					if (numTotal[rowPosition] == 0) {
						listProTypeDate.get(rowPosition).setChecked(false);
						map.remove(String.valueOf(pro.getProductsId()));
					}
					Constant.productMap = map;
					notifyDataSetChanged();
				}
			}
		}
	}
}
