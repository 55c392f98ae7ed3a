/*
 * Shows a checkout screen for the cart passed in the Intent, lets the user change quantities,
 * choose a delivery address and a payment type, and submits the order. Server calls run on plain
 * threads. These threads store their results in fields and post message codes to orderHandler,
 * which updates the views on the main thread. Message 0 starts a parse thread that posts 1, and a
 * submit posts 3. For payment type 0, message 3 parses a payment string and posts 4, which starts
 * Alipay, and Alipay's answer reaches mHandler. Totals live in fields that uploadData recomputes
 * after each quantity change and onClick reads when submitting. The current address is shared
 * through the static Constant.Save_defulAd, which this screen, its receiver and the address screen
 * all read or write.
 */
package com.app.bailingo2o.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.android.app.sdk.AliPay;
import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.CartInfo;
import com.app.bailingo2o.params.OrdersInfo;
import com.app.bailingo2o.params.OrdersProductsModel;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.BitmapManager;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.Result;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 购买和下单
 */
public class MakeAnOrderActivity extends BaseActivity {

	private LinearLayout brackXML, ChangeBtn;
	private TextView doneBtn;
	String phone, adddres, name;
	private TextView clientName, clientPhone, addressTxt, showTotalTXT,
			showPayType;
	/**
	 * Items of the pay-type dialog; the chosen index is stored in PAY_TYPE_FlAG and shown on
	 * showPayType.
	 */
	String[] payTypeNames = Constant.payTypeNames;

	TextView totalWight;
	private final static int RQF_PAY = 1;
	private final static int RQF_LOGIN = 2;

	private InputStream orderrinput;

	private listAdapter adapter;

	private InputStream orderDoneInput;

	/**
	 * onClick maps 0, 1 and 2 to payType "0", "1" and "2". Only 1 checks the balance, and only 0
	 * goes on to Alipay after the order is placed.
	 */
	int PAY_TYPE_FlAG = 0;// 支付方式标识

	/**
	 * User balance, filled by handler case 1. It stays null until the basic-info request succeeds,
	 * and onClick treats null as not enough balance.
	 */
	Double totalPric = null;
	private BitmapManager bmpManager;
	private TextView navContext;

	private ListView mlistView = null;
	private TextView totalPirTxt;

	/**
	 * Gate for every click handled in onClick; setAddress and onActivityResult set it.
	 */
	boolean isgetAddress = false;

	private String addressID;
	/**
	 * Subtracted from the totals in uploadData; while it is 0, store users get the 70% payable
	 * line.
	 */
	int cuvMeny = 0;
	/**
	 * Written by both the basic-info thread and the order thread; handler cases 0 and 3 read
	 * whatever was stored last.
	 */
	private AnalyticalResult orederResult = null;
	private Server server = null;
	private ToastUtil toast = null;
	private InputStream input = null;
	/**
	 * Request parameters shared by both requests; each request clears it before filling it, and
	 * the worker thread reads it afterwards.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private HashMap<String, ProductsModel> mapProduct = new HashMap<String, ProductsModel>();
	/**
	 * Reused across submits; firstboolean decides whether it is cleared before the items are added
	 * again.
	 */
	List<OrdersProductsModel> orderParmasList = new ArrayList<OrdersProductsModel>();
	private List<ProductsModel> mlistData;
	private ShopCartObject storeShopCar;// 传过来的数据
	private long totailNum;// 总数量
	private Double currTotalPrice;// 折扣前

	private OrdersInfo requOrderResult;
	private String userId;

	private TextView guanfangZhekou;
	private TextView guanfangYingfu;
	private LinearLayout linearGFzhekou;
	private LinearLayout linearYingfu;
	/** 关乎新用户 */
	private String storeType = "";
	private String isStore = "";

	private Double newTotalPrice;// 折扣后
	private Double zhekouTotalProce;// 折后金额
	private double shippingAmount;
	private EditText remarkEdit;
	private OrderBroadcastRecv broad = new OrderBroadcastRecv();

