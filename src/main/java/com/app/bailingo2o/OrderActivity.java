/*
 * Loads the logged-in user's orders from the server page by page and shows them in a
 * pull-to-refresh list. A load starts in onResume or from a list gesture through
 * getNationOrderData, which calls the server on a worker thread and posts the reply to mHandler as
 * message 0. The handler starts a second worker thread that parses the reply in readInput, and
 * readInput posts message 1, 2 or 5 back to the handler. pageNum, dataSize, mresultData and
 * madpater are shared between these steps, and loadFailed and updateAdaptMethod end every load by
 * stopping the list's indicators and the progress dialog.
 */
package com.app.bailingo2o;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bailingo2o.adapter.OrderAdapter;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.OrdersModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;
import com.app.bailingo2o.wedigt.CreatListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity {
	private LinearLayout locationImage;
	private TextView fragMentNameText;// 标题文字
	private CreatListView mlistView;
	private String userId;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private InputStream inputsteam;
	private AnalyticalResult result = null;
	private Server server = null;
	private ToastUtil toast = null;// 封装对Toast的调用
	List<OrdersModel> mresultData = new ArrayList<OrdersModel>();
	OrdersModel obj = new OrdersModel();
	OrderAdapter madpater;
	/**
	 * Set from DATANUM only on a refresh; updateAdaptMethod compares it with the adapter's row
	 * count to decide whether more pages can be pulled.
	 */
	private int dataSize = 0;// 总共请求的数量
	/**
	 * Zero-based page sent as "page": reset to 0 on a refresh, raised before a next-page request,
	 * and moved back by loadFailed.
	 */
	private int pageNum = 0;// 第几页
	/**
	 * Sent as "rows"; loadFailed also divides by it to rebuild pageNum from the rows on screen.
	 */
	private int rowCount = 4;// 每页加载数
	private LinearLayout show_no_order;// 没有订单时显示

	/**
	 * Runs on the main thread. Message 0 carries the server reply in obj, with arg1 as the load mode
	 * (1 = refresh, 2 = next page); messages 1, 2 (with the next page's rows in obj) and 5 come from
	 * readInput.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				result = (AnalyticalResult) msg.obj;
				if (result != null) {
					final String code = result.getCODE();
					String dis = result.getDlS();
					// Only code "1" counts as success; any other code shows the reply's message
					// and ends the load as failed.
					if (code.equals("1")) {
						inputsteam = result.getInput();
						// Copied into a final local because the thread reads it after
						// handleMessage returns, and the Looper recycles the Message at that
						// point.
						final int flag = msg.arg1;
						if (flag == 1) {
							try {
								// If DATANUM does not parse, dataSize keeps its previous value.
								dataSize = Integer.valueOf(result.getDATANUM());// 总共请求的数据量
							} catch (Exception e) {

							}
						}
						// Reading and parsing the reply stream is I/O, so it runs off the main
						// thread.
						new Thread() {
							@Override
							public void run() {
								readInput(inputsteam, flag);
							}
						}.start();
					} else {
						try {
							toast.showToast(dis);
						} catch (Exception e) {

						}
						loadFailed(msg.arg1);
					}
				} else {
					loadFailed(msg.arg1);
				}
				break;
			case 1:
				// After a refresh a new adapter is built over the freshly parsed list; an empty
				// result shows the no-order view instead.
				if (mresultData != null && mresultData.size() > 0) {
					show_no_order.setVisibility(View.GONE);
					madpater = new OrderAdapter(OrderActivity.this, mresultData);
					mlistView.setAdapter(madpater);
					updateAdaptMethod();
				} else {
					show_no_order.setVisibility(View.VISIBLE);
					mlistView.stopRefresh();
				}
				break;
			case 2:
				// The adapter's list is changed only here, on the main thread.
				List<OrdersModel> pageOrders = (List<OrdersModel>) msg.obj;
				for (int i = 0; i < pageOrders.size(); i++) {
					mresultData.add(pageOrders.get(i));
				}
				if (madpater == null) {
					// An empty first page bound no adapter: these rows are bound as a refresh does.
					handleMessage(obtainMessage(1));
					break;
				}
				madpater.notifyDataSetChanged();
				updateAdaptMethod();
				break;
			case 5:
				// Reached when the reply body is null or "0"; pull-up loading is switched off
				// until a later updateAdaptMethod turns it back on.
				toast.showToast("没有了");
				mlistView.setPullLoadEnable(false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_activity_main);
		// Registered in the app-wide activity list; onKeyDown removes it again on back.
		BailingApp.getsInstance().addActivity(this);
		server = Server.createInstance(OrderActivity.this);
		toast = new ToastUtil(OrderActivity.this);
		initView();
	}

	public void initView() {
		locationImage = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		locationImage.setVisibility(View.GONE);
		fragMentNameText = (TextView) findViewById(R.id.Navi_Context_Text);
		fragMentNameText.setText("我的订单");
		locationImage.setOnClickListener(this);
		show_no_order = (LinearLayout) findViewById(R.id.no_order_image);
		mlistView = (CreatListView) findViewById(R.id.loaction_order_ListView);
		mlistView.setXListViewListener(new mlistlin());
		mlistView.setPullLoadEnable(true);
	}

	// 获取订单列表
	public void getNationOrderData(int flag) {
		// Read on every request, so the current login is used; with none stored the id is an empty
		// string.
		userId = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_user_ID, "");
		// Example: a refresh asks for page 0, the first load-more asks for page 1, and a failed
		// load-more puts pageNum back to 0.
		if (flag == 1) {
			pageNum = 0;
		}
		if (flag == 2) {
			pageNum++;
		}
		final int flag_s = flag;
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		// With no network no request is made and the load ends as a failed one.
		if (isNetFlag) {
			map = new HashMap<String, Object>();// 每次请求各用一份参数
			map.put("userId", userId);
			map.put("page", pageNum);
			map.put("rows", rowCount);
			// The worker thread gets its own final reference, so a later request that replaces map
			// does not change these parameters.
			final HashMap<String, Object> params = map;
			new Thread() {
				public void run() {
					Message msg = new Message();
					// Blocking network call; a null result reaches case 0 and is handled as a
					// failed load.
					msg.obj = server.GetOrderList(params);
					msg.what = 0;
					msg.arg1 = flag_s;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			loadFailed(flag);
		}
	}

	/**
	 * A load that brought no rows: the page count goes back to the pages the list still shows, and
	 * the list and the progress dialog stop waiting.
	 */
	private void loadFailed(int flag) {
		if (flag == 2) {
			pageNum--;
		} else if (madpater != null) {
			// Example with rowCount 4: 9 rows on screen give (9-1)/4 = 2, so the next load-more
			// asks for page 3; 8 rows give 1, so it asks for page 2.
			pageNum = (madpater.getCount() - 1) / rowCount;
		}
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
		dismissBaseProDialog();
	}
	public void updateAdaptMethod() {
		if (madpater != null) {
			int size = madpater.getCount();
			// Example: with DATANUM 10 and 4 rows per page, the adapter holds 10 rows after pages
			// 0, 1 and 2, and pull-up loading is then switched off.
			if (size == dataSize) {
				mlistView.setPullLoadEnable(false);
			} else {
				mlistView.setPullLoadEnable(true);
			}
			mlistView.stopRefresh();
			mlistView.stopLoadMore();
			dismissBaseProDialog();
		}
	}

	/**
	 * 进行json解析,并绑定页面数据表
	 */
	public void readInput(InputStream inputstream, int flag) {
		String jsonStr = Utils.readInput(inputstream);
		if (jsonStr == null || "0".equals(jsonStr)) {
			mHandler.sendEmptyMessage(5);//没有了
			dismissBaseProDialog();
		} else {
			if (flag == 1) {
				// A refresh replaces the list reference itself, and case 1 binds a new adapter to
				// it.
				mresultData = JSONTools.getOrderListJson(jsonStr);
				mHandler.sendEmptyMessage(1);
			} else if (flag == 2) {
				// Next-page rows are handed to the main thread, which appends them to the list
				// already bound to the adapter.
				List<OrdersModel> pageOrders = JSONTools.getOrderListJson(jsonStr);
				mHandler.obtainMessage(2, pageOrders).sendToTarget();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat unregisters and finishes with a slide-down animation; false is
		// returned for every key, so the event also goes on to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			BailingApp.getsInstance().removeActivity(OrderActivity.this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the order list reloads each time the screen comes back to
		// the front.
		boolean loginflag = SharedPreferencesSave.getInstance(OrderActivity.this).getBooleanValue(Constant.isLoginFlag, false);
		if(loginflag){
			show_no_order.setVisibility(View.GONE);
			initBaseProDiolog("初始化数据,请稍后...");
			getNationOrderData(1);
		}else{
			show_no_order.setVisibility(View.VISIBLE);
			toast.showToast("请先登录");
		}
	}

	/**
	 * Maps the list's gestures to a load mode: pull-down refresh is 1, pull-up load-more is 2.
	 */
	class mlistlin implements com.app.bailingo2o.wedigt.CreatListView.ListViewListener {
		public void onRefresh() {
			getNationOrderData(1);
		}

		public void onLoadMore() {
			getNationOrderData(2);
		}
	}
}
