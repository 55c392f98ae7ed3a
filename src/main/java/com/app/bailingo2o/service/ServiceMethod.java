/*
 * Maps each remote operation onto a single call of AppPostHttp.uploadPhotoParms. Every method
 * picks one endpoint constant from GlobalConstant, passes the caller's parameter map and either an
 * image list or null, and returns the AnalyticalResult it gets back. Only the review submission
 * and the profile update pass an image list; every other method passes null. The methods share
 * only the result field, and each call overwrites it before returning it, so no call order is
 * required.
 */
package com.app.bailingo2o.service;

import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;

import java.util.HashMap;
import java.util.List;

/**
 * The constructor does no setup, and the methods can be called in any order.
 */
public class ServiceMethod implements InterfaceMethodTools{

	/**
	 * Holds the AnalyticalResult of the most recent call on this instance; it starts null, and
	 * every method reassigns it before returning, so no method reads a value left by an earlier
	 * call.
	 */
	AnalyticalResult result = null;
	
	public ServiceMethod(){
		
	}
	
	// 获取商城列表
	@Override
	public AnalyticalResult LocationStoreList(HashMap<String, Object> hashMap) {
		// The null third argument means no images are attached; endpoint, then map, then null is
		// the pattern every method below follows except the two that upload images.
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.Get_StoreList_Url, hashMap, null);
		return result;
	}
	
	//旧版本POST网络请求
	@Override
	public AnalyticalResult oldHttpServer(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.HTTPURL1, hashMap, null);
		return result;
	}

	
	//用户登录
	@Override
	public AnalyticalResult userLoginMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.UserLogin, hashMap, null);
		return result;
	}

	// 获取验证码
	@Override
	public AnalyticalResult sendCodeMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.UserRigstSendCode, hashMap, null);
		return result;
	}

	// 用户验证验证码是否正确
	@Override
	public AnalyticalResult isCodeMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.IsCodeRight, hashMap, null);
		return result;
	}

	//用户充值卡充值
	@Override
	public AnalyticalResult CardUserMoney(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.RECHARGEABLE_CARD, hashMap, null);
		return result;
	}
	
	//用户注册
	@Override
	public AnalyticalResult userRigstMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.UserRigstDown, hashMap, null);
		return result;
	}

	//商家信息界面里的商品列表更新
	@Override
	public AnalyticalResult StoreDateDetialUpdate(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.StoreDetialUrlUpdate, hashMap, null);
		return result;
	}
	
	//商家信息界面请求
	@Override
	public AnalyticalResult StoreDetialDate(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.StoreDetialUrl, hashMap, null);
		return result;
	}
	
	//查看常用收获地址调用接口
	@Override
	public AnalyticalResult ShippingAddress(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.ShippingAddressList, hashMap, null);
		return result;
	}
	

	//添加收货地址
	@Override
	public AnalyticalResult AddAddress(HashMap<String, Object> hashMap,String FLAG) {
		String URL;
		// FLAG must be non-null, since equals is called on it; only the exact string "4" selects
		// the update endpoint, so "4" behaves like UpdateAddress while "1", "" or "04" all add a
		// new address.
		if(FLAG.equals("4")){
			//修改收货地址
			URL = GlobalConstant.UpdateAddressUrl;
		}else{
			//添加收货地址
			URL = GlobalConstant.AddAddressUrl;
		}
		// Both branches share this one request path, so adding and editing an address differ only
		// in the endpoint.
		result = AppPostHttp.uploadPhotoParms(URL, hashMap, null);
		return result;
	}

	//修改收货地址
	@Override
	public AnalyticalResult UpdateAddress(HashMap<String, Object> hashMap) {
		// Always targets the update endpoint, the same one AddAddress reaches when FLAG is "4".
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.UpdateAddressUrl, hashMap, null);
		return result;
	}

	
	//设置默认地址
	@Override
	public AnalyticalResult setDefaultAddress(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.setDefaultAddressUrl, hashMap, null);
		return result;
	}

	//删除收货地址
	@Override
	public AnalyticalResult deleteAddress(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.DeleteAddressUrl, hashMap, null);
		return result;
	}
    
	//请求默认地址
	@Override
	public AnalyticalResult PutBuyAddress(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getDefaultAddressUrl, hashMap, null);
		return result;
	}
	
	//确定订单提交
	@Override
	public AnalyticalResult takeAnOrder(HashMap<String, Object> hashMap) {
		// The order is submitted with whatever fields the caller put in hashMap; nothing in this
		// class checks them.
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.takeAnOrderUrl, hashMap, null);
		return result;
	}

	//订单列表
	@Override
	public AnalyticalResult GetOrderListMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getOrderListUrl, hashMap, null);
		return result;
	}

	//查询订单详情
	@Override
	public AnalyticalResult GetOrderDetialMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getOrderDetialUrl, hashMap, null);
		return result;
	}

	// 获取用户数量信息
	@Override
	public AnalyticalResult GetUserCountMethode(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getUserCount, hashMap, null);
		return result;
	}
	
	//找回密码
	@Override
	public AnalyticalResult findPassWrodBack(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.passWordFind, hashMap, null);
		return result;
	}

	//修改密码
	@Override
	public AnalyticalResult changePassWrod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.updatePassword, hashMap, null);
		return result;
	}
	//提交订单评价
	@Override
	public AnalyticalResult EveAnOrderMethod(HashMap<String, Object> maps,
			List<ImageItem> list) {
		// One of only two methods that hand an ImageItem list to uploadPhotoParms, so review
		// pictures go in the same request as the parameter map.
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.EveAnOrderUrl, maps, list);
		return result;
	}

	//个人评价列表
	@Override
	public AnalyticalResult GetEveOrderListMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.GetEveOrderListUrl, hashMap, null);
		return result;
	}

	//修改个人信息
	@Override
	public AnalyticalResult updateUserMessageMethod(HashMap<String, Object> maps,
			List<ImageItem> imageList) {
		// Sends imageList together with the profile fields in one request; EveAnOrderMethod is the
		// only other method that passes images.
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.updateUserMessage, maps, imageList);
		return result;
	}

	//获取个人信息
	@Override
	public AnalyticalResult getUserMeassageMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getUserMessage, hashMap, null);
		return result;
	}

	//商家产品查询
	@Override
	public AnalyticalResult getProOrderMehtod(HashMap<String, Object> maps) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getProOderUrl, maps, null);
		return result;
	}

	//工厂子分类
	@Override
	public AnalyticalResult getFactorySonTypeListMethod(HashMap<String, Object> hashMap) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.getFctySonTypeListUrl, hashMap, null);
		return result;
	}
	//确认已付款
	@Override
	public AnalyticalResult userPayMoneyMethod(HashMap<String, Object> maps) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.userPayMoneyUrl, maps, null);
		return result;
	}
	//申请退单
	@Override
	public AnalyticalResult orderOutMethod(HashMap<String, Object> maps) {
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.orderOutUrl, maps, null);
		return result;
	}
	//检测版本
	@Override
	public AnalyticalResult isVersionCode(HashMap<String, Object> maps) {
		// Returns whatever uploadPhotoParms produced for versionUrl; any comparison of version
		// numbers is left to the caller.
		result = AppPostHttp.uploadPhotoParms(GlobalConstant.versionUrl, maps, null);
		return result;
	}
}
