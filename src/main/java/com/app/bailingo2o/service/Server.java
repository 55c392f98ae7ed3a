/*
 * Routes the app's back-end requests through one shared Server object. createInstance builds it on
 * the first call, passing the context on to AppContext.init and creating the static ServiceMethod;
 * later calls return that object and ignore their argument. Each request method forwards its map,
 * and any image list or extra string, unchanged to one ServiceMethod method and returns its
 * AnalyticalResult. Because servMed is assigned only in createInstance, that method must run
 * before any request method is used.
 */
package com.app.bailingo2o.service;

import android.content.Context;

import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;

import java.util.HashMap;
import java.util.List;

public class Server {

	private static Server server ;
	AnalyticalResult result = null;
	HashMap<String, Object> map1 = new HashMap<String, Object>();
	
	/**
	 * The context goes into the static mContext, so each new Server replaces it, while
	 * AppContext.init only acts the first time.
	 */
	public Server(Context context){
		mContext = context;
		AppContext.init(mContext);
	}
	
	static Context mContext ;
	//入口函数
	public static Server createInstance(Context context){
		if(server == null){
			server = new Server(context);
			servMed = new ServiceMethod();
			return server;
		}else{
			return server;
		}
	}
	
	//get single;
	
	public static Server getInstance(){
		// Returns null until createInstance has run.
		return server;
	}
	
	//request from controller class;
		//---------------------StoreProduct Service------------
		//getLocationStoreList;
		public AnalyticalResult getLocationStoreList(HashMap<String,Object>params){
			// Names differ from the ServiceMethod methods they call, for example
			// getLocationStoreList calls LocationStoreList; the mapping is fixed in each body
			// below.
			return servMed.LocationStoreList(params);
		}
		
		public AnalyticalResult StoreDateDetialUpdate(HashMap<String,Object>params){
			return servMed.StoreDateDetialUpdate(params);
		}
		public AnalyticalResult StoreDateDetial(HashMap<String,Object>params){
			// StoreDateDetial calls StoreDetialDate; StoreDateDetialUpdate above is a separate
			// request.
			return servMed.StoreDetialDate(params);
		}
		//old http methdoServer;
		public AnalyticalResult oldHttpMethdoServer(HashMap<String, Object> params){
			return servMed.oldHttpServer(params);
		}
		
		//----------userService--------------------------------
		//LoginService;
		public AnalyticalResult userLogin(HashMap<String, Object> params){
			return servMed.userLoginMethod(params);
		}
		//只有卖家和买家才有
		public AnalyticalResult UserCaryMoney(HashMap<String, Object> params){
			// UserCaryMoney forwards to CardUserMoney.
			return servMed.CardUserMoney(params);
		}
		//findBackPwd;
		public AnalyticalResult findBackPassword(HashMap<String, Object> params){
			return servMed.findPassWrodBack(params);
		}
		// changedPwd;
		public AnalyticalResult changePassword(HashMap<String, Object> params){
			return servMed.changePassWrod(params);
		}
		//sendCode;
		public AnalyticalResult sendCode(HashMap<String, Object> params){
			return servMed.sendCodeMethod(params);
		}
		//isCodeRight;
		public AnalyticalResult isCodeRight(HashMap<String, Object> params){
			return servMed.isCodeMethod(params);
		}
		//RigstMethdo;
		public AnalyticalResult userRigst(HashMap<String ,Object> params){
			return servMed.userRigstMethod(params);
		}
		//获取地址
		public AnalyticalResult getShippingAddress(HashMap<String, Object> params){
			return servMed.ShippingAddress(params);
		}
		//设置默认地址
		public AnalyticalResult SetDefaultAddress(HashMap<String, Object> params){
			return servMed.setDefaultAddress(params);
		}
		//添加地址
		public AnalyticalResult addNewAddress(HashMap<String, Object> params,String dis){
			// dis is passed through as a second argument, the only request here that takes one
			// besides the map and image lists.
			return servMed.AddAddress(params,dis);
		}
		//修改地址
		public AnalyticalResult upateAddress(HashMap<String, Object> params){
			return servMed.UpdateAddress(params);
		}
		//删除地址
		public AnalyticalResult deleteOneAddress(HashMap<String, Object> params){
			return servMed.deleteAddress(params);
		}
			
		//-------------卖家接口------------
		//提出下订单接口
		public AnalyticalResult PutBuyOrder(HashMap<String, Object> params){
			// PutBuyOrder forwards to PutBuyAddress.
			return servMed.PutBuyAddress(params);
		}
		//接单；
		public AnalyticalResult TakeAnOrder(HashMap<String, Object> params){
			return servMed.takeAnOrder(params);
		}
		//------------ProdcutService;-------买家和卖家-------
		//GetOrderList,提供所有类型的订单-----等待,收货，继续,取消,
		public AnalyticalResult GetOrderList(HashMap<String, Object> params){
			return servMed.GetOrderListMethod(params);
		}
		//每个订单的详情----
		public AnalyticalResult GetOrderDetial(HashMap<String, Object> params){
			return servMed.GetOrderDetialMethod(params);
		}
		//获取订单的数量----
		public AnalyticalResult GetUserCount(HashMap<String, Object> params){
			return servMed.GetUserCountMethode(params);
		}
		//订单结束后，发表对卖家的评论接口-----
		public AnalyticalResult EveAnOrder(HashMap<String, Object> params, List<ImageItem>imageList){
			// The image list goes through as given; AppPostHttp.uploadPhotoParms is the shown code
			// that sends such lists as multipart bodies.
			return  servMed.EveAnOrderMethod(params, imageList);
		}
		//查看已经向卖家发表的评论
		public AnalyticalResult GetEveOrderlist(HashMap<String, Object> params){
			return servMed.GetEveOrderListMethod(params);
		}
		
		
		//个人GrenerService服务---
		//维护个人信息。
		public AnalyticalResult updateUserMessage(HashMap<String, Object> params, List<ImageItem>imageList){
			return servMed.updateUserMessageMethod(params, imageList);
		}
		//获取用户的相关信息
		public AnalyticalResult getUserMessage(HashMap<String, Object> params){
			return servMed.getUserMeassageMethod(params);
		}
		
		//产品相关接口
		public AnalyticalResult getProductsOrder(HashMap<String, Object> params){
			return servMed.getProOrderMehtod(params);
		}
		
		
		//产品二级类型-----------
		public AnalyticalResult getFactorySonTypesList(HashMap<String, Object> params){
			return servMed.getFactorySonTypeListMethod(params);
		}
		
		//---------UserPayMoney;--------------
		public AnalyticalResult UserPayMoney(HashMap<String, Object> params){
			return servMed.userPayMoneyMethod(params);
		}
		
		//结账：
		public AnalyticalResult orderOut(HashMap<String, Object> params){
			return servMed.orderOutMethod(params);
		}
		//版本检查
		public AnalyticalResult isVersionCode(HashMap<String, Object> params){
			// Same name as the ServiceMethod method it calls.
			return servMed.isVersionCode(params);
		}
		
	
		/**
		 * Static, so all Server objects share the one ServiceMethod made by createInstance.
		 */
		private static ServiceMethod servMed;

	
}
