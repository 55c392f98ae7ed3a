/*
 * Declares the request operations of the app's back-end client: each takes its request fields as a
 * String-to-Object map and returns an AnalyticalResult. The method names match those Server calls
 * on its ServiceMethod. Two of them, for order reviews and user details, also take ImageItem
 * lists, the same shape that AppPostHttp.uploadPhotoParms accepts for multipart uploads.
 */
package com.app.bailingo2o.service;

import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;

import java.util.HashMap;
import java.util.List;

public interface InterfaceMethodTools {

	// 商城商品入口接口
	public AnalyticalResult LocationStoreList(HashMap<String, Object> params);

	//修改购车,和商家详细情况，--------
	public AnalyticalResult StoreDateDetialUpdate(HashMap<String, Object> params);
	/**
	 * Reached through Server.StoreDateDetial, whose name orders the words differently.
	 */
	public AnalyticalResult StoreDetialDate(HashMap<String, Object> params);
	/**
	 * Reached through Server.oldHttpMethdoServer.
	 */
	public AnalyticalResult oldHttpServer(HashMap<String, Object> params);
	// userService;-----------------------
	//Login
	public AnalyticalResult userLoginMethod(HashMap<String, Object> params);
	//用户钱包
	public AnalyticalResult CardUserMoney(HashMap<String, Object> params);
	//find passWrod back
	public AnalyticalResult findPassWrodBack(HashMap<String, Object> params);
	//changPassWrod----------.
	public AnalyticalResult changePassWrod(HashMap<String, Object> params);
	//SMS code-------.
	public AnalyticalResult sendCodeMethod(HashMap<String, Object> params);
	//verify the Code 。
	public AnalyticalResult isCodeMethod(HashMap<String, Object> params);
	// userRigst 
	public AnalyticalResult userRigstMethod(HashMap<String, Object> params);
	//收货地址
	public AnalyticalResult ShippingAddress(HashMap<String, Object> params);
	/**
	 * Reached through Server.SetDefaultAddress.
	 */
	public AnalyticalResult setDefaultAddress(HashMap<String, Object> params);
	/**
	 * The only method with an extra string besides the map; Server.addNewAddress passes its dis
	 * argument through unchanged.
	 */
	public AnalyticalResult AddAddress(HashMap<String, Object> params,String dis);
	//修改地址。
	public AnalyticalResult UpdateAddress(HashMap<String, Object> params);
	//删除地址	
	public AnalyticalResult deleteAddress(HashMap<String, Object> params);
	
	
	
	//----------商品服务类 productsService--------------
	//下订单接口----
	public AnalyticalResult PutBuyAddress(HashMap<String, Object> params);
	//接单接口,
	public AnalyticalResult takeAnOrder(HashMap<String, Object> params);
	//订单sevice---
	//customer and seller 
	public AnalyticalResult GetOrderListMethod(HashMap<String, Object> params);
	//get service Order
	public AnalyticalResult GetOrderDetialMethod(HashMap<String, Object> params);
	/**
	 * Reached through Server.GetUserCount.
	 */
	public AnalyticalResult GetUserCountMethode(HashMap<String, Object> params);
	//向卖家提出评价
	public AnalyticalResult EveAnOrderMethod(HashMap<String, Object> params, List<ImageItem>imageList);
	//查看买家评论
	public AnalyticalResult GetEveOrderListMethod(HashMap<String, Object> params);
	
	
	//个人消息接口updateUserMessage 
	public AnalyticalResult updateUserMessageMethod(HashMap<String, Object> params, List<ImageItem>imageList);
	/**
	 * Read counterpart of updateUserMessageMethod; unlike that method it takes no image list.
	 */
	public AnalyticalResult getUserMeassageMethod(HashMap<String, Object> params);
	
	//产品----
	public AnalyticalResult getProOrderMehtod(HashMap<String, Object> params);
	
	//产品二级类型
	public AnalyticalResult getFactorySonTypeListMethod(HashMap<String, Object> params);
	
	//-----------userPayMoney----------
	public AnalyticalResult userPayMoneyMethod(HashMap<String, Object> params);
	
	//check out sevice
	public AnalyticalResult orderOutMethod(HashMap<String, Object> params);
	
	/**
	 * Server exposes this under the same name, isVersionCode.
	 */
	public AnalyticalResult isVersionCode(HashMap<String, Object> params);
	
}
