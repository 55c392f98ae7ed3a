/*
 * Screen for creating or editing a shipping address: it fills the consignee fields, drives three
 * cascading province, city and county spinners from resource arrays, checks the input and submits
 * the address as JSON on a worker thread. onCreate reads the mode from Constant.isAddressView and,
 * in mode "4", the passed AddressModel, whose province, city and county names preselect the
 * spinners through initSpinner and select. Each spinner's selection listener loads the next
 * spinner's list and records the chosen name in strProvince, strCity or strCounty, which onClick
 * copies into addmobel. AddressServer serializes that model into map and calls
 * Server.addNewAddress off the main thread; handler then reads result, reports the outcome and, on
 * success, broadcasts and closes the screen.
 */
package com.app.bailingo2o.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.BailingApp;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.ProvinCiltesData;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.ToastUtil;
import com.app.bailingo2o.util.Utils;
import com.app.bailingo2o.util.ValidateTools;

import java.util.HashMap;

/**
 * 添加新地址界面
 */
public class UserShippingNewAddressActivity extends BaseActivity {

	private LinearLayout brakXML;// 返回按钮
	private TextView navContext;// 导航层文字提示
	/**
	 * Positions last selected in spinner01 and spinner02; provinceId picks the city array and the
	 * switch case, cityId indexes the county array of that province.
	 */
	private Integer provinceId, cityId;
	private EditText userEditName, userEditPhone;// 用户名称，电话
	private Spinner spinner01, spinner02, spinner03;// 省市县
	private TextView showAddressTxt;// 显示省市县地址
	private EditText showAddress;// 详细地址
	/**
	 * Request parameters, cleared and refilled on each submit before the worker thread reads them.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Written by the worker thread in AddressServer and read by handler only after message 0 is
	 * posted.
	 */
	private AnalyticalResult result = null;
	private Server server = null;
	private ToastUtil toast = null;
	/**
	 * One model reused across submits; onClick overwrites its fields each time before sending it.
	 */
	private AddressModel addmobel = new AddressModel();
	private ArrayAdapter<CharSequence> province_adapter, city_adapter,
			county_adapter;// 省市县适配器
	/**
	 * Shared by select for both the city and the county lookup; it holds whichever index was
	 * computed last.
	 */
	private Integer countyindex = 0;
	/**
	 * Stays empty for new addresses; mode "4" sets it from the passed model so the submit updates
	 * that record.
	 */
	private String addresID = "";
	private ImageView doneBtn;
	private TextView showDoneInfo;

