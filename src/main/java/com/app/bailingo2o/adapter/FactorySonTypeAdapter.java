/*
 * Binds a product list where each row shows an image, a price and a quantity with add and cut
 * buttons, and tapping the image opens a dialog that pages through the product's pictures. Per-row
 * quantities live in numTotal, indexed by list position. Each add or cut tap updates the unit
 * count and two price sums, reports them through the listener set by setListenerMethod, and puts
 * the selected products into a map keyed by product id that is published as Constant.productMap.
 * setListenerMethod must be called before any add or cut tap, because both paths call sho.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.util.BitmapCacheTools;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

import java.util.HashMap;
import java.util.List;

public class FactorySonTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProductsModel> listProTypeDate;
	public DisplayMetrics dms;
	private BitmapManager bmpManager;
	/**
	 * Holds the holder of the row bound most recently. onClick compares the tapped view's id with
	 * this holder's button ids, which matches on any row because every row inflates the same
	 * layout.
	 */
	private ViewHolder viewHolder;
	/**
	 * Quantity chosen per list position, sized from the list in the constructor, so rows appended
	 * to the list later have no slot.
	 */
	private int[] numTotal;
	/**
	 * Sum of list prices over every unit added, shown formatted to the listener.
	 */
	private double totalPrice;
	/**
	 * Sum of effective prices: list price for status "0", promotion price for "2" or "3", and
	 * nothing for any other status.
	 */
	private double newTotalPrice;
	private String[] imList;
	Dialog dialog = null;
	LinearLayout linear_close;
	/**
	 * Products with a quantity above zero, keyed by their id as a string; the same map object is
	 * assigned to Constant.productMap.
	 */
	HashMap<String, ProductsModel> map = new HashMap<String, ProductsModel>();
	private RelativeLayout pagerLayout;
	private SamplePagerAdapter proImageAdapter;
	private ViewPager proViewPager;
	private TextView proNameTextView;
	private TextView proPriceTextView;
	private TextView tvDescription;
	/**
	 * Units across all rows; add raises it by one, and cut lowers it by one only when that row's
	 * count is above zero.
	 */
	private int total = 0;
	boolean isRefresh = false;

	public FactorySonTypeAdapter(Context context,
			List<ProductsModel> rightList, DisplayMetrics dm) {
		this.mContext = context;
		this.listProTypeDate = rightList;
		this.dms = dm;
		for (int i = 0; i < listProTypeDate.size(); i++) {
			numTotal = new int[listProTypeDate.size()];
			numTotal[i] = 0;
		}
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflator.inflate(
					R.layout.store_detial_rightlist_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProductsModel product = listProTypeDate.get(pos);
		String oldPricstr = Utils.fomatDobule(product.getProductsPrice());
		String prodName = product.getProductsName();
		product.getProductOriginAddress();
		String isStandard = product.getIsStandard();
		String imgURL = product.getProductsImage();
		String url = "";
		if (imgURL != null) {
			url = Utils.stringIdex(imgURL);
		}
		String urlPho = null;
		// A null or "N" standard flag selects the store's smallImage path built from the store id;
		// any other value uses GlobalConstant.URL with the trimmed name.
		if (isStandard != null && !isStandard.equals("N")) {
			urlPho = GlobalConstant.URL + url;
		} else {
			String storeId = product.getStoreId();
			urlPho = GlobalConstant.proImageUrl + storeId + "/smallImage/" + url;
		}
		// The first add or cut tap sets isRefresh and nothing clears it, so every later bind
		// leaves the row image as it is instead of reloading it on each notifyDataSetChanged,
		// unless the row's view holds another product's picture.
		if (!isRefresh || !urlPho.equals(viewHolder.proImageShow.getTag())) {
			viewHolder.proImageShow.setTag(urlPho);
			// The image loads at 80 by 80 only when the raw name ends with an extension from
			// fileEndingImage; otherwise the placeholder is set, which also clears a picture left
			// on a recycled row.
			if(Utils.checkEndsWithInStringArray(imgURL, mContext.getResources().getStringArray(R.array.fileEndingImage)))
		          {
			bmpManager.loadBitmapDefulSet(urlPho, viewHolder.proImageShow, 80,
					80);
		          }else
					 viewHolder.proImageShow.setImageResource(R.drawable.zone_normal);
		}
		String price = "";
		String statusType = product.getProductsStatus();
		product.getShopProRecom();
		// The status must be non-null. "0" shows the list price, "2" or "3" the promotion price,
		// and any other status leaves the text as just "￥".
		if (statusType.equals("0")) {
			price = oldPricstr;
		} else if (statusType.equals("2") || statusType.equals("3")) {
			price = Utils.fomatDobule(product
					.getProducstSalesPromotion());
		}
		// 设置价格
		viewHolder.product_price.setText("￥" + price);
		// Reading the count from numTotal rather than from the view keeps quantities right when
		// row views are recycled.
		viewHolder.text_show_number.setText(numTotal[pos] + "");
		viewHolder.text_show_product_name.setText(prodName + "");
		//设置监听
		viewHolder.img_add_number.setOnClickListener(new lvButtonListener(pos,
				convertView));
		// Re-enabled on each bind because a cut tap at zero disables the button, and a recycled
		// view would otherwise stay disabled for another product.
		viewHolder.img_cut_number.setEnabled(true);
		viewHolder.img_cut_number.setOnClickListener(new lvButtonListener(pos,
				convertView));
		//点击明细显示数据
		convertView.findViewById(R.id.showImageUrl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductsModel product = listProTypeDate.get(pos);
						showDialoge(mContext, product);
					}
				});
		return convertView;
	}

	public void setTextShowStatus(final int position) {
		if (numTotal[position] == 0) {
			numTotal[position] = 0;
		}
	}

	// 显示大图
	private void showDialoge(Context context, ProductsModel products) {
		String showName = products.getProductsName();
		Double olePrice = products.getProductsPrice();
		products.getProducstSalesPromotion();
		String imgURL = products.getProductsImage();
		String productsDescription = products.getProductsDescription();
		// A comma-separated image field becomes one page per name. A null field leaves imList
		// null, so the pager keeps its built-in list.
		imList = null;
		if (imgURL != null) {
			if (imgURL.indexOf(",") != -1) {
				imList = imgURL.split(",");
			} else {
				imList = new String[] { imgURL };
			}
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
		linear_close = (LinearLayout) dialog.findViewById(R.id.linear_close);
		tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
		linear_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Pager is 10/12 of the screen width wide and 11/12 of it tall, e.g. 1080 px gives 900 by
		// 990.
		proViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				(dms.widthPixels * 10 / 12), dms.widthPixels * 11 / 12));
		proViewPager.setFocusable(true);
		proViewPager.requestFocus();
		proViewPager.setFocusableInTouchMode(true);
		// Every child of the pager layout is removed and only the pager is added back, carrying
		// the size set above.
		pagerLayout.removeAllViews();
		pagerLayout.addView(proViewPager);
		proImageAdapter = new SamplePagerAdapter(imList);
		proViewPager.setAdapter(proImageAdapter);

		proNameTextView.setText(showName);
		// The dialog shows the list price even for promoted products.
		proPriceTextView.setText("总计：￥" + olePrice);
		tvDescription.setText("商品简介：" + productsDescription);
		dialog.show();
	}

	/**
	 * Pages one ImageView per image name, loading each from the bigImage folder of the store in
	 * Constant.shop_sava_id at the same size as the pager.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private BitmapCacheTools bmpManager;
		private String[] ImageList = {
				"http://www.juzi2.com/uploads/allimg/130605/1_130605184002_.jpg",
				"http://img2.3lian.com/2014/f3/95/d/36.jpg",
				"http://www.juzi2.com/uploads/allimg/130609/1_130609110218_.jpg",
				"http://img2.3lian.com/2014/f3/95/d/36.jpg",
				"http://www.juzi2.com/uploads/allimg/130605/1_130605184002_.jpg",
				"http://www.juzi2.com/uploads/allimg/130609/1_130609110218_.jpg", };

		/**
		 * A null argument keeps the field's initial array, so getCount is never zero in that case.
		 */
		SamplePagerAdapter(String[] result) {
			if (result != null) {
				ImageList = result;
			}
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bmpManager = new BitmapCacheTools(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.zone_normal));
		}

		@Override
		public int getCount() {
			return ImageList != null ? ImageList.length : 0;

		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Wraps the position into the array, e.g. with 3 images position 4 becomes 1; a
			// negative remainder is shifted up by the length.
			position %= ImageList.length;
			if (position < 0) {
				position = ImageList.length + position;
			}
			ImageView photoView = new ImageView(mContext);
			String imgUrl = ImageList[position];
	          if(Utils.checkEndsWithInStringArray(imgUrl, mContext.getResources().getStringArray(R.array.fileEndingImage)))
	          {
				// Any Throwable from decoding or loading is caught and printed, so the page is
				// still added with whatever the view shows.
				try {
					bmpManager.loadBitmapDeful(GlobalConstant.proImageUrl + "/" + Constant.shop_sava_id + "/bigImage/" + imgUrl,
							photoView, 
							BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.zone_normal), dms.widthPixels * 10 / 12,
							dms.widthPixels * 11 / 12);
				} catch (Throwable e) {
					e.printStackTrace();
				}}else
					 photoView.setImageResource(R.drawable.zone_normal);
			// Now just add the ImageView to ViewPager and return it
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

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		private LayoutInflater inflater;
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
	 * One instance is made per button per bind and captures the row position; add and cut are told
	 * apart by the tapped view's id.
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
			ProductsModel pro = listProTypeDate.get(rowPosition);
			if (vid == viewHolder.img_add_number.getId()) {
				// 库存判断
				if (pro.getStockNumber() > numTotal[rowPosition]) {
					isRefresh = true;
					listProTypeDate.get(rowPosition).setChecked(true);
					total++;// 总数+1
					numTotal[rowPosition]++;// 当前商品数量+1
					if (numTotal[rowPosition] == 0) {
						numTotal[rowPosition] = 0;
					}
					totalPrice += pro.getProductsPrice();// 总价格
					if (pro.getProductsStatus().equals("0")) {
						newTotalPrice += pro.getProductsPrice();// 原价格
					} else if (pro.getProductsStatus().equals("2")
							|| pro.getProductsStatus().equals("3")) {
						newTotalPrice += pro.getProducstSalesPromotion();
					}
					String oldTotalPriStr = Utils.fomatDobule(totalPrice);
					Utils.fomatDobule(newTotalPrice);
					sho.showAddNum(total, oldTotalPriStr,newTotalPrice);
					// The product object records its own quantity, so the entry in map carries the
					// current count.
					pro.setBuyLowNum(numTotal[rowPosition]);// 将购买的总数赋值给从标号
					map.put(pro.getProductsId() + "", pro);
					Constant.productMap = map;
					notifyDataSetChanged();
				}
			}
			if (vid == viewHolder.img_cut_number.getId()) {
				isRefresh = true;
				// At zero, cut only disables the tapped button and leaves every total unchanged;
				// the next bind enables it again.
				if (numTotal[rowPosition] == 0) {
					view.setEnabled(false);
				} else {
					numTotal[rowPosition]--;
					total--;// 总数
					totalPrice -= pro.getProductsPrice();
					if (pro.getProductsStatus().equals("0")) {
						newTotalPrice -= pro.getProductsPrice();
					} else if (pro.getProductsStatus().equals("2")
							|| pro.getProductsStatus().equals("3")) {
						newTotalPrice -= pro.getProducstSalesPromotion();
					}
					String oldTotalPriStr = Utils.fomatDobule(totalPrice);
					Utils.fomatDobule(newTotalPrice);
					sho.showAddNum(total, oldTotalPriStr,newTotalPrice);
					pro.setBuyLowNum(numTotal[rowPosition]);// 将购买的总数赋值给从标号
					// When the row returns to zero the product is unchecked and dropped from the
					// map, so the map keeps only products still chosen.
					if (numTotal[rowPosition] == 0) {
						listProTypeDate.get(rowPosition).setChecked(false);
						map.remove(pro.getProductsId() + "");
					}
					Constant.productMap = map;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Must be set through setListenerMethod before any add or cut tap, since both paths call it
	 * without a null check.
	 */
	public FactoyrListener sho;

	public void setListenerMethod(FactoyrListener listener) {
		sho = listener;
	}

	public interface FactoyrListener {
		/**
		 * Receives the unit count, the formatted list-price total and the unformatted
		 * effective-price total.
		 */
		void showAddNum(int total, String totalPrice, double newTotalPrice);
	}
}
