/*
 * Lists the products of one store category and drives a checkout bar. onCreate reads the store,
 * category, title, store type and minimum order amount from the Intent, then inintListViewDate
 * fetches the list on a worker thread. Handler case 0 checks the result code and hands the stream
 * to a second worker, which parses the JSON and posts case 1 or 2. The adapter reports cart
 * changes through showAddNum, and the checkout button turns Constant.productMap plus those totals
 * into a ShopCartObject for MakeAnOrderActivity.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.FactorySonTypeAdapter;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分类产品列表: the products of one category of a store, with the same checkout bar as
 * StoreDetialAcitivity (FactorySonTypeAdapter fills Constant.productMap).
 */
public class FactoryProlistActivity extends BaseActivity implements FactorySonTypeAdapter.FactoyrListener {

	private LinearLayout brakXML;
	private TextView navContext;
	private ListView proListView;
	private FactorySonTypeAdapter sonTypeAdapter;
	private List<ProductsModel> proList = new ArrayList<ProductsModel>();

	/**
	 * Request parameters, cleared and refilled before each fetch; the worker reads them after the
	 * call starts.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Written by the worker and read in handler case 0; passing a Handler message makes the write
	 * visible to the UI thread.
	 */
	private AnalyticalResult result = null;
	private Server server = null;
	private ToastUtil toast = null;
	private InputStream inputsteam;
	private String intentTitle, storeId, productTypeId;
	public String storeType;
	/**
	 * Minimum order total from the Intent. It is 0 when absent, which lets any total pass the
	 * check in onClick.
	 */
	private double shippingAmount;

