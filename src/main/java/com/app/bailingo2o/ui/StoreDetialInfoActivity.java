/*
 * Shows one store's details, all taken from Intent string extras, and offers back navigation and a
 * phone call. onCreate copies the extras into fields, binds the views, and fills the name, rating,
 * delivery range, minimum amount, opening hours, licence number, description and address. Opening
 * hours fall back to 09:00 - 21:00 when the extra cannot be split into exactly two parts. The logo
 * is set later, through a handler message posted at the end of onCreate, from either a remote
 * small image or the aa_test drawable. Clicks are told apart by view id: the back bar finishes the
 * screen and the phone view starts an Intent with a tel: URI.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.Utils;

public class StoreDetialInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView navContext;
	private LinearLayout brakXML;
	// 车铺logo
	private ImageView store_image;
	// 车铺名称
	private TextView show_shop_Name_Dateil;
	// 联系电话
	private TextView  store_phone;
	// 车铺等级评星
	private RatingBar RatingBar_show_Dateil;
	// 配送范围
	private TextView show_store_fanWith;
	// 最低价格
	private TextView show_store_fanMoney;
	// 营业时间
	private TextView show_store_open_time;
	private TextView show_store_open_zuoNo;
	// 营业执照号码
	private TextView text_StoreBussid;
	// 车铺描述
	private TextView show_shop_miaosu_text;
	// 车铺具体地址
	private TextView show_store_address_Text;
	// 车铺logo
	private String storeLogo;
	private String keepId;
	private String storeName;
	private String storeStar;
	private String storeTelephone;
	private String distributionDistance;
	private String shippingAmount;
	private String storeOpeningTime;
	/**
	 * startTime and endTime are not extras; they are derived from storeOpeningTime in onCreate.
	 */
	private String startTime;
	private String endTime;
	private String cdma;
	private String storeBussinessCard;
	private String storePublicity;
	private String storeAddress;
	// 加载图片
	private BitmapManager bmpManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_detial_info);
		BailingApp.getsInstance().addActivity(
				StoreDetialInfoActivity.this);

		// getStringExtra returns null for any extra that was not sent, so each of these fields may
		// be null.
		storeLogo = getIntent().getStringExtra("storeLogo");
		storeName = getIntent().getStringExtra("storeName");
		storeStar = getIntent().getStringExtra("storeStar");
		storeTelephone = getIntent().getStringExtra("storeTelephone");
		distributionDistance = getIntent().getStringExtra(
				"distributionDistance");
		shippingAmount = getIntent().getStringExtra("shippingAmount");
		storeOpeningTime = getIntent().getStringExtra("storeOpeningTime");
		cdma = getIntent().getStringExtra("cdma");
		storeBussinessCard = getIntent().getStringExtra("storeBussinessCard");
		storePublicity = getIntent().getStringExtra("storePublicity");
		storeAddress = getIntent().getStringExtra("storeAddress");
		// aa_test is also the drawable used when the logo name does not pass the image-extension
		// check.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				getResources(), R.drawable.aa_test));

		navContext = (TextView) this.findViewById(R.id.Navi_Context_Text);
		navContext.setText("\u5e97\u94fa\u8be6\u7ec6");
		brakXML = (LinearLayout) this.findViewById(R.id.nav_linear_back_XML);
		brakXML.setOnClickListener(this);
		store_image = (ImageView) this.findViewById(R.id.store_image);
		show_shop_Name_Dateil = (TextView) this
				.findViewById(R.id.show_shop_Name_Dateil);
		store_phone = (TextView) this.findViewById(R.id.store_phone);
		RatingBar_show_Dateil = (RatingBar) this
				.findViewById(R.id.RatingBar_show_Dateil);
		show_store_fanWith = (TextView) this
				.findViewById(R.id.show_store_fanWith);
		show_store_fanMoney = (TextView) this
				.findViewById(R.id.show_store_fanMoney);
		show_store_open_time = (TextView) this
				.findViewById(R.id.show_store_open_time);
		show_store_open_zuoNo = (TextView) this
				.findViewById(R.id.show_store_open_zuoNo);
		text_StoreBussid = (TextView) this.findViewById(R.id.text_StoreBussid);
		show_shop_miaosu_text = (TextView) this
				.findViewById(R.id.show_shop_miaosu_text);
		show_store_address_Text = (TextView) this
				.findViewById(R.id.show_store_address_Text);

		// 店铺名称
		show_shop_Name_Dateil.setText(storeName);
		//拨打电话
		store_phone.setOnClickListener(this);
		// 店铺评星
		try {
			// A null star value becomes "0"; "4.5" gives 4.5 stars, while "" or other text throws
			// NumberFormatException, is caught, and leaves the bar unchanged.
			RatingBar_show_Dateil.setRating(Float
					.valueOf(storeStar != null ? storeStar : "0"));
		} catch (NumberFormatException e) {
			// An empty or non-numeric rating leaves no stars.
		}
		//  配送范围
		show_store_fanWith.setText("\u914d\u9001\u8303\u56f4:"+distributionDistance+"\u7c73");
		//配送最低金额
		show_store_fanMoney.setText("\u914d\u9001\u6700\u4f4e\u91d1\u989d:"+shippingAmount+"\u5143\u8d77");
		// Defaults apply for null, the literal "(null)-(null)", or any split that is not exactly
		// two parts; e.g. "08:30-22:00" gives 08:30 and 22:00, while "08:30-" splits to ["08:30"]
		// because trailing empty strings are dropped, so it falls back to the defaults.
		if (storeOpeningTime == null || storeOpeningTime.equals("(null)-(null)")
				|| storeOpeningTime.split("-").length != 2) {
			startTime = "09:00";
			endTime = "21:00";
		} else {
			String[] arrTime = storeOpeningTime.split("-");
			// The outer condition already guarantees two parts, so this branch always assigns both
			// times.
			if (arrTime.length == 2) {
				startTime = arrTime[0];
				endTime = arrTime[1];
			}
		}
		show_store_open_time.setText(startTime + " - " + endTime);
		show_store_open_zuoNo.setText(cdma);
		// 营业执照
		text_StoreBussid.setText(storeBussinessCard);
		// 店铺描述数
		show_shop_miaosu_text.setText(storePublicity);
		// 店铺地址
		show_store_address_Text.setText(storeAddress);
		// The logo work is posted as message 0 and runs on the main thread after onCreate returns.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The remote logo is used only when the storeLogo name passes the check against
				// the fileEndingImage array resource.
				if (Utils.checkEndsWithInStringArray(storeLogo, getResources()
						.getStringArray(R.array.fileEndingImage))) {
					// The URL path uses Constant.shop_sava_id, not an id taken from the Intent,
					// followed by "/smallImage/" and the logo file name.
					String urlPho = GlobalConstant.sotoreLogo
							+ Constant.shop_sava_id + "/smallImage/" + storeLogo;
					// The requested size is 80 by 80.
					bmpManager.loadBitmapDefulSet(urlPho, store_image, 80, 80);
				} else {
					store_image.setImageResource(R.drawable.aa_test);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The two checks are separate ifs on the view id, so each click is matched against both.
		if (v.getId() == R.id.nav_linear_back_XML) {
			BailingApp.getsInstance().removeActivity(StoreDetialInfoActivity.this);
			finish();
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_down_out);
		}
		
		if(v.getId() == R.id.store_phone){
			Intent intent=new Intent();
			   // The number is put straight after "tel:" without any formatting.
			   intent.setData(Uri.parse("tel:"+ storeTelephone));
			   startActivity(intent);
		}
	}
}
