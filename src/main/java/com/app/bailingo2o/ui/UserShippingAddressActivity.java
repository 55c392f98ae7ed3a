/*
 * Shows the signed-in user's shipping addresses in a list and lets the user pick one for an order,
 * make one the default, edit it, delete it or create a new one. Each server call runs on a plain
 * background thread and posts its result as a Message to one of two main-thread handlers, which
 * update the shared list, the adapter and the static Constant.Save_defulAd. Loading goes
 * userAddress with flag 1, then handler what 0, then readInput on another thread, then handler
 * what 1 or 3. Setting a default goes userAddress with flag 2, then handler what 2; deleting goes
 * dialoge, then deleteHandler. A receiver for SELECT_ADDRES_BRO_3 reloads the list, for example
 * after another screen saves an address.
 */
package com.app.bailingo2o.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen that lists the user's addresses; it registers its receiver in inintWedgit and unregisters
 * it in onDestroy, so both must stay paired.
 */
public class UserShippingAddressActivity extends BaseActivity {
	private ImageView Navi_returnButton;// 标题返回
	private TextView creatNewAdrTextView, shipping_name;// 创建新地址按钮
	private ListView mlistview;// 地址列表显示
	/**
	 * Listens only for SELECT_ADDRES_BRO_3 and reloads the list when it arrives.
	 */
	private OrderBroadcastRecv broad = new OrderBroadcastRecv();// 广播
	/**
	 * Backing list for the adapter; after a load it is the very same object as resultData, so
	 * removing or flagging a row through either name changes both.
	 */
	List<AddressModel> mlista = new ArrayList<AddressModel>();// 创建列表集合
	ShopBuyAdapter adapter = null;// 创建继承BaseAdapter填充自定义LISTVIEW的适配器
	AnalyticalResult anyResult = null;// 接口返回结果
	private Server server = null; // 1.创建数据引擎类对象
	ToastUtil toast = null; // 吐丝弹
	private InputStream input = null; // 字节流
	List<AddressModel> resultData = null;//收货地址集合
	String userID;
	/**
	 * Shared request map for deletes only; it is cleared and refilled on each confirm, while
	 * userAddress builds its own local map.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set once a loaded list holds a row flagged "Y" and never cleared here; while true, the back
	 * button broadcasts SELECT_ADDRES_BRO_2.
	 */
	boolean hasDefaultAddress=false;//是否设置默认地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_activity);
		BailingApp.getsInstance().addActivity(this); // 添加Activity到Appalication
		inintWedgit();// 初始化
	}

	public void inintWedgit() {
		server=Server.getInstance();
		toast=new ToastUtil(this);
		Navi_returnButton = (ImageView) findViewById(R.id.Navi_returnButton);
		shipping_name = (TextView) findViewById(R.id.Navi_Context_Text);
		// 创建新地址按钮
		creatNewAdrTextView = (TextView) findViewById(R.id.Text_DoneShow);
		creatNewAdrTextView.setVisibility(View.VISIBLE);
		shipping_name.setText("收货地址");
		creatNewAdrTextView.setText("新建地址");
		Navi_returnButton.setOnClickListener(this);
		creatNewAdrTextView.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.ShopAdress_ListView);
		// Falls back to an empty user id when none has been saved, and that empty id is still sent
		// to the server.
		userID=SharedPreferencesSave.getInstance(this).getStringValue(Constant.Save_user_ID, "");
		userAddress(userID,1,0);//获得地址列表
		regUnreadMessage();// 注册广播
	}
	/**
	 * With falg 1, ID is the user id and the address list is fetched. With falg 2, ID is an
	 * address id to make the default, and pos is handed back in msg.arg1 so the handler updates
	 * that row. Each request keeps its own map, and its reply travels in msg.obj to the main
	 * thread, which puts it in anyResult.
	 */
	public void userAddress(final String ID,final int falg,final int pos){
		// The progress dialog opened here is closed by the handler branch that ends the request,
		// or right away when there is no network.
		initBaseProDiolog("正在获取地址..");
		final HashMap<String, Object> map=new HashMap<String, Object>();
		switch (falg) {
		case 1:
			map.put("userId", ID);
			break;
		case 2:
			map.put("userId", userID);
			map.put("addressId", ID);
			break;
		}
		// Without a connection no thread starts and no message is posted, so the dialog is
		// dismissed here instead.
		boolean isNetFlag=ValidateTools.isNetworkConnected(UserShippingAddressActivity.this);
		if(isNetFlag){
			new Thread(){
				public void run() {
					Message msg=new Message();
					if(falg==1){
						   msg.obj=server.getShippingAddress(map);
					}else{
						msg.obj=server.SetDefaultAddress(map);
					}
					switch (falg) {
					case 1:
						msg.what = 0;
						handler.sendMessage(msg);
						break;
                     case 2:
                    	 msg.arg1=pos;
                    	 msg.what=2;
                    	 handler.sendMessage(msg);
					}
				};}.start();
		}else{
			dismissBaseProDialog();
			toast.showToast("请检查网络是否断开");
		}
		
	}

	/**
	 * Runs on the main thread, so it can touch views and the list; what 0 and 2 carry
	 * AnalyticalResult replies, what 1 carries the parsed list and what 3 means nothing could be
	 * read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				anyResult = (AnalyticalResult) msg.obj;
				String code = anyResult.getCODE();
				if (code.equals("0")) {
		              dismissBaseProDialog();		
					} else if (code.equals("1")) {
					input = anyResult.getInput();
					new Thread() {
						public void run() {
							readInput(input);
						};
					}.start();

				} else if (code.equals("5")) {
					toast.showToast("服务器错误...");
					dismissBaseProDialog();
				} else if (code.equals("7")) {
					dismissBaseProDialog();
					dismissBaseProDialog();
					toast.showToast("网络断开了...");
				}else {
					dismissBaseProDialog();
				} 
				break;
			// Replaces the adapter with a new one over the fresh list, then scans every row so the
			// last one marked "Y" becomes the global default.
			case 1:
				  dismissBaseProDialog();
				resultData=(List<AddressModel>)msg.obj;
				mlista = resultData;
					adapter = new ShopBuyAdapter(resultData);
					mlistview.setAdapter(adapter);
					for(int i = 0; i < resultData.size(); i++){
						AddressModel adObj = resultData.get(i);
						// Remembers the default address globally. hasDefaultAddress also makes the back
						// button broadcast SELECT_ADDRES_BRO_2.
						if(adObj.getIsDefault().equals("Y")){
							Constant.Save_defulAd=adObj;
							hasDefaultAddress=true;
						}
					}
				
				break;
			// msg.arg1 is the row position captured when the row was tapped, used to look the row
			// up in resultData.
			case 2:
				dismissBaseProDialog();
				int pos=msg.arg1;
				anyResult = (AnalyticalResult) msg.obj;
				String setDefaultCode = anyResult.getCODE();
				if (setDefaultCode.equals("0")) {
		       }else if(setDefaultCode.equals("1")){
		    	 Constant.Save_defulAd = resultData.get(pos);
		    	 // Example: with three rows where row 0 is "Y" and pos is 2, row 0 becomes "N",
		    	 // row 1 stays "N" and row 2 turns from "N" to "Y".
		    	 for(int i = 0; i < resultData.size(); i++){
		    		 AddressModel addres = resultData.get(i);
		    		 String flag= addres.getIsDefault();
		    		if(pos==i){
		    			if(flag.equals("N")){
		    				addres.setIsDefault("Y");
		    			}
		    		}else{
		    			addres.setIsDefault("N");
		    		}
		    		 adapter.notifyDataSetChanged();
		    	 }
		    	// Tells other screens that the default address changed.
		    	sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_1));
		     	 Toast.makeText(UserShippingAddressActivity.this, "设置默认地址成功", Toast.LENGTH_SHORT).show();
		       }else if(setDefaultCode.equals("5")){
		       	     toast.showToast("服务器错误...");
		       }else if(setDefaultCode.equals("7")){
		    	   dismissBaseProDialog();
		    	   toast.showToast("网络断开了...");
		       }
				break;
			// Sent by readInput when the body was null or "0"; offers to create a first address.
			case 3:
				dismissBaseProDialog();
				showNoAddressDialog();
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in regUnreadMessage, made from inintWedgit.
		unregisterReceiver(broad);// 移除广播
	}

	public void regUnreadMessage() {
		IntentFilter bFilter = new IntentFilter();
		bFilter.addAction(Constant.SELECT_ADDRES_BRO_3);
		registerReceiver(broad, bFilter);// 注册广播
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Back finishes the screen with a slide transition and, if a default is known, broadcasts
		// SELECT_ADDRES_BRO_2 so the order screen can take up the change.
		if (view == Navi_returnButton) {
			BailingApp.getsInstance().removeActivity(this);
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			// 更换订单收货地址时改变收货地址
			if(hasDefaultAddress){
			sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_2));
			}
		} else if (view == creatNewAdrTextView) {
			// Marks the address editor with mode "1" before opening it for a new address.
			Constant.isAddressView = "1";
			Intent intent = new Intent();
			intent.setClass(this, UserShippingNewAddressActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 字节流转换成字符串
	 * 
	 * @param inputstream
	 */
	public void readInput(InputStream inputstream) {

		// Runs on a worker thread, so it only posts messages and leaves all list and view work to
		// the handler.
		String jsonStr = Utils.readInput(inputstream);
		if (jsonStr == null || jsonStr.equals("0")) {
		
			handler.sendEmptyMessage(3);// 解析数据失败
		} else {
			List<AddressModel> resultData = JSONTools
					.AnyShippingAddrListJson(jsonStr);
			Message msg=new Message();
			msg.obj=resultData;
			msg.what=1;
			handler.sendMessage(msg);
			
		}
	}
	/**
	 * Asks the user to confirm before deleting the row at Pos; the delete request goes out only
	 * after "确认" is tapped.
	 */
	private void dialoge(final int Pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除收货地址");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (mlista != null || mlista.size() > 0) {
					String addressId = mlista.get(Pos).getAddressId();
					// Fills the shared map just before starting the thread that reads it.
					map.clear();
					map.put("addressId", addressId);
					map.put("userId", userID);
		    		boolean isNetFlag=ValidateTools.isNetworkConnected(UserShippingAddressActivity.this);
		    		if(isNetFlag){
		    			// No progress dialog is shown for deletes; the reply goes to deleteHandler
		    			// with the row position in arg1.
		    			new Thread() {
							public void run() {
					AnalyticalResult anyResult = server.deleteOneAddress(map);
					Message msg = new Message();
					msg.obj = anyResult;
					msg.arg1 = Pos;
					msg.what = 0;
					deleteHandler.sendMessage(msg);
					}; }.start();
		    		}else{
		    			toast.showToast("请检查网络是否断开");
		    		}	
				}
			}
		});
		builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.create();
		builder.show();
	}
	/**
	 * 删除地址handler
	 */
	private Handler deleteHandler = new Handler() {
		// Looks up the row before removing it, so it can tell whether the deleted address was the
		// global default.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				AnalyticalResult anyResult = (AnalyticalResult) msg.obj;
				String code = anyResult.getCODE();
				int pos = msg.arg1;
				// Example: with two rows and row 0 the default, a code "1" reply clears
				// Save_defulAd, removes row 0 and leaves one row.
				AddressModel    addModel = mlista.get(pos);
				if(code.equals("1") && addModel.getIsDefault().equals("Y")){
					Constant.Save_defulAd = null;;
				}
				// Any code other than "1" keeps the row and shows a failure toast.
				if (code.equals("1")) {
					mlista.remove(pos);
				
					adapter.notifyDataSetChanged();
				} else {
					toast.showToast("删除失败");
				}
				// An empty list always clears the global default, whatever the reply code was.
				if(mlista.size() == 0){
					Constant.Save_defulAd = null;
				}
				break;
			}
		};
	};
	
	/**
	 * Offers to open the address editor in new-address mode when the load returned no data.
	 */
	private void showNoAddressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("暂无收货地址");
		builder.setMessage("新建收货地址");
		builder.setPositiveButton("新建", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent();
				Constant.isAddressView = "1";
				intent.setClass(UserShippingAddressActivity.this,
						UserShippingNewAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
		builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 收到刷新地址列表的广播后重新获取地址
	 */
	private class OrderBroadcastRecv extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any SELECT_ADDRES_BRO_3 broadcast triggers a full reload for the stored user, with
			// its own progress dialog.
			String action = intent.getAction();
			if (action.equals(Constant.SELECT_ADDRES_BRO_3)) {
				userAddress(userID,1,0);
			}
		}
	}

	/**
	 * Renders the mlista field, so changes made to that list show up after notifyDataSetChanged.
	 */
	class ShopBuyAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = null;

		public ShopBuyAdapter(List<AddressModel> addressList) {
			layoutInflater = (LayoutInflater) UserShippingAddressActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts the rows in mlista itself, which is the list that deletes shrink.
			return mlista.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mlista.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		// 动态加载view，自己添加的所有事件在这里面做
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			// Reuses the views cached in the row's tag when a row is recycled, and inflates and
			// caches them only for a new row.
			ElementNotes notes = null;
			if (convertView == null) {
				notes = new ElementNotes();
				convertView = layoutInflater.inflate(
						R.layout.shipping_address_list_item, null);
				notes.linearOrder = (LinearLayout) convertView
						.findViewById(R.id.linear_order);// 选择地址
				notes.imgview = (ImageView) convertView
						.findViewById(R.id.Change_Address_Btn);// 更改地址
				notes.showDefuTxt = (TextView) convertView.findViewById(R.id.Deful_Address_FlagText);
				notes.ChangXML = (LinearLayout) convertView.findViewById(R.id.Linear_Change);
				notes.Name = (TextView) convertView
						.findViewById(R.id.Address_Name_TextView);// 姓名
				notes.phone = (TextView) convertView
						.findViewById(R.id.Address_Phone_TextView);// 号码
				notes.address = (TextView) convertView.findViewById(R.id.Add_Product_Address_Txt);// 地址
				notes.delxml = (LinearLayout) convertView.findViewById(R.id.Linear_Change_Delxml);// 删除
				notes.delItme = (TextView) convertView.findViewById(R.id.del_textview_btn);// 删除
				convertView.setTag(notes);
			} else {
				notes = (ElementNotes) convertView.getTag();
			}
			final AddressModel address = mlista.get(position);
			String addName = address.getEntryName();
			String addPhone = address.getEntryTelephone();
			String rovince = address.getProvince();
			String city = address.getCity();
			String area = address.getArea();
			String street = address.getStreet();
			String isDeful = address.getIsDefault();
			notes.Name.setText(addName);
			notes.phone.setText(addPhone);
			// Joins province, city, area and street with no separator into a single address line.
			StringBuffer sb = new StringBuffer();
			sb.append(rovince).append(city).append(area).append(street);
			notes.address.setText(sb.toString());
			// A "Y" row shows the selected background and an "N" row has its background cleared.
			if (isDeful.equals("Y")) {
				notes.showDefuTxt.setBackgroundResource(R.drawable.modify_order_address_selected);
			} else if(isDeful.equals("N")){
				notes.showDefuTxt.setBackgroundResource(0);
			}
			// Captures the position so the click listeners below can look up this row later.
			final int pos = position;
			notes.linearOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// When this screen was opened with chooseOrder set to "yes", a tap returns the
					// row under "AddressModle" with result code 291 instead of editing it.
					if("yes".equals(UserShippingAddressActivity.this.getIntent().getStringExtra("chooseOrder"))){
						Intent resultIntent=new Intent();
						final AddressModel orderAddress=mlista.get(pos);
						Bundle resultBundle=new Bundle();
						resultBundle.putSerializable("AddressModle", orderAddress);
						resultIntent.putExtras(resultBundle);
						setResult(291, resultIntent);
						finish();
					}else{
					// Otherwise the tap starts a set-default request for this row, opens the
					// editor in mode "4" with the row, and finishes this screen.
					AddressModel addres=mlista.get(pos);
					userAddress(addres.getAddressId(), 2 ,pos);
					Constant.isAddressView = "4";
					AddressModel address = mlista.get(pos);
					Intent intent = new Intent();
					intent.setClass(UserShippingAddressActivity.this,UserShippingNewAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("AddressModle", address);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					finish();
				}}
			});
			// Opens the editor for this row in mode "4" without changing the default and without
			// finishing this screen.
			notes.ChangXML.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Constant.isAddressView = "4";
					AddressModel address = mlista.get(pos);
					Intent intent = new Intent();
					intent.setClass(UserShippingAddressActivity.this,UserShippingNewAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("AddressModle", address);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
				}
			});
			// Tapping anywhere else on the row only makes it the default.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AddressModel addres=mlista.get(pos);
					userAddress(addres.getAddressId(), 2 ,pos);
				
				}
			});
			// Deleting always goes through the confirmation dialog first.
			notes.delItme.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dialoge(pos);
				}
			});
			return convertView;
		}
	}
	/**
	 * View holder stored in each row's tag so recycled rows skip findViewById.
	 */
	public class ElementNotes {
		TextView Name; // 姓名
		TextView phone; // 电话
		TextView address; // 地址
		ImageView imgview;// 更改地址
		TextView showDefuTxt;//显示文字
		LinearLayout linearOrder; // 选择地址
		LinearLayout delxml; // 删除地址
		LinearLayout ChangXML; // 更改xml
		TextView delItme; // 删除
	}
}
