/*
 * Lists the user's orders, each row showing the store, date, product names, item count, total
 * price, payment method and a status text with matching action buttons. getView stores the current
 * row's ViewHolder in the hoer field and then calls orderStatus, which reads that same field, so
 * orderStatus must run only right after hoer is set. Row taps open the order detail screen, the
 * cancel button opens the return request screen with the order id, and the evaluate button opens
 * the evaluation screen once an order has status "2".
 */
package com.app.bailingo2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.OrdersModel;
import com.app.bailingo2o.params.OrdersProductsModel;
import com.app.bailingo2o.ui.ApplyOrderBackActivity;
import com.app.bailingo2o.ui.OrderDetialStatusActivity;
import com.app.bailingo2o.ui.OrderEvaluateStoreActivity;
import com.app.bailingo2o.util.Utils;

import java.util.List;

/**
 * 用于订单模块的Adapter
 */
public class OrderAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	
	Context mcontext = null;
	// 订单结果信息集合
	List<OrdersModel> mcurrOrderResult = null;
	
	/**
	 * Holds the ViewHolder of the row being bound; it is shared state that orderStatus depends on.
	 */
	ViewHolder hoer = null;
	
	/**
	 * 初始话参数
	 * @param context
	 * @param mresultList  订单结果信息集合
	 */
	public OrderAdapter(Context context, List<OrdersModel> mresultList) {
		mcontext = context;
		mcurrOrderResult = mresultList;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Unlike the store list adapter, this one has no null check, so the list passed in must not be
	 * null.
	 */
	public int getCount() {
		return mcurrOrderResult.size();
	}
	
	public Object getItem(int position) {
		return mcurrOrderResult.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.licoation_list_item_1, parent, false);
			hoer = new ViewHolder(convertView);
			convertView.setTag(hoer);
		}else{
			hoer = (ViewHolder) convertView.getTag();
		}
		
		OrdersModel orderMolde = null;
		orderMolde = mcurrOrderResult.get(position);
		
		Long num = orderMolde.getOrderTotalWeight();
		// The total weight is shown followed by "份"; a null value is printed as "null".
		hoer.proNum.setText(""+num + "份");
		hoer.showOrderTime.setText(""+orderMolde.getOrdersDate());
		hoer.showOrderStoreName.setText( orderMolde.getStoreModel() != null ? orderMolde.getStoreModel().getStoreName() : "");
        
		String payType = orderMolde.getPayType();
		StringBuffer sb = new StringBuffer();
		// Product names are joined into one line, each followed by two spaces.
		for (OrdersProductsModel ordeObj : orderMolde.getListProductsModel()) {
			String prodName = ordeObj.getProductsName();
			sb.append(prodName+"  ");
		}
		
		hoer.showOrderTotalPro.setText(""+sb);
		hoer.showOrderTotalPrice.setText("￥" + Utils.fomatDobule(orderMolde.getOrderTotalPrice()));
		
		// 支付方式
		if (payType.equals("0")){
			hoer.arrive_tv.setText("支付宝支付");
		}else if (payType.equals("1")) {
			hoer.arrive_tv.setText("百领币支付");
		}
		
		// Sets the status text and the visibility of the cancel and evaluate buttons for this row
		// through hoer.
		orderStatus(orderMolde);
		// The position is captured so each listener looks up the order at click time rather than
		// keeping the model bound now.
		final int pos = position;
		// The evaluate listener is attached only for received orders; the order goes both in the
		// intent and in Constant.ordermode.
		if (orderMolde.getProFlag().equals("2")) {
			hoer.payForBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					OrdersModel orderMolde = mcurrOrderResult.get(pos);
					intent.setClass(mcontext,  OrderEvaluateStoreActivity.class);
					intent.putExtra("OrderModle", orderMolde);
					Constant.ordermode = orderMolde;
					mcontext.startActivity(intent);
				}
			});
		}
		
		// The return request screen gets only the order id, under the key "ordersId".
		hoer.order_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				OrdersModel orderMolde = mcurrOrderResult.get(pos);
				String orderId = orderMolde.getOrdersId();
				intent.setClass(mcontext, ApplyOrderBackActivity.class);
				intent.putExtra("ordersId", orderId);
				mcontext.startActivity(intent);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				OrdersModel orderMolde = mcurrOrderResult.get(pos);
				intent.setClass(mcontext,  OrderDetialStatusActivity.class);
				intent.putExtra("OrderModle", orderMolde);
				mcontext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Maps proFlag to a status text and shows the cancel button only for "0" and the evaluate
	 * button only for "2"; "3" and "5" share one text, and so do "4" and "6". Values outside these
	 * cases leave the row as it was, and proFlag must not be null.
	 */
	public void orderStatus(OrdersModel orderMolde) {
		String proFlag = orderMolde.getProFlag();
		orderMolde.getIsPaid();
		String iseva = orderMolde.getIsEva();
		
		if (proFlag.equals("0")) {
			hoer.show_order_remind.setText("未发货");
			hoer.payForBtn.setVisibility(View.GONE);
			hoer.order_cancel.setVisibility(View.VISIBLE);
		} else if (proFlag.equals("1")) {
			hoer.show_order_remind.setText("已发货");
			hoer.order_cancel.setVisibility(View.GONE);
			hoer.payForBtn.setVisibility(View.GONE);
		}
		else if (proFlag.equals("2")) {
			hoer.show_order_remind.setText("已收货");
			hoer.order_cancel.setVisibility(View.GONE);
			hoer.payForBtn.setVisibility(View.VISIBLE);
			// For a received order, isEva "Y" disables the button and shows "已评价"; any other value
			// enables it for evaluation, and isEva must not be null.
			if (iseva.equals("Y")) {
				hoer.payForBtn.setEnabled(false);
				hoer.payForBtn.setText("已评价");
			} else {
				hoer.payForBtn.setEnabled(true);
				hoer.payForBtn.setText("评　价");
			}
		}else if (proFlag.equals("3") || proFlag.equals("5")) {
			hoer.show_order_remind.setText("退货中");
			hoer.order_cancel.setVisibility(View.GONE);
			hoer.payForBtn.setVisibility(View.GONE);
		}else if (proFlag.equals("4") || orderMolde.getProFlag().equals("6")) {
			hoer.show_order_remind.setText("已退货");
			hoer.order_cancel.setVisibility(View.GONE);
			hoer.payForBtn.setVisibility(View.GONE);
		}else if (proFlag.equals("8")) {
			hoer.show_order_remind.setText("退货失败");
			hoer.order_cancel.setVisibility(View.GONE);
			hoer.payForBtn.setVisibility(View.GONE);
		}
		
		
	}
	
	 /**
	  * Class desc: 用于缓存xml布局文件中使用的控件，减少系统的findViewById的耗时
	  */
	 private class ViewHolder {
		// 店铺名称
		private TextView showOrderStoreName;
		// 订单时间显示
		private TextView showOrderTime;
		// 订单总价显示
		private TextView showOrderTotalPrice;
		// 订单商品名称显示
		private TextView showOrderTotalPro;
		// 订单状态
		private TextView show_order_remind;
		// 评价
		private TextView payForBtn;
		// 产品量
		private TextView proNum;
		// 取消订单
		private TextView order_cancel;
		private TextView arrive_tv;
		
		
		/**
		 * Looks up every row control once when the row is inflated, so reused rows skip
		 * findViewById.
		 */
		public ViewHolder(View view) {
			 showOrderTime = (TextView) view.findViewById(R.id.show_order_time);
			 showOrderTotalPro = (TextView) view.findViewById(R.id.show_order_totalPro);
			 showOrderTotalPrice = (TextView) view.findViewById(R.id.show_order_totalPrice);
			 showOrderStoreName = (TextView) view.findViewById(R.id.show_order_storeName);
			 show_order_remind = (TextView) view.findViewById(R.id.order_status_remind);
			 payForBtn = (TextView) view.findViewById(R.id.order_pinjia_btn);
			 proNum = (TextView) view.findViewById(R.id.show_order_pro_num);
			 order_cancel = (TextView) view.findViewById(R.id.order_cancel_button);
			 arrive_tv = (TextView)view.findViewById(R.id.arrive_pay_tv);
		}
		 
	 }
}