	// 点击结算
	private Button pro_selecd_down;
	private FrameLayout fragment_rele;
	RelativeLayout showAddXML = null;
	TextView showTotalPrice;
	TextView showNum;
	/**
	 * Totals last reported by showAddNum. totalPriceStr must parse as a double, because onClick
	 * passes it to Double.parseDouble.
	 */
	String totalPriceStr = "0";
	double newTotalPriceStr;
	int totalNumStr;
	public DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.factory_son_type_activity);
		BailingApp.getsInstance().addActivity(this);
		Intent intent = getIntent();
		intentTitle = intent.getStringExtra("intentTitle");
		storeId = intent.getStringExtra("storeId");
		productTypeId = intent.getStringExtra("productTypeId");
		storeType = intent.getStringExtra("storeType");
		shippingAmount = intent.getDoubleExtra("shippingAmount", 0);
		dm = new DisplayMetrics();
		// Filled before the adapter is built; the adapter receives dm in handler case 1.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		server = Server.createInstance(this);
		toast = new ToastUtil(this);

		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		navContext.setText(intentTitle);
		brakXML.setOnClickListener(this);
		proListView = (ListView) findViewById(R.id.factory_show_pro_listview);
		showAddXML = (RelativeLayout) findViewById(R.id.show_add_data_relativiy);
		showNum = (TextView) findViewById(R.id.show_pro_total_num);
		fragment_rele = (FrameLayout) findViewById(R.id.fragment_rele);
		pro_selecd_down = (Button) findViewById(R.id.pro_selecd_down);
		showTotalPrice = (TextView) findViewById(R.id.show_totalprice);
		pro_selecd_down.setOnClickListener(this);
		inintListViewDate();
	}

	public void inintListViewDate() {
		// With no network nothing is requested, and the list stays empty.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			map.clear();
			map.put("storeId", storeId);
			map.put("productTypeId", productTypeId);
			new Thread() {
				public void run() {
					result = server.getFactorySonTypesList(map);
					handler.sendEmptyMessage(0);
				};
			}.start();
		} else {
			toast.showToast("请检查网络是否断开");
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result ends handling silently, with no toast.
				if (result == null) {
					return;
				}
				String code = result.getCODE();
				// "1" means success. The stream is read on another thread because reading it
				// blocks.
				if (code.equals("1")) {
					inputsteam = result.getInput();
					new Thread() {
						public void run() {
							readInput(inputsteam);
						}
					}.start();
				} else if (code.equals("0") || code.equals("5")) {
					toast.showToast("获取失败");
				} else if (code.equals("7")) {
					toast.showToast("网络断开了");
				} else {
					toast.showToast("未知错误");
				}
				break;
			case 1:
				// An empty list is treated the same as no list and only shows a toast.
				proList = (List<ProductsModel>) msg.obj;
				if (proList != null && proList.size() > 0) {
					sonTypeAdapter = new FactorySonTypeAdapter(
							FactoryProlistActivity.this, proList, dm);
					proListView.setAdapter(sonTypeAdapter);
					sonTypeAdapter.setListenerMethod(FactoryProlistActivity.this);
				} else {
					toast.showToast("该分类还没有产品");
				}
				break;
			case 2:
				toast.showToast("没有数据");
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread. A body of exactly "0" means no data.
	 */
	public void readInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);
		// Parse failures fall into the same case 2 as an empty body, so both show the same toast.
		if (jsonStr.equals("0")) {
			handler.sendEmptyMessage(2);
		} else {
			try {
				List<ProductsModel> list = JSON.parseArray(jsonStr, ProductsModel.class);
				handler.obtainMessage(1, list).sendToTarget();
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == brakXML) {
			BailingApp.getsInstance().removeActivity(this);
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		} else if (v == pro_selecd_down) {
			// 登录标志
			boolean loginflag = SharedPreferencesSave.getInstance(this)
					.getBooleanValue(Constant.isLoginFlag, false);
			// Example: with shippingAmount 20 and newTotalPriceStr 15 the toast shows; at 20 or
			// more the login check runs next.
			if (newTotalPriceStr >= shippingAmount) {
				if (loginflag) {
					intent.setClass(FactoryProlistActivity.this,
							MakeAnOrderActivity.class);
					// 将哈希表里面的商品传到listPro
					Iterator<String> iterator = Constant.productMap.keySet()
							.iterator();
					List<ProductsModel> listProduct = new ArrayList<ProductsModel>();
					// The values are copied into a new list; the shared map itself is not cleared
					// here.
					while (iterator.hasNext()) {
						String key = iterator.next();
						listProduct.add(Constant.productMap.get(key));
					}
					ShopCartObject shopCar = new ShopCartObject();
					shopCar.setProductsModelList(listProduct);
					shopCar.setTotalPrice(Double.parseDouble(totalPriceStr));
					shopCar.setNewTotalPrice(newTotalPriceStr);
					shopCar.setTotalNum(totalNumStr);
					intent.putExtra("listPro", shopCar);
					intent.putExtra("storeType", storeType);
					intent.putExtra("shippingAmount", shippingAmount);
					startActivity(intent);
				} else {
					// When not logged in, this opens LoginActivity and keeps this screen open, so
					// the user comes back here afterwards.
					toast.showToast("请先登录");
					Intent loginIntent = new Intent();
					loginIntent.setClass(FactoryProlistActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				}
			} else {
				toast.showToast("总价小于起送金额" + shippingAmount + "元");
			}
		}
	}

	/**
	 * Callback from FactorySonTypeAdapter on each cart change. A total of zero or less hides the
	 * checkout bar and resets both totals.
	 */
	@Override
	public void showAddNum(int num, String totalPrice, double newTotalPrice) {
		totalPriceStr = totalPrice;
		newTotalPriceStr = newTotalPrice;
		totalNumStr = num;
		showAddXML.setVisibility(View.VISIBLE);
		// The bar is shown first and hidden again below when the total drops to zero or less.
		showNum.setText("" + num);
		showTotalPrice.setText("" + newTotalPrice);
		if (newTotalPrice <= 0) {
			totalPriceStr = "0";
			newTotalPriceStr = 0;
			showAddXML.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The activity is removed from BailingApp's list before finishing, the same steps as
			// the back bar.
			BailingApp.getsInstance().removeActivity(this);
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}
}
