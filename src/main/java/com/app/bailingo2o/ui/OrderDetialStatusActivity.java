/*
 * Shows one order passed in the launching intent: the customer's name, address, phone, date and
 * total, a product list, and a three-step status strip set from the order's product flag. That
 * flag also sets flagType, which decides what the action button does. For flag "1" the button
 * sends a confirm-receipt request on a background thread, and the handler reads the reply on the
 * main thread. For flag "2" it opens the evaluation screen. The back image, the back button and
 * the back key each unregister the activity from BailingApp and finish it.
 */
package com.app.bailingo2o.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.OrdersModel;
import com.app.bailingo2o.params.OrdersProductsModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetialStatusActivity extends BaseActivity {
     private int OrderStatus = 0;
     /**
      * Copied from the intent's order in inintWidget and sent as "ordersId" in the confirm-receipt
      * request.
      */
     private String ordersId = "";

     private InputStream orderrinput;
     private ImageView orderImageStatus;
     private TextView getOrderSuccess;
     private TextView orderReceiving;
     private TextView orderDealDown;
     private TextView orderName;
     private TextView orderAddress;
     private TextView orderPhone;
     private TextView orderTime;
     private TextView orderTotalPrice;
     private TextView orderBackButton;
     private TextView orderEvaluateButton;
     private ListView orderProListView;
     
    /**
     * The adapter reads this field on every call, so it must hold the order's products before the
     * ListView is measured.
     */
    private List<OrdersProductsModel> realOrderList = new ArrayList<OrdersProductsModel>();
    private BitmapManager bmpManager;
    private OrderDetialProListAdapter orderProAdapter;
    /**
     * Replaced by the intent extra in inintWidget; every later read sees that order.
     */
    private OrdersModel orderModle = new OrdersModel();
    
    ImageView backImgBtn = null;
    String userID = null;
    /**
     * Set only by orderStatus: 2 for flag "1", 3 for flag "2". The default 1 makes the action
     * button do nothing.
     */
    int flagType = 1;
    private static final int RQF_PAY = 1;// 支付按钮
    private static final int RQF_LOGIN = 2;
    private ToastUtil toast = null; // 提示框
    /**
     * Written by the worker thread in onClick and read by the handler after message 0 arrives.
     */
    private AnalyticalResult result = null; // 返回结果集
    private Server server = null; // 服务类
    /**
     * Request parameters, reused across requests and cleared before each one.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    
    private AnalyticalResult orederResult = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.order_detial_status_activity);
	bmpManager = new BitmapManager(BitmapFactory.decodeResource(
		getResources(), R.drawable.zone_normal));
	server = new Server(this);
	toast = new ToastUtil(this);


	// Empty string when no user is saved; sent as "userId".
	userID = SharedPreferencesSave.getInstance(this).getStringValue(
		Constant.Save_user_ID, "");

	server = Server.createInstance(this);
	toast = new ToastUtil(this);
	// Runs after setContentView because it looks up views in that layout.
	inintWidget();
    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    /**
     * Reads the order, finds the views, then fills them. orderStatus must come after the button
     * lookups because it changes their text and visibility.
     */
    public void inintWidget() {
	// Without this extra the value is null, and getOrdersId on the next line throws a
	// NullPointerException.
	orderModle = (OrdersModel) getIntent().getSerializableExtra(
		"OrderModle");
	ordersId = orderModle.getOrdersId();
	realOrderList = orderModle.getListProductsModel();

	backImgBtn = (ImageView) findViewById(R.id.backImage_1);

	orderImageStatus = (ImageView) findViewById(R.id.order_status);

	getOrderSuccess = (TextView) findViewById(R.id.get_order_success);
	orderReceiving = (TextView) findViewById(R.id.order_receiving);
	orderDealDown = (TextView) findViewById(R.id.order_deal_down);
	orderName = (TextView) findViewById(R.id.order_name);
	orderAddress = (TextView) findViewById(R.id.order_address);
	orderPhone = (TextView) findViewById(R.id.order_phone);
	orderTime = (TextView) findViewById(R.id.order_time);
	orderTotalPrice = (TextView) findViewById(R.id.order_total_price);

	orderBackButton = (TextView) findViewById(R.id.order_back);
	orderEvaluateButton = (TextView) findViewById(R.id.order_evaluate_store);

	backImgBtn.setOnClickListener(this);
	orderEvaluateButton.setOnClickListener(this);
	orderBackButton.setOnClickListener(this);

	orderStatus();

	orderProListView = (ListView) findViewById(R.id.order_listview);

	orderProAdapter = new OrderDetialProListAdapter(realOrderList);
	orderProListView.setAdapter(orderProAdapter);
	// Must follow setAdapter, since the height is computed from the adapter's rows.
	fixListViewHeight(orderProListView);

	orderName.setText("" + orderModle.getUserName());
	orderAddress.setText("" + orderModle.getAddress());
	orderPhone.setText("" + orderModle.getPhone());
	orderTime.setText("" + orderModle.getOrdersDate());
	orderTotalPrice.setText("总计： "
		+ Utils.fomatDobule(orderModle.getOrderTotalPrice()) + "元");
    }

    /**
     * Matches proFlag against "0", "1", "2", "3" and "6" and styles the status strip and buttons
     * for each. Any other value leaves the layout defaults and flagType 1.
     */
    public void orderStatus() {
	String statusFlag = "";
	String ispaidFlag = orderModle.getIsPaid();
	String payType = orderModle.getPayType();
	statusFlag = orderModle.getProFlag();
	// Flag "0" disables the button, and flagType stays 1, so a click does nothing.
	if (statusFlag.equals("0")) {
	    orderEvaluateButton.setText("正在审单");
	    orderEvaluateButton.setEnabled(false);
	    orderBackButton.setVisibility(View.GONE);
	} else if (statusFlag.equals("1")) {
	    orderReceiving.setText("正在配送");
	    orderEvaluateButton.setText("确认收货");
	    orderReceiving.setTextColor(getResources().getColor(R.color.Red));
	    orderImageStatus.setImageResource(R.drawable.order_detial_status_02);
	    orderBackButton.setVisibility(View.GONE);
	    flagType = 2;
	} else if (statusFlag.equals("2")) {
	    orderReceiving.setText("配送完毕");
	    orderEvaluateButton.setText("去评价");
	    orderDealDown.setText("收货成功");
	    orderImageStatus.setImageResource(R.drawable.order_detial_status_03);
	    orderEvaluateButton.setBackgroundResource(R.drawable.pro_detial_2);
	    orderReceiving.setTextColor(getResources().getColor(R.color.Red));
	    orderDealDown.setTextColor(getResources().getColor(R.color.Red));
	    orderBackButton.setVisibility(View.GONE);
	    // flagType becomes 3 either way, but when the order is already evaluated the button is
	    // disabled, so the evaluation screen cannot open.
	    if (orderModle.getIsEva().equals("Y")) {
		orderEvaluateButton.setEnabled(false);
		orderEvaluateButton.setText("已评价");
	    } else {
		orderEvaluateButton.setEnabled(true);
		orderEvaluateButton.setText("评价");
	    }

	    flagType = 3;

	} else if (statusFlag.equals("3")) {
	    orderImageStatus.setImageResource(R.drawable.order_detial_status_00);
	    getOrderSuccess.setText("申请退单");
	    orderReceiving.setText("审核中");
	    orderDealDown.setText("待店主确认");
	    orderEvaluateButton.setVisibility(View.GONE);
	} else if (statusFlag.equals("6")) {
	    orderImageStatus.setImageResource(R.drawable.order_detial_status_00);
	    orderReceiving.setTextColor(getResources().getColor(R.color.Red));
	    orderDealDown.setTextColor(getResources().getColor(R.color.Red));
	    getOrderSuccess.setText("申请退单");
	    orderReceiving.setText("配送取消");
	    orderDealDown.setText("退单成功");
	    orderEvaluateButton.setVisibility(View.GONE);
	    orderBackButton.setVisibility(View.GONE);
	}
    }

    @Override
    public void onClick(View v) {
	// BaseActivity gets the click first; after that, views are matched by identity.
	super.onClick(v); 
	if (v == orderEvaluateButton) {
	    switch (flagType) {
	    case 2:
		map.clear();
		// When offline, only a toast is shown: no dialog opens and no thread starts.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag == true) {
		    map.put("ordersId", ordersId);
		    map.put("userId", userID);
		    // The progress dialog opened here is closed by dismissBaseProDialog in the handler
		    // once the reply arrives.
		    initBaseProDiolog("确认收货");
		    // The network call runs off the main thread. The result travels through the shared
		    // result field, and message 0 brings the handling back to the handler.
		    new Thread() {
			@Override
			public void run() {
			    result = server.getProductsOrder(map);
			    handler.sendEmptyMessage(0);
			}
		    }.start();
		} else {
		    toast.showToast("请检查网络是否断开");
		}
		break;
	    case 3:
		// The order travels both as the "orderEvel" extra and through the static
		// Constant.ordermode.
		Intent intent = new Intent();
		intent.setClass(this, OrderEvaluateStoreActivity.class);
		intent.putExtra("orderEvel", orderModle);
		Constant.ordermode = orderModle;
		startActivity(intent);
		break;
	    default:
		break;
	    }
	} else if (v == backImgBtn) {
	    BailingApp.getsInstance().removeActivity(this);
	    finish();
	} else if (v == orderBackButton) {
	    BailingApp.getsInstance().removeActivity(this);
	    finish();
	}
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case 0:
		String code = result.getCODE();
		String serverMessage = result.getDlS();
		// Code "1" shows a success toast and closes the screen. Any other code shows the server's
		// message, with a fixed fallback text if showing it throws.
		if (code.equals("1")) {
		    toast.showToast("收货成功");
		    BailingApp.getsInstance().removeActivity(OrderDetialStatusActivity.this);
		    finish();
		} else {
		    try {
			toast.showToast(serverMessage);
		    } catch (Exception e) {
			toast.showToast("收货失败");
		    }
		}
		// Runs on both paths, including after finish, so the dialog never stays open.
		dismissBaseProDialog();
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * Sizes a ListView inside a scrolling parent so that every row shows. It builds each row with
     * getView(i, null, listView) and measures it with measure(0, 0), which is UNSPECIFIED in both
     * directions. It then adds one divider between each pair of rows. For example, 3 rows of 120
     * px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public void fixListViewHeight(ListView listView) {

	// 获取listview的adapter

	ListAdapter listAdapter = listView.getAdapter();

	// With no adapter there is nothing to measure, so the layout is left unchanged.
	if (listAdapter == null) {

	    return;

	}

	int totalHeight = 0;

	for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

	    View listViewItem = listAdapter.getView(i, null, listView);

	    // 计算子项View 的宽高

	    listViewItem.measure(0, 0);

	    // 计算所有子项的高度

	    totalHeight += listViewItem.getMeasuredHeight(); 

	}

	ViewGroup.LayoutParams params = listView.getLayoutParams();

	params.height = totalHeight
		+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

	// listView.getDividerHeight()获取子项间分隔符的高度

	// params.height设置ListView完全显示需要的高度

	listView.setLayoutParams(params);

    }

    /**
     * Caches a row's view lookups so that a recycled row skips findViewById.
     */
    private class ViewHolder {

	TextView proName;
	TextView showCurProdNum;
	TextView showProdPric;
	ImageView showImg;
	CheckBox checkBtn;
	LinearLayout show_add_cut_layout;

	public ViewHolder(View v) {
	    proName = (TextView) v.findViewById(R.id.LbuyCar__List_item_Prodcut_Name);
	    showCurProdNum = (TextView) v
		    .findViewById(R.id.LbuyCar_List_item_show_Num_Buy);
	    showProdPric = (TextView) v
		    .findViewById(R.id.LbuyCar_show_Company_Text_);
	    showImg = (ImageView) v.findViewById(R.id.LbuyCar_item_imageView1);
	}
    }

    /**
     * Renders realOrderList as rows with name, price per portion, quantity and a thumbnail.
     */
    public class OrderDetialProListAdapter extends BaseAdapter {
	/**
	 * Uses the enclosing activity as context, since this is an inner class.
	 */
	private LayoutInflater mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public OrderDetialProListAdapter(List<OrdersProductsModel> ordersProList) {
	}

	@Override
	public int getCount() {
	    // A null list gives zero rows, so fixListViewHeight and the ListView both see an empty
	    // list.
	    return realOrderList == null ? 0 : realOrderList.size();
	}

	@Override
	public Object getItem(int arg0) {

	    return realOrderList == null ? 0 : realOrderList
		    .get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

	    return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    // A new row is inflated only when there is nothing to recycle; a recycled row carries its
	    // ViewHolder in its tag.
	    if (convertView == null) {
		convertView = mInflate.inflate(
			R.layout.order_buy_car_list_item_two, parent, false);
		holder = new ViewHolder(convertView);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    OrdersProductsModel ordersProModel = realOrderList.get(position);
	    String imgUrl = ordersProModel.getProductsImage();

	    holder.proName.setText(ordersProModel.getProductsName());
	    holder.showProdPric.setText("￥"
		    + ordersProModel.getProductsPrice() + "/份");
	    holder.showCurProdNum.setText("×"
		    + ordersProModel.getProductsQuantity());

	    String photoUrl = "";
	    String url = "";
	    // With no image, url stays empty and the path below ends in the directory prefix.
	    if (imgUrl != null) {
		url = Utils.stringIdex(imgUrl);
	    }

	    // 判断是标准平台还是商家平台

	    String isStandard = ordersProModel.getIsStandard();
	    // For "Y" the path is GlobalConstant.URL + url. Otherwise it is the store's folder; for
	    // store 12 and url "a.jpg" that gives proImageUrl + "12/smallImage/a.jpg".
	    if ("Y".equals(isStandard)) {
		photoUrl = GlobalConstant.URL + url;
	    } else {
		photoUrl = GlobalConstant.proImageUrl
			+ orderModle.getStoreModel().getStoreId()
			+ "/smallImage/" + url;
	    }

	    // Only names ending in an extension listed in fileEndingImage are fetched, at 80×80; any
	    // other name gets the zone_normal placeholder.
	    if (Utils.checkEndsWithInStringArray(imgUrl,
		    getResources().getStringArray(R.array.fileEndingImage))) {
		bmpManager.loadBitmapDefulSet(photoUrl, holder.showImg, 80, 80);
	    } else {
		holder.showImg.setImageResource(R.drawable.zone_normal);
	    }

	    return convertView;
	}

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first key-down counts, so holding the key does not call finish more than once.
	// Returning false leaves the event reported as unhandled.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    BailingApp.getsInstance().removeActivity(OrderDetialStatusActivity.this);
	    finish();
	}
	return false;
    }

}
