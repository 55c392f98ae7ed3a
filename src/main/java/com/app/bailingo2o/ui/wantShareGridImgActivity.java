/*
 * Shows the shared image list Constant.addBmp in a swipeable full-screen pager, starting at the
 * page given by the "imgPosi" intent extra, and lets the user delete the image on screen. The
 * adapter reads Constant.addBmp live and fills page views inflated in advance, while a page-change
 * listener updates a "current/total" counter and the index used for deletion. A confirmed delete
 * removes the item from both Constant.addBmp and Constant.bmp, so the calling screen sees the
 * change. When the list becomes empty, or on back, the activity returns RESULT_OK and finishes
 * with a slide animation.
 */
package com.app.bailingo2o.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.util.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 多图片浏览
 */
public class wantShareGridImgActivity extends BaseActivity implements View.OnClickListener {
	private ImageView delete_image;
	private ViewPager sdImageShow;
	private LinearLayout backXML;
	private TextView doneTxt, navContext, showPagerNum;
	private ImageView brakBtn, doneBtn;
	/**
	 * position is the start page from the intent, selectedPosition is the last page the listener
	 * reported, and ifFirstSelect says which of the two names the page on screen.
	 */
	private int position, selectedPosition, curUpdatePager;
	private String[] imageList;
	GridAdapter adapter;
	/**
	 * Page views are inflated once in onCreate and fetched by page index in instantiateItem.
	 */
	private List<View> views = new ArrayList<View>();
	private BitmapManager bitmapManager;
	private int ifFirstSelect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shareq_girdview_gallery);
		BailingApp.getsInstance().addActivity(wantShareGridImgActivity.this);
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.zone_normal));
		backXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		backXML.setOnClickListener(this);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		navContext.setText("图片浏览");
		navContext.setVisibility(View.VISIBLE);
		doneBtn = (ImageView) findViewById(R.id.Navi_Done_Button);
		doneBtn.setImageResource(R.drawable.share_del_image);
		doneBtn.setVisibility(View.VISIBLE);
		doneBtn.setOnClickListener(this);
		doneBtn.setRight(10);
		// showPagerNum and doneTxt are bound to the same view id, so they refer to one TextView.
		showPagerNum = (TextView) findViewById(R.id.Text_DoneShow);
		doneTxt = (TextView) findViewById(R.id.Text_DoneShow);
		doneTxt.setVisibility(View.VISIBLE);
		sdImageShow = (ViewPager) findViewById(R.id.checkGridViewPager);
		position = getIntent().getIntExtra("imgPosi", 0);
 
		// Page views are inflated up front because GridAdapter.instantiateItem looks them up by
		// position instead of inflating them.
		for (int i = 0; i <= Constant.addBmp.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.shareq_gridview_gallary_item, null);
			views.add(view);
		}

		adapter = new GridAdapter();
		sdImageShow.setAdapter(adapter);
		// setCurrentItem runs before the listener is attached on the next line, so no
		// onPageSelected fires for the start page and ifFirstSelect stays 0 until the user swipes.
		sdImageShow.setCurrentItem(position);
		sdImageShow.setOnPageChangeListener(new TextChangeListener());
		System.out.println("position" + position);
		// The counter is 1-based: opening with imgPosi 2 over 5 images shows "3/5".
		showPagerNum.setText(position + 1 + "/" + Constant.addBmp.size());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == doneTxt) {
			BailingApp.getsInstance().removeActivity(wantShareGridImgActivity.this);
			Intent intent = new Intent();
			intent.setClass(wantShareGridImgActivity.this, OrderEvaluateStoreActivity.class);
			Constant.isIntenShare = true;
			startActivity(intent);
			finish();

		} else if (v == brakBtn) {
			BailingApp.getsInstance().removeActivity(wantShareGridImgActivity.this);
			Intent intent = new Intent();
			intent.setClass(wantShareGridImgActivity.this, OrderEvaluateStoreActivity.class);
			Constant.isIntenShare = true;
			startActivity(intent);
			finish();
		} else if (v == doneBtn) {
			ImageItem imageItem;
			// Until a swipe happens, the page on screen is still the start page, so position is
			// used. Opened at imgPosi 2 and deleted without swiping, the item at index 2 is
			// offered; after swiping to index 4, the item at selectedPosition 4 is offered.
			if (ifFirstSelect == 0) {
				imageItem = Constant.addBmp.get(position);
			} else {
				imageItem = Constant.addBmp.get(selectedPosition);
			}
			String imagePath = imageItem.imagePath;
			// The confirmation dialog is offered only for items that carry an image path.
			if (imagePath != null) {
				ifDelDialog(imageItem);
			}
		} else if (v == backXML) {
			BailingApp.getsInstance().removeActivity(wantShareGridImgActivity.this);
			Intent intent = new Intent();
			intent.setClass(wantShareGridImgActivity.this, OrderEvaluateStoreActivity.class);
			// Hands RESULT_OK back to the caller. The branches above instead start
			// OrderEvaluateStoreActivity directly and set Constant.isIntenShare.
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}

	/**
	 * Asks before deleting item; the negative button only dismisses the dialog.
	 */
	private void ifDelDialog(final ImageItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(wantShareGridImgActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确认删除该数据");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removal is by object, so each shared list drops this ImageItem wherever it sits
				// in that list.
				Constant.addBmp.remove(item);
				Constant.bmp.remove(item);

				// A new adapter is set rather than only notifying the old one, so the pager
				// rebuilds its pages from the shortened list; the listener is attached again
				// below.
				adapter = new GridAdapter();
				sdImageShow.setAdapter(adapter);
				sdImageShow.setCurrentItem(0);
				// Each index is reset to 0 to match page 0, which the pager shows after the
				// deletion rebuilt the adapter.
				position = 0;
				selectedPosition = 0;
				sdImageShow.setOnPageChangeListener(new TextChangeListener());
				// Deleting the last image leaves nothing to show, so the screen returns RESULT_OK
				// and closes, as the back path does.
				if (Constant.addBmp.size() == 0) {
					BailingApp.getsInstance().removeActivity(wantShareGridImgActivity.this);
					Intent intent = new Intent();
					intent.setClass(wantShareGridImgActivity.this, OrderEvaluateStoreActivity.class);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				} else {
					// After a deletion the pager sits on page 0, so the counter reads 1 of the new
					// size: "1/3" when four images became three.
					showPagerNum.setText((1) + "/" + Constant.addBmp.size());
				}
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}

		});

		builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Checking for a repeat count of 0 limits this to the first key-down event of a held back
		// key, so the screen finishes only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(wantShareGridImgActivity.this);
			Intent intent = new Intent();
			intent.setClass(wantShareGridImgActivity.this, OrderEvaluateStoreActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}

		return false;
	}

	/**
	 * Each page maps to the Constant.addBmp entry at the same index. The count is read live, so a
	 * fresh adapter created after a deletion sees the shorter list.
	 */
	public class GridAdapter extends PagerAdapter {

		public GridAdapter() {

		}

		@Override
		public int getCount() {
			return Constant.addBmp.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the page key, so an identity
			// comparison matches a key to its view.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			List<ImageItem> lst = Constant.addBmp;
			ViewHolder holder = new ViewHolder();
			View view = views.get(position);
			holder.image = (PhotoView) view.findViewById(R.id.showImage);
			view.setTag(holder);
			ImageItem item = Constant.addBmp.get(position);
			String uri = item.imagePath;
			holder.image.setImageBitmap(item.bitmap);
			((ViewGroup) container).addView(view);
			return views.get(position);
		}
	}

	/**
	 * Stored as the page view's tag and holds that page's PhotoView.
	 */
	public final class ViewHolder {
		public PhotoView image;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public class TextChangeListener implements ViewPager.OnPageChangeListener // 页面滑动监听
	{
		@Override
		public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// From now on the index to delete comes from selectedPosition rather than position.
			ifFirstSelect = 1;
			// Selecting index 1 of 3 images shows "2/3".
			showPagerNum.setText(position + 1 + "/" + Constant.addBmp.size());
			selectedPosition = position;
		}
	}

}
