/*
 * Shows a set of photos as swipeable pages, opening at a chosen page and keeping an "n/total"
 * counter in step. The Intent supplies an array of file names, a path id and a start position. One
 * item view per file is inflated up front. The adapter fills a view when its page is created:
 * names ending in "portrait.gif" get the local zone_normal drawable, and other names are loaded
 * from a URL built from User_Eve_Photo, the path id, "/bigImage/" and the file name. The
 * page-change listener rewrites the counter whenever a page is selected.
 */
package com.app.bailingo2o.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.util.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ShowEvePhotoActivity extends BaseActivity{
	private ViewPager sdImageShow;
	String pathID;
	private String[] imageList;
	private List<View> views = new ArrayList<View>();
	private BitmapManager bitmapManager;
	private TextView navContext;
	private ImageButton nav_linear_back_XML;
	/**当前图文条目数*/
	private TextView showNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shareq_girdview_viewpager);
		BailingApp.getsInstance().addActivity(this);
		// The BitmapManager is built with the zone_normal bitmap, the same drawable shown for
		// "portrait.gif" entries.
		bitmapManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.zone_normal));
		nav_linear_back_XML = (ImageButton) this.findViewById(R.id.brak_ImageButton);
		nav_linear_back_XML.setOnClickListener(this);
		showNum = (TextView) this.findViewById(R.id.show_Num_Text);
		sdImageShow = (ViewPager) this.findViewById(R.id.gridViewPager);
		// The "imageList" extra must be present, because the loop below reads its length.
		imageList = (String[]) getIntent().getSerializableExtra("imageList");
		pathID = getIntent().getStringExtra("pathID");
		// The start position defaults to -1 when the extra is missing, which makes the counter
		// read "0/N".
		int position = getIntent().getIntExtra("position",-1);
		// One view per file, stored at the same index, so views.get(position) always pairs with
		// imageList[position] and the same view object is reused whenever a page is recreated.
		for (int i = 0; i < imageList.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.shareq_gridview_gallary_item,null);  
			views.add(view);
		}
		sdImageShow.setAdapter(new GridAdapter());
		sdImageShow.setCurrentItem(position);
		// The position is zero-based, so it is shown plus one, e.g. position 2 of 5 images reads
		// "3/5".
		showNum.setText((position+1)+"/"+imageList.length);
		sdImageShow.setOnPageChangeListener(new TextChangeListener());
	}
	public void onClick(View view){
		super.onClick(view);
		if(view == nav_linear_back_XML){
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,R.anim.slide_down_out);
		}
	}
	 /**按键事件*/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	    	BailingApp.getsInstance().removeActivity(this);
	    	finish();
	    	overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	    }
	    return false;
    }
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	public class GridAdapter extends PagerAdapter{
		
		public int getCount() {
			return imageList.length;//返回页卡的数量   
		}   
		
		/**
		 * Only detaches the view from the pager; it stays in views and is added again when the
		 * page is recreated.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {   
			//释放页卡   
			container.removeView((View) object);  
		}
		
		//Object相当于一个key，这个方法是判断是否由这个key来生成page,因为这里instantiateItem直接返回的View
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
		/**
		 * The View-typed overload is reached through PagerAdapter's default ViewGroup-typed
		 * instantiateItem, which forwards to it.
		 */
		public Object instantiateItem(View container, int position) {   
			ViewHolder holder= new ViewHolder();
			View view = views.get(position);
			holder.image = (PhotoView) view.findViewById(R.id.showImage);
			// The suffix check decides between the bundled placeholder and a network load.
			if(imageList[position].endsWith("portrait.gif")){
				holder.image.setImageResource(R.drawable.zone_normal);
			}else{
				// The URL is formed as base + pathID + "/bigImage/" + file name, so pathID must
				// match the folder the file names belong to.
				bitmapManager.loadBitmapDeful(GlobalConstant.User_Eve_Photo+pathID+"/bigImage/"+imageList[position] ,holder.image);
			}
			((ViewGroup) container).addView(view);
			return views.get(position);  
		}
		
	}
	
	public final class ViewHolder{
		public PhotoView image;
		public TextView showNum;
	}

	public class TextChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs for every selected page and uses the same one-based "n/total" format as
			// onCreate.
			showNum.setText((position+1)+"/"+imageList.length);
		}
	}
}