	/**
	 * When true, the next submit clears orderParmasList first. It is set after every submit and on
	 * failure codes, and cleared on a successful load or payment.
	 */
	boolean firstboolean = false;
	/**
	 * Together with delAddClick, lets onClick compute the 70% total only once per quantity change;
	 * uploadData resets both flags.
	 */
	private boolean onclickCount = false;
	private boolean delAddClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_an_order__activity);
		BailingApp.getsInstance().addActivity(this);
		server = Server.createInstance(this);
		toast = new ToastUtil(this);
		bmpManager = new BitmapManager(
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.zone_normal));
		// Only decides whether the discount row is visible for store users.
		storeType = getIntent().getStringExtra("storeType");
		// "Y" switches totals and payment to the 70% price; the default is "N".
		isStore = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_isStore, "N");

		shippingAmount = this.getIntent().getDoubleExtra("shippingAmount", 0);
		// The Intent must carry "listPro". The adapter's +/- buttons change quantities on the
		// items of mlistData.
		storeShopCar = (ShopCartObject) this.getIntent().getSerializableExtra(
				"listPro");
		mlistData = storeShopCar.getProductsModelList();
		totailNum = storeShopCar.getTotalNum();
		currTotalPrice = storeShopCar.getTotalPrice();
		newTotalPrice = storeShopCar.getNewTotalPrice();

		userId = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_user_ID, "");

		// The request is started before the views exist. This is still safe, because its handler
		// message is processed on the main thread only after onCreate returns.
		putBuyOrderData();
		inintWeight();
		regUnreadMessage();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Without an address, even the pay-type selector only shows this toast.
		if (!isgetAddress) {
			toast.showToast("请填写收货地址!");
		} else {
			if (view == doneBtn) {
				Double totalPri = 0.0;
				// The total is read back from the displayed text, so that text must parse as a
				// number, e.g. "14.0".
				if ("Y".equals(isStore)) {
					totalPri = Double.valueOf(guanfangYingfu.getText()
							.toString().trim());
				} else {
					totalPri = Double.valueOf(totalPirTxt.getText().toString()
							.trim());
				}

				// No cached address means a prompt to create one instead of an order.
				if (Constant.Save_defulAd == null) {
					isDialog();
				} else {
					String payType = "0";
					if (PAY_TYPE_FlAG == 0) {
						payType = "0";
					} else if (PAY_TYPE_FlAG == 1) {
						toast.showToast("百领币支付");
						// Example: a balance of 50.0 and a total of 62.5 show the toast and return
						// before the button or the list is touched.
						if (totalPric == null || totalPri > totalPric) {// 余额未取到时同不足
							toast.showToast("余额不足");
							return;
						}
						payType = "1";
					} else if (PAY_TYPE_FlAG == 2) {
						payType = "2";
					}

					String rem = remarkEdit.getText().toString();
					Utils.isEnabled(doneBtn);
					StoreModel store = Constant.storeModel;
					if (firstboolean) {
						orderParmasList.clear();
					}
					firstboolean = true;// 再次提交时先清空已填的商品
					if (mlistData.size() >= 0) {
						// Each line item copies the id, the store, the list price from
						// getProductsPrice and the chosen quantity.
						for (int i = 0; i < mlistData.size(); i++) {
							OrdersProductsModel orderProduct = new OrdersProductsModel();
							ProductsModel pro = mlistData.get(i);
							orderProduct.setProductsId(pro.getProductsId());
							orderProduct.setStoreId(pro.getStoreId());
							orderProduct.setProductsPrice(pro.getProductsPrice());
							orderProduct.setProductsQuantity(pro.getBuyLowNum().longValue());
							orderParmasList.add(orderProduct);
						}
						CartInfo car = new CartInfo();
						// Constant.storeModel must already be set; the whole order goes into one
						// CartInfo for that store.
						car.setStoreId(store.getStoreId());
						car.setCartList(orderParmasList);
						car.setOldPrice(currTotalPrice);// 折扣前
						car.setNewPrice(newTotalPrice);// 折扣后
						List<CartInfo> carList = new ArrayList<CartInfo>();
						carList.add(car);

						OrdersInfo order = new OrdersInfo();
						order.setAddressModel(Constant.Save_defulAd);
						order.setUserId(userId);
						order.setPayType(payType);
						order.setCartInfoList(carList);
						order.setRemarks(rem);
						boolean isNetFlag = ValidateTools
								.isNetworkConnected(MakeAnOrderActivity.this);
						// 折后价无网络时也要算出, 下面的总价要用
						if (isNetFlag || zhekouTotalProce == null) {
							// Runs only on the first submit after a load or a quantity change.
							// Example: a newTotalPrice of 20.0 gives a zhekouTotalProce of 14.0.
							if (!onclickCount && delAddClick) {
								if ("Y".equals(isStore)) {
									zhekouTotalProce = newTotalPrice * 0.7;
									onclickCount = true;
									delAddClick = false;
								}
							}
						}

						// Store users send the 70% total. Non-store users send the discounted cart
						// total, formatted and then parsed back to a Double.
						if ("Y".equals(isStore)) {
							order.setTotalPrice(Double.valueOf(Utils
									.fomatDobule(zhekouTotalProce)));
						} else {
							order.setTotalPrice(Double.valueOf(Utils
									.fomatDobule(newTotalPrice)));
						}

						sendOrderMenth(order);
					}
				}
			}

			else if (view == showPayType) {
				payTypedialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked, so any returned "AddressModle" extra
		// replaces the address.
		if (data != null && data.getSerializableExtra("AddressModle") != null) {
			AddressModel addressModel = (AddressModel) data
					.getSerializableExtra("AddressModle");
			adddres = addressModel.getProvince() + addressModel.getCity() + addressModel.getArea()
					+ addressModel.getStreet();
			name = addressModel.getEntryName();
			phone = addressModel.getEntryTelephone();
			clientPhone.setText(phone);// 手机
			clientName.setText(name);// 名字
			addressTxt.setText(adddres);// 地址
			// Cached statically so that the next submit and the address broadcasts see the same
			// address.
			Constant.Save_defulAd = addressModel;// 缓存
			isgetAddress = true;
		} else {
			setAddress(Constant.Save_defulAd);// 未选择时仍用当前收货地址
		}
	}

	public void sendOrderMenth(final OrdersInfo orderParmas) {
		map.clear();
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		// Without a network nothing is sent, and no message is shown.
		if (isNetFlag) {
			initBaseProDiolog("下单中");
			String json = JSON.toJSONString(orderParmas);
			map.put("ordersInfo", json);
			map.put("isShopCart", "N");
			new Thread() {
				public void run() {
					// The result goes into the shared field, and handler case 3 handles it on the
					// main thread.
					orederResult = server.TakeAnOrder(map);
					orderHandler.sendEmptyMessage(3);
				};
			}.start();
		}
	}

	/**
	 * 页面初始化
	 */
	public void inintWeight() {
		brackXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML_userOrder_buy);
		brackXML.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BailingApp.getsInstance().removeActivity(
						MakeAnOrderActivity.this);
				MakeAnOrderActivity.this.finish();
				MakeAnOrderActivity.this.overridePendingTransition(
						R.anim.slide_up_in, R.anim.slide_down_out);
			}
		});

		doneBtn = (TextView) findViewById(R.id.Navi_Done_Button_orver_user_buy);
		doneBtn.setOnClickListener(this);
		showTotalTXT = (TextView) findViewById(R.id.show_user_totail_info);// 用户余额

		clientName = (TextView) findViewById(R.id.ProdClient_Name);// 姓名
		clientPhone = (TextView) findViewById(R.id.Prodct_NamePhone_Txt);// 电话
		addressTxt = (TextView) findViewById(R.id.Client_Address_Name_Txt);// 地址

		ChangeBtn = (LinearLayout) findViewById(R.id.Prod_Change_Addrees_LinearLayou);
		ChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MakeAnOrderActivity.this,
						UserShippingAddressActivity.class);
				intent.putExtra("chooseOrder", "yes");
				// Request code 292; the result comes back through onActivityResult.
				MakeAnOrderActivity.this.startActivityForResult(intent, 292);
				MakeAnOrderActivity.this.overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);

			}
		});

		showPayType = (TextView) findViewById(R.id.order_pay_type_);
		showPayType.setOnClickListener(this);
		mlistView = (ListView) findViewById(R.id.ListView_order_Down);

		adapter = new listAdapter();
		mlistView.setAdapter(adapter);
		// Must run after setAdapter, because it measures the rows through the adapter. It runs
		// only once, and the row count never changes here.
		fixListViewHeight(mlistView);

		// /////////////底部合计信息
		totalPirTxt = (TextView) findViewById(R.id.TotaiPrice_Text);
		totalWight = (TextView) findViewById(R.id.TotaiPrice_Text_num_);

		remarkEdit = (EditText) findViewById(R.id.Order_Prod_Rem_Info_orverbuy);

		guanfangZhekou = (TextView) findViewById(R.id.guanfang_zhekou);
		guanfangYingfu = (TextView) findViewById(R.id.guanfang_yingfu);
		linearGFzhekou = (LinearLayout) findViewById(R.id.linear_zhekou);
		linearYingfu = (LinearLayout) findViewById(R.id.linear_yingfu);
		// 判断关乎新用户
		if ("Y".equals(isStore)) {
			if("1".equals(storeType)) {
				linearGFzhekou.setVisibility(View.VISIBLE);
			} else {
				linearGFzhekou.setVisibility(View.GONE);
			}
			
			linearYingfu.setVisibility(View.VISIBLE);
			// Example: a newTotalPrice of 20.0 gives a value of 14.0, a discount of 6.0 and a
			// payable amount of 20 - 6 = 14.0.
			double value = (newTotalPrice * 0.7);

			guanfangZhekou.setText("优惠金额："
					+ Utils.fomatDobule(newTotalPrice - value));
			guanfangYingfu.setText(Utils.fomatDobule(newTotalPrice
					- (newTotalPrice - value)));

		}
		// The first display is the raw Double; uploadData later writes formatted values.
		totalPirTxt.setText("" + newTotalPrice);
		totalWight.setText("总共：" + totailNum + "份");

	}

	/**
	 * 获取基本信息接口
	 */
	public void putBuyOrderData() {
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			initBaseProDiolog("加载中");
			map.clear();
			// userId is read in onCreate before this call.
			map.put("userId", userId);
			new Thread() {
				public void run() {
					// The result is handled as message 0.
					orederResult = server.PutBuyOrder(map);
					orderHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/**
	 * Created during construction, so it handles messages on the main thread. Worker threads hand
	 * their results over through it.
	 */
	private Handler orderHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String code;
			String info;
			switch (msg.what) {
			case 0:
				code = orederResult.getCODE();
				if (code.equals("0")) {
					dismissBaseProDialog();
					info = "服务器错误！";// 0:服务器异常
					toast.showToast(info);
					// After a failed load, the next submit clears any items already built.
					firstboolean = true;// 加载失败
				} else if (code.equals("1")) {
					firstboolean = false;
					// The response stream is read on another thread, and readInput posts message 1
					// when it is parsed.
					orderrinput = orederResult.getInput();
					if (orderrinput != null) {
						new Thread() {
							public void run() {
								readInput(orderrinput);
							};
						}.start();
					}
				} else if (code.equals("2")) {
					firstboolean = true;
					info = "账户余额不足";
					toast.showToast(info);
					dismissBaseProDialog();
				} else if (code.equals("5")) {
					firstboolean = true;
					info = "服务调用失败";
					toast.showToast(info);
					dismissBaseProDialog();
				} else if (code.equals("7")) {
					firstboolean = true;
					info = "网络断开了";
					toast.showToast(info);
					dismissBaseProDialog();
				}
				break;
			case 1:
				dismissBaseProDialog();
				// requOrderResult was filled by readInput just before message 1 was posted.
				AddressModel resultData = requOrderResult.getAddressModel();// 地址对象

				totalPric = requOrderResult.getUserAccount();// 用户金额
				showTotalTXT.setText("用户余额 " + Utils.fomatDobule(totalPric));

				// Fills the address views and the cache from the server's default address.
				setAddress(resultData);
				break;

			case 3:
				if (orederResult != null) {
					dismissBaseProDialog();

					String ordCode = orederResult.getCODE();

					if (ordCode.equals("0")) {
						info = "服务器异常";
						toast.showToast(info);
					} else if (ordCode.equals("1")) {
						// Only payment type 0 reads a payment string from the response. Other
						// types count as finished here: other screens are told through
						// CurOrder_Flag, and the screen closes.
						if (PAY_TYPE_FlAG == 0) {
							orderDoneInput = orederResult.getInput();
							new Thread() {
								@Override
								public void run() {
									orderReadInput(orderDoneInput);
								};
							}.start();
						} else {
							Toast.makeText(MakeAnOrderActivity.this, "下单成功",
									Toast.LENGTH_SHORT).show();
							sendBroadcast(new Intent(Constant.CurOrder_Flag));
							finish();
							BailingApp.getsInstance().removeActivity(
									MakeAnOrderActivity.this);
							finish();// 关闭当前的窗口；
							overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);

						}
					} else if (ordCode.equals("5")) {
						info = "服务异常";
						toast.showToast(info);
					} else if (ordCode.equals("7")) {
						info = "网络断开了";
						toast.showToast(info);
					} else if (ordCode.equals("8")) {
						info = "产品库存不足";
						toast.showToast(info);
					}
				}
				break;
			case 4:
				// The payment string parsed by orderReadInput.
				String orderStr = (String) msg.obj;
				onAlipay(orderStr);
				break;
			}
		};
	};

	// 获取支付宝支付信息
	private void onAlipay(final String strs) {
		new Thread() {
			public void run() {
				// alipay.pay blocks, so it runs off the main thread; its result string goes to
				// mHandler as RQF_PAY.
				AliPay alipay = new AliPay(MakeAnOrderActivity.this, mHandler);
				String result = alipay.pay(strs);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 解析json数据
	 * 
	 * @param inputstream
	 */
	public void readInput(InputStream inputstream) {
		try {
			// Any failure while reading or parsing is caught below and reported through post,
			// because the dialog and toast must run on the main thread.
			String jsonStr = Utils.readInput(inputstream);

			requOrderResult = JSONTools.andOrderDefaultJson(jsonStr);           //解析json 

			orderHandler.sendEmptyMessage(1);

		} catch (Exception e) {
			e.printStackTrace();
			orderHandler.post(new Runnable() {
				public void run() {
					dismissBaseProDialog();
					toast.showToast("服务器错误！");
				}
			});
		}
	}

	/**
	 * 下单接口数据请求
	 * 
	 * @param inputstream
	 */
	public void orderReadInput(InputStream inputstream) {
		String jsonStr = Utils.readInput(inputstream);

		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject muBuy;
		try {
			muBuy = (JSONObject) jsonParser.nextValue();
			// getString throws if "params" is missing; the catch below turns that into a toast.
			String json = muBuy.getString("params");
			if (jsonStr.equals("0")) {
				orderHandler.sendEmptyMessage(2);
			} else {
				// The params string becomes message 4, which starts the payment.
				Message msg = new Message();
				msg.obj = json;
				msg.what = 4;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			orderHandler.post(new Runnable() {
				public void run() {
					toast.showToast("服务器异常");
				}
			});
		}
	}

	/**
	 * Scratch value shared by the +/- listeners.
	 */
	long currNum = 0;
	long stockNu = 0;

	/**
	 * 数据刷新
	 */
	public void uploadData() {
		// Resetting these makes the next submit recompute the 70% total from the new cart.
		delAddClick = true;
		onclickCount = false;
		Double newTotal = 0.0;
		Double oldTotalPrice = 0.0;
		long totalCount = 0;
		for (int i = 0; i < mlistData.size(); i++) {
			ProductsModel modelObj = mlistData.get(i);
			long num = modelObj.getBuyLowNum();
			Double totalPrice = 0.0;
			Double oldPri = 0.0;
			oldPri = modelObj.getProductsPrice();
			Double price = 0.0;
			String prodType = modelObj.getProductsStatus();
			// Status "0" uses the list price and "2"/"3" the promotion price. Any other status
			// adds 0 to newTotal but still counts toward the quantity and the old total. Example:
			// 2 × 5.0 with status "0" plus 1 item priced 8.0 with promotion 6.0 and status "2"
			// give newTotal 16.0, oldTotal 18.0 and a count of 3.
			if (prodType.equals("0")) {
				price = modelObj.getProductsPrice();
				totalPrice = num * price;
			} else if (prodType.equals("2") || prodType.equals("3")) {
				price = modelObj.getProducstSalesPromotion();
				totalPrice = num * price;

			}

			Double oldOneTotalPrice = num * oldPri;

			oldTotalPrice = oldTotalPrice + oldOneTotalPrice;

			newTotal = newTotal + totalPrice;
			// //////////总数量
			totalCount = totalCount + num;
		}

		// With no deduction, store users see the full total and a 70% payable amount; otherwise
		// cuvMeny is subtracted from both displays.
		if (cuvMeny == 0) {
			if ("Y".equals(isStore)) {
				totalPirTxt.setText("" + Utils.fomatDobule(newTotal));
				double value = (newTotal * 0.7);
				guanfangZhekou.setText("优惠金额："
						+ Utils.fomatDobule(newTotal - value));
				guanfangYingfu.setText(Utils.fomatDobule(newTotal
						- (newTotal - value)));
			} else {
				totalPirTxt.setText(Utils.fomatDobule(newTotal - cuvMeny));
				guanfangYingfu.setText(Utils.fomatDobule(newTotal - cuvMeny));
			}

		} else {
			totalPirTxt.setText(Utils.fomatDobule(newTotal - cuvMeny));
			guanfangYingfu.setText(Utils.fomatDobule(newTotal - cuvMeny));
		}

		totalWight.setText("总共：" + totalCount + "份");

		// The fields are updated last; onClick and payTypedialog read them.
		newTotalPrice = newTotal;

		currTotalPrice = oldTotalPrice;

		totailNum = totalCount;

	}

	/**
	 * 设置ListView 自适应高度
	 */
	public void fixListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listViewItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes an UNSPECIFIED spec of size 0 for both sides, so each row
				// reports its natural height.
				listViewItem.measure(0, 0); // 计算子View的宽高
				totalHeight += listViewItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Rows plus the dividers between them plus 40 px. Example: 3 rows of 100 with a
			// divider of 2 give 300 + 4 + 40 = 344.
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1)
					+ 40;
			listView.setLayoutParams(params);
		}
	}

	/*
	 * 支付方式dialog
	 */
	public void payTypedialog() {
		AlertDialog.Builder alerDialog = new AlertDialog.Builder(this);
		alerDialog
				.setTitle("选择支付方式")// 弹出框的标题
				.setItems(payTypeNames, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// which is the index into payTypeNames.
						PAY_TYPE_FlAG = which;
						showPayType.setText(payTypeNames[which]);

						// 设置百领对比金额 ---
						if (which == 1) {
							// This check uses the pre-discount currTotalPrice and only warns;
							// onClick does the blocking check.
							if (totalPric == null || totalPric < Double.valueOf(currTotalPrice)) {
								toast.showToast("账户余额不足");
								PAY_TYPE_FlAG = 1;
								showPayType
										.setText(payTypeNames[PAY_TYPE_FlAG]);
							}
						}

						switch (which) {

						case 0:
							PAY_TYPE_FlAG = 0;
							showPayType.setText(payTypeNames[PAY_TYPE_FlAG]);
							break;

						}

					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		alerDialog.show();

	}

	// 无默认收货地址时提示新建
	private void isDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("暂无默认收货地址");
		builder.setMessage("新建收货地址");
		builder.setPositiveButton("新建", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent();
				// Constant.isAddressView is set before the address screen opens; cancelling closes
				// checkout.
				Constant.isAddressView = "3";
				intent.setClass(MakeAnOrderActivity.this,
						UserShippingAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
		builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				finish();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Caches the row's child views; getView stores it as the row's tag.
	 */
	public class ViewHolder {

		TextView Shoptitle;// 标题名称
		TextView showCurProdNum;// 产品数量
		TextView showProdPric;// 价钱，单位/份
		Button ProdNumAdd;// 加
		Button ProdNumDel;// 减
		ImageView showImg;

		public ViewHolder(View convertView) {
			Shoptitle = (TextView) convertView
					.findViewById(R.id.LbuyCar__List_item_Prodcut_Name);
			showCurProdNum = (TextView) convertView
					.findViewById(R.id.LbuyCar_List_item_show_Num_Buy);
			showProdPric = (TextView) convertView
					.findViewById(R.id.LbuyCar_show_Company_Text_);
			ProdNumAdd = (Button) convertView
					.findViewById(R.id.LbuyCar_Btn_Add_Text_);
			ProdNumDel = (Button) convertView
					.findViewById(R.id.LbuyCar_Btn_Del_Text_);
			showImg = (ImageView) convertView
					.findViewById(R.id.LbuyCar_item_imageView1);

		}

	}

	class listAdapter extends BaseAdapter {

		public int getCount() {
			return mlistData.size();
		}

		public Object getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup postistion) {

			ViewHolder holder = null;
			// Recycled rows reuse the holder from their tag; new rows inflate the layout and
			// create one.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater
						.from(MakeAnOrderActivity.this);
				convertView = mInflater.inflate(
						R.layout.order_buy_car_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind because rows are recycled.
			holder.ProdNumAdd.setVisibility(View.VISIBLE);
			holder.ProdNumDel.setVisibility(View.VISIBLE);

			ProductsModel productObj = mlistData.get(position);
			Double pPrice = productObj.getProductsPrice();
			Double newPrice = productObj.getProducstSalesPromotion();
			String imageName = productObj.getProductsImage();

			String isStandard = productObj.getIsStandard();// 是否标准产品
			String url = "";
			if (null != imageName) {
				url = Utils.stringIdex(imageName);// 取图片
			}
			String isGfd = productObj.getIsGfd();// 是否关乎
			String urlPho = "";
			// Standard products (isStandard non-null and not "N") load from GlobalConstant.URL;
			// the others load from their store's smallImage folder.
			if (isStandard != null && !isStandard.equals("N")) {
				urlPho = GlobalConstant.URL + url;
			} else {
				// 一般商品（订单详情）

				String stroreId = productObj.getStoreId();
				urlPho = GlobalConstant.proImageUrl + stroreId
						+ "/smallImage/" + url;
			}

			// Only URLs ending with an extension from R.array.fileEndingImage are loaded; any
			// other URL gets the placeholder.
			if (Utils
					.checkEndsWithInStringArray(
							urlPho,
							MakeAnOrderActivity.this.getResources()
									.getStringArray(R.array.fileEndingImage))) {
				bmpManager.loadBitmapDefulSet(urlPho, holder.showImg, 80, 80);
			} else {
				holder.showImg.setImageResource(R.drawable.zone_normal);
			}

			// /////显示标题
			String prodType = productObj.getProductsStatus();

			holder.Shoptitle.setText(productObj.getProductsName());

			holder.showCurProdNum.setText("" + productObj.getBuyLowNum());
			String price = "";
			// Same price choice as uploadData; any other status shows an empty price.
			if (prodType.equals("0")) {
				price = Utils.fomatDobule(pPrice);
			} else if (prodType.equals("2") || prodType.equals("3")) {
				price = Utils.fomatDobule(newPrice);
			}
			holder.showProdPric.setText("￥" + price + "/份");

			final int pos = position;

			// ///加
			holder.ProdNumAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ProductsModel prodmod = mlistData.get(pos);
					long stockNumb = prodmod.getStockNumber();// 拿中库存数
					long buyNum = prodmod.getBuyLowNum();// 拿中购买的数量
					// Goes through String to int, so a stock above the int range throws
					// NumberFormatException.
					int stockNu = Integer.valueOf(String.valueOf(stockNumb));
					currNum = buyNum;
					// Capped at stock. Example: with a stock of 5 and 5 already chosen, the count
					// stays 5, but the totals are still recomputed.
					if (currNum < stockNu) {
						currNum = currNum + 1;
					}
					prodmod.setBuyLowNum(currNum);// 改变数据
					adapter.notifyDataSetChanged();// 刷新
					uploadData();
				}

			});
			// //减
			holder.ProdNumDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ProductsModel prodmod = mlistData.get(pos);
					long buyNum = prodmod.getBuyLowNum();// 拿中购买的数量
					currNum = buyNum;
					// The minimum is 1; zero or negative quantities are reset to 1.
					if (currNum < 1 || (currNum == 1)) {// 最少为1
						currNum = 1;
					} else {
						currNum = currNum - 1;
					}
					prodmod.setBuyLowNum(currNum);// 改变数据
					adapter.notifyDataSetChanged(); // 刷新
					uploadData();
				}
			});
			// ////////长按事件
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					ProductsModel model = mlistData.get(pos);
					// Returning false leaves the long press unconsumed.
					return false;

				}
			});

			return convertView;
		}
	}

	private class OrderBroadcastRecv extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			AddressModel addressModel;
			// Both actions read the shared Constant.Save_defulAd, which the address screen is
			// expected to update before broadcasting.
			if (action.equals(Constant.SELECT_ADDRES_BRO_1)) {// 获取地址

				addressModel = Constant.Save_defulAd;

				setAddress(Constant.Save_defulAd);
				if (addressModel != null) {
					adddres = addressModel.getProvince() + addressModel.getCity()
							+ addressModel.getArea() + addressModel.getStreet();
					name = addressModel.getEntryName();
					phone = addressModel.getEntryTelephone();
					clientPhone.setText(phone);// 手机
					clientName.setText(name);// 名字
					addressTxt.setText(adddres);// 地址

				}
			}

			if (action.equals(Constant.SELECT_ADDRES_BRO_2)) {// 增加

				setAddress(Constant.Save_defulAd);
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void regUnreadMessage() {
		IntentFilter bFilter = new IntentFilter();
		bFilter.addAction(Constant.SELECT_ADDRES_BRO_1);
		bFilter.addAction(Constant.SELECT_ADDRES_BRO_2);
		// Registered from onCreate with the actions handled by OrderBroadcastRecv.
		registerReceiver(broad, bFilter);
	}

	/**
	 * 设置当前收货地址
	 */
	public void setAddress(AddressModel resultData) {
		// A null address clears isgetAddress, which blocks every click in onClick.
		if (resultData != null) {
			String isDefau = resultData.getIsDefault();
			addressID = resultData.getAddressId();
			// The address id is stored under Save_user_defulAd in SharedPreferences.
			SharedPreferencesSave.getInstance(MakeAnOrderActivity.this)
					.saveStringValue(Constant.Save_user_defulAd, addressID);

			adddres = resultData.getProvince() + resultData.getCity()
					+ resultData.getArea() + resultData.getStreet();
			name = resultData.getEntryName();
			phone = resultData.getEntryTelephone();
			clientPhone.setText(phone);// 手机
			clientName.setText(name);// 名字
			addressTxt.setText(adddres);// 地址
			Constant.Save_defulAd = resultData;
			isgetAddress = true;
		} else {
			isgetAddress = false;
		}
	}

	/**
	 * 支付宝手机支付方式
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String info;
			// msg.obj is the string from alipay.pay; RQF_LOGIN is handled the same way as RQF_PAY.
			Result result = new Result((String) msg.obj);

			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				String results = result.getResult();

				// "9000" is handled as success: other screens are told through CurOrder_Flag and
				// the screen closes. The failure codes set firstboolean so that a resubmit
				// rebuilds the item list; "6002" closes the screen instead.
				if (results.equals("9000")) {
					firstboolean = false;
					info = "支付成功";
					Toast.makeText(MakeAnOrderActivity.this, info,
							Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(Constant.CurOrder_Flag));
					BailingApp.getsInstance().removeActivity(
							MakeAnOrderActivity.this);
					finish();
				} else {
					if (results.equals("4000")) {
						firstboolean = true;
						info = "系统异常";
						Toast.makeText(MakeAnOrderActivity.this, info,
								Toast.LENGTH_SHORT).show();
					} else {

						if (results.equals("4001")) {
							firstboolean = true;
							info = "订单参数错误";
							Toast.makeText(MakeAnOrderActivity.this, info,
									Toast.LENGTH_SHORT).show();
						} else {

							if (results.equals("6001")) {
								firstboolean = true;
								info = "用户取消支付";
								Toast.makeText(MakeAnOrderActivity.this, info,
										Toast.LENGTH_SHORT).show();
							} else

								if (results.equals("6002")) {
									info = "网络连接异常";
									Toast.makeText(MakeAnOrderActivity.this,
											info, Toast.LENGTH_SHORT).show();
									BailingApp.getsInstance().removeActivity(
											MakeAnOrderActivity.this);
									finish();
								}

						}
					}
				}
				break;

			}
			}
		};
	};

}