	/**
	 * Screen mode comes from Constant.isAddressView, set by the caller. "1" to "3" open a blank
	 * address and "4" edits one. Mode "4" needs a Serializable extra named "AddressModle"; without
	 * it address is null and the getters throw.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_new_address_activity);
		// Registers the screen with the app's activity list; the back button, the back key and a
		// successful submit each remove it again before finishing.
		BailingApp.getsInstance().addActivity(this);
		server = new Server(this);
		toast = new ToastUtil(this);
		brakXML = (LinearLayout) findViewById(R.id.nav_linear_back_XML);
		brakXML.setOnClickListener(this);
		navContext = (TextView) findViewById(R.id.Navi_Context_Text);
		userEditName = (EditText) findViewById(R.id.add_user_Name);
		userEditPhone = (EditText) findViewById(R.id.Edit_Name_Phone);
		spinner01 = (Spinner) findViewById(R.id.spinner_ciry_01);
		spinner02 = (Spinner) findViewById(R.id.spinner_ciry_02);
		spinner03 = (Spinner) findViewById(R.id.spinner_ciry_03);
		showAddressTxt = (TextView) findViewById(R.id.Spinner_show_Values_tXT);
		showAddress = (EditText) findViewById(R.id.Datel_user_editText1);
		// Defaults to an empty string when no login name or telephone has been saved, which leaves
		// the fields blank.
		userName = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_Login_Name, "");
		userPhnu = SharedPreferencesSave.getInstance(this).getStringValue(
				Constant.Save_user_telphone, "");
		// 新建地址时填入当前用户的名称与电话，修改地址时填入原地址的收货人信息
		isViewFlag = Constant.isAddressView;
		if (isViewFlag.equals("1")) {
			navContext.setText("新建地址");
			userEditName.setText(userName);
			userEditPhone.setText(userPhnu);
		} else if (isViewFlag.equals("2")) {
			navContext.setText("新建地址");
			userEditName.setText(userName);
			userEditPhone.setText(userPhnu);
		} else if (isViewFlag.equals("3")) {
			navContext.setText("新建地址");
			userEditName.setText(userName);
			userEditPhone.setText(userPhnu);
		} else if (isViewFlag.equals("4")) {
			navContext.setText("修改地址");
			// 获取到数据
			AddressModel address = (AddressModel) getIntent()
					.getSerializableExtra("AddressModle");
			// 重新填数据
			addresID = address.getAddressId();
			// defuProvince, defuCity and defuCounty seed the spinner preselection, so they must be assigned before
			// initSpinner runs.
			defuProvince = address.getProvince();
			defuCity = address.getCity();
			defuCounty = address.getArea();
			defulAdres = address.getStreet();
			defuName = address.getEntryName();
			defuPhone = address.getEntryTelephone();
			userEditName.setText(defuName);
			userEditPhone.setText(defuPhone);
		}
		doneBtn = (ImageView) findViewById(R.id.Navi_Done_Button);
		// 把余下的按钮菜单都隐藏，将隐藏的完成，显示
		doneBtn.setVisibility(View.GONE);
		showDoneInfo = (TextView) findViewById(R.id.Text_DoneShow);
		showDoneInfo.setVisibility(View.VISIBLE);
		showDoneInfo.setText("完成");
		// The text view replaces the image as the submit control, and its clicks reach onClick.
		showDoneInfo.setOnClickListener(this);
		userEditName = (EditText) findViewById(R.id.add_user_Name);
		userEditPhone = (EditText) findViewById(R.id.Edit_Name_Phone);
		spinner01 = (Spinner) findViewById(R.id.spinner_ciry_01);
		spinner02 = (Spinner) findViewById(R.id.spinner_ciry_02);
		spinner03 = (Spinner) findViewById(R.id.spinner_ciry_03);
		showAddressTxt = (TextView) findViewById(R.id.Spinner_show_Values_tXT);
		showAddress = (EditText) findViewById(R.id.Datel_user_editText1);
		// initSpinner reads defuProvince at once to pick the starting province, so it must stay after the
		// edit-mode fields are filled.
		initSpinner();
		// 设置标题，修改地址时重新填入原地址数据
		isViewFlag = Constant.isAddressView;
		if (isViewFlag.equals("1")) {
			navContext.setText("新建地址");
		} else if (isViewFlag.equals("2")) {
			navContext.setText("新建地址");
		} else if (isViewFlag.equals("3")) {
			navContext.setText("新建地址");
		} else if (isViewFlag.equals("4")) {
			navContext.setText("修改地址");
			// 获取到数据
			AddressModel address = (AddressModel) getIntent()
					.getSerializableExtra("AddressModle");
			// 重新填数据
			addresID = address.getAddressId();
			defuProvince = address.getProvince();
			defuCity = address.getCity();
			defuCounty = address.getArea();
			defulAdres = address.getStreet();
			defuName = address.getEntryName();
			defuPhone = address.getEntryTelephone();
			userEditName.setText(defuName);
			userEditPhone.setText(defuPhone);
			// Only this second pass fills the street field; the first pass sets the name and
			// telephone only.
			showAddress.setText(defulAdres);
		}
	}

	String userName, userPhnu;
	String isViewFlag = "";
	String defuProvince = "";
	String defuCity = "";
	String defuCounty = "";
	String defulAdres = "";
	String defuName = "";
	String defuPhone = "";

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == brakXML) {
			BailingApp.getsInstance().removeActivity(this);
			UserShippingNewAddressActivity.this.finish();
			UserShippingNewAddressActivity.this.overridePendingTransition(
					R.anim.slide_up_in, R.anim.slide_down_out);
		} else if (v == showDoneInfo) {
			// Checks run in a fixed order (name, telephone, street, phone format), and only the
			// first failure is shown, so nothing is sent until all four pass.
			String userName = userEditName.getText().toString().trim();
			String userPhone = userEditPhone.getText().toString().trim();
			String addInfo = showAddress.getText().toString().trim();
			if (userName.equals("")) {
				toast.showToast("收货人不能为空");
			} else if (userPhone.equals("")) {
				toast.showToast("收货人电话不能为空");
			} else {
				if (addInfo.equals("")) {
					toast.showToast("请填好详细地址");
				} else {
					if (!Utils.validatePhoneNumber(userPhone)) {
						toast.showToast("号码非法");
					} else {
						String userID = SharedPreferencesSave.getInstance(this)
								.getStringValue(Constant.Save_user_ID, "");
						// 地址信息
						addmobel.setUserId(userID);
						addmobel.setEntryName(userName);
						addmobel.setEntryTelephone(userPhone);
						// These names come from the spinner listeners, so they reflect whatever
						// the spinners last reported, not the defu values.
						addmobel.setProvince(strProvince);
						addmobel.setCity(strCity);
						addmobel.setArea(strCounty);
						// New-address modes leave the model's address id as it was; only mode "4"
						// carries the edited record's id.
						if (isViewFlag.equals("4")) {
							addmobel.setAddressId(addresID);
						}
						addmobel.setStreet(addInfo);
						AddressServer(addmobel);
					}
				}
			}
		}
	}

	// 加载省市县
	public void initSpinner() {
		spinner01.setPrompt("请选择省份");
		String[] arry = getResources().getStringArray(R.array.province_item);
		// In new-address modes defuProvince normally matches no entry, so getIndexArr returns 0
		// and the first province is shown.
		Integer index = getIndexArr(arry, defuProvince);
		province_adapter = ArrayAdapter.createFromResource(this,
				R.array.province_item, android.R.layout.simple_spinner_item);
		province_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(province_adapter);
		// The spinner reports this selection through the listener set below once it is laid out,
		// which starts the cascade that loads the city list.
		spinner01.setSelection(index);
		spinner01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each province selection installs a fresh listener on spinner02, and each city
				// selection installs a fresh one on spinner03, so only the latest listener of each
				// stays active.
				provinceId = spinner01.getSelectedItemPosition();
				strProvince = spinner01.getSelectedItem().toString();
				spinner02.setPrompt("请选择城市");
				spinner02.setPrompt("请选择城市");
				// Passing "2" makes select try to preselect the original city held in defuCity.
				select(spinner02, city_adapter, ProvinCiltesData.city[provinceId], "2");// 初始化
				spinner02
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// 获取城市下标，对应集里面的值
								cityId = spinner02.getSelectedItemPosition();
								strCity = spinner02.getSelectedItem()
										.toString();
								spinner03.setPrompt("请选择县区");
								// provinceId 0 to 33 each pick one county table indexed by cityId;
								// any other value loads nothing and spinner03 keeps its previous
								// list.
								switch (provinceId) {
								// 北京
								case 0:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfBeiJing[cityId],
											"3");
									break;
								// 天津
								case 1:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfTianJing[cityId],
											"3");
									break;
								// 河北
								case 2:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHeBei[cityId],
											"3");
									break;
								// 山西
								case 3:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfShanXi1[cityId],
											"3");
									break;
								// 内蒙古自治区
								case 4:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfNeiMengGu[cityId],
											"3");
									break;
								// 辽宁
								case 5:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfLiaoNing[cityId],
											"3");
									break;
								// 吉林
								case 6:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfJiLin[cityId],
											"3");
									break;
								// 黑龙江
								case 7:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHeiLongJiang[cityId],
											"3");
									break;
								// 上海
								case 8:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfShangHai[cityId],
											"3");
									break;
								// 江苏
								case 9:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfJiangSu[cityId],
											"3");
									break;
								// 浙江
								case 10:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfZheJiang[cityId],
											"3");
									break;
								// 安徽
								case 11:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfAnHui[cityId],
											"3");
									break;
								// 福建
								case 12:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfFuJian[cityId],
											"3");
									break;
								// 江西
								case 13:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfJiangXi[cityId],
											"3");
									break;
								// 山东
								case 14:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfShanDong[cityId],
											"3");
									break;
								// 河南
								case 15:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHeNan[cityId],
											"3");
									break;
								// 湖北
								case 16:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHuBei[cityId],
											"3");
									break;
								// 湖南
								case 17:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHuNan[cityId],
											"3");
									break;
								// 广东
								case 18:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfGuangDong[cityId],
											"3");
									break;
								// 广西
								case 19:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfGuangXi[cityId],
											"3");
									break;
								// 海南
								case 20:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHaiNan[cityId],
											"3");
									break;
								// 重庆
								case 21:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfChongQing[cityId],
											"3");
									break;
								// 四川
								case 22:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfSiChuan[cityId],
											"3");
									break;
								// 贵州
								case 23:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfGuiZhou[cityId],
											"3");
									break;
								// 云南
								case 24:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfYunNan[cityId],
											"3");
									break;
								// 西藏
								case 25:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfXiZang[cityId],
											"3");
									break;
								// 陕西
								case 26:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfShanXi2[cityId],
											"3");
									break;
								// 甘肃
								case 27:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfGanSu[cityId],
											"3");
									break;
								// 青海
								case 28:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfQingHai[cityId],
											"3");
									break;
								// 宁夏
								case 29:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfNingXia[cityId],
											"3");
									break;
								// 新疆
								case 30:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfXinJiang[cityId],
											"3");
									break;
								// 香港
								case 31:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfHongKong[cityId],
											"3");
									break;
								// 澳門
								case 32:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfAoMen[cityId],
											"3");
									break;
								// 台湾
								case 33:
									select(spinner03, county_adapter,
											ProvinCiltesData.countyOfTaiWan[cityId],
											"3");
									break;
								}
								spinner03
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> arg0,
													View arg1, int arg2,
													long arg3) {
												// Only a county selection updates the summary line,
												// so it changes once the full chain has reported a
												// selection.
												strCounty = spinner03
														.getSelectedItem()
														.toString();
												spinner03
														.getSelectedItemPosition();
												// With strProvince "A", strCity "B" and strCounty
												// "C" the summary reads "A-B-C".
												showAddressTxt
														.setText(strProvince
																+ "-" + strCity
																+ "-"
																+ strCounty);
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> arg0) {
											}

										});
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}

						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	String strProvince, strCity, strCounty;

	/**
	 * Loads the string-array resource arrayResId into spin. Flag "3" preselects defuCounty and "2"
	 * preselects defuCity. The adapter argument is only reassigned locally.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arrayResId, String flag) {
		adapter = ArrayAdapter.createFromResource(this, arrayResId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
		// The same resource is read again as plain strings so the default name can be matched by
		// equals against each entry.
		String[] items = getResources().getStringArray(arrayResId);
		// 设置县区或城市的默认选中下标
		if (flag.equals("3")) {
			countyindex = getIndexArr(items, defuCounty);
			// Index 0 means both "not found" and "first entry", so a match at 0 is neither
			// selected nor cleared. Clearing defuCounty after use keeps later list reloads from
			// jumping back to the original county.
			if (!(countyindex == 0)) {
				spin.setSelection(countyindex);
				defuCounty = "";
			}
		} else if (flag.equals("2")) {
			countyindex = getIndexArr(items, defuCity);
			// Same rule for the city. If defuCity matches entry 3, entry 3 is selected and defuCity
			// becomes "", so the next reload starts at position 0.
			if (!(countyindex == 0)) {
				spin.setSelection(countyindex);
				defuCity = "";
			}
		}
	}

	/**
	 * Returns the last index whose entry equals indexVa, or 0 when none does; for {"A","B","C"},
	 * "C" gives 2 and "Z" gives 0.
	 */
	private Integer getIndexArr(String[] arr, String indexVa) {
		Integer index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(indexVa)) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; repeats from a held key have a repeat count above 0 and are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			BailingApp.getsInstance().removeActivity(this);
			UserShippingNewAddressActivity.this.finish();
			UserShippingNewAddressActivity.this.overridePendingTransition(
					R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	// 获取下标
	public Integer getIndex(String[] arr, String indexValus) {
		Integer index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(indexValus)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even though result is filled on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissBaseProDialog();
				String coded = result.getCODE();
				// Code "0" shows the server's own message, "1" is success, and "5" and "7" give
				// fixed messages; any other code only closes the dialog.
				if (coded.equals("0")) {
					toast.showToast(result.getDlS());
				} else if (coded.equals("1")) {
					toast.showToast("成功");
					// The submitted model is kept in Constant.Save_defulAd before the broadcast,
					// so receivers of SELECT_ADDRES_BRO_3 run after it is set.
					Constant.Save_defulAd = addmobel;
					//如过添加地址,则返回页面
					sendBroadcast(new Intent(Constant.SELECT_ADDRES_BRO_3));
					BailingApp.getsInstance().removeActivity(UserShippingNewAddressActivity.this);
					UserShippingNewAddressActivity.this.finish();
					UserShippingNewAddressActivity.this.overridePendingTransition(
							R.anim.slide_up_in, R.anim.slide_down_out);
				} else if (coded.equals("5")) {
					toast.showToast("服务器错误...");
				} else if (coded.equals("7")) {
					toast.showToast("网络断开了...");
				}
				break;
			}
		}

	};

	// 提交地址数据
	public void AddressServer(AddressModel addmodel) {
		// The same mode string picks the map entry here and is passed to addNewAddress, so both
		// must agree on it.
		String flag = Constant.isAddressView;
		initBaseProDiolog("提交数据...");
		map.clear();
		// The model is serialized once, here, and the same JSON string is stored for every mode.
		String json = JSON.toJSONString(addmodel);
		// A non-numeric mode makes Integer.valueOf throw; a number outside 1 to 4 leaves map empty
		// but is still sent.
		switch (Integer.valueOf(flag)) {
		case 1:
			// 设置新建的id
			addmodel.setAddressId(addresID);
			map.put("addressModelJson", json);
			break;
		case 2:
			map.put("addressModelJson", json);
			break;
		case 3:
			map.put("addressModelJson", json);
			break;
		case 4:
			map.put("addressModelJson", json);
			break;
		}
		// Without a connection the dialog opened above is closed at once and the server is never
		// called.
		boolean isNetFlag = ValidateTools.isNetworkConnected(this);
		if (isNetFlag) {
			new Thread() {
				@Override
				public void run() {
					result = server.addNewAddress(map, flag);
					// Posting message 0 only after the assignment ensures handler sees this call's
					// result rather than an earlier one.
					handler.sendEmptyMessage(0);
				}

			}.start();
		} else {
			dismissBaseProDialog();
			toast.showToast("请检查网络是否断开");
		}
	}
}
