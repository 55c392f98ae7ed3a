/*
 * Turns response bodies whose root is the entity itself into model objects or lists with fastjson.
 * Four private helpers set the failure behaviour: parseObject and parseArray print the error and
 * give null, parseList turns that null into an empty list, and parseNotNull throws. Each public
 * method only picks a helper and a model class, so callers must know which of these outcomes their
 * method has.
 */
package com.app.bailingo2o.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.app.bailingo2o.params.AddressModel;
import com.app.bailingo2o.params.BltxUserModel;
import com.app.bailingo2o.params.OrdersInfo;
import com.app.bailingo2o.params.OrdersModel;
import com.app.bailingo2o.params.ReviewsModel;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.params.StoreParam;
import com.app.bailingo2o.params.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * json解析: 返回体的根就是实体本身(对象或数组)
 */
public class JSONTools {

	/**
	 * 解析对象, 失败返回null
	 */
	private static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析列表, 失败返回null
	 */
	private static <T> List<T> parseArray(String json, Class<T> clazz) {
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析列表, 失败返回空列表, 从不返回null
	 */
	private static <T> List<T> parseList(String json, Class<T> clazz) {
		List<T> list = parseArray(json, clazz);
		// A failed parse and a null from the parser are both replaced by a new empty list, so
		// callers can iterate the result directly.
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 解析对象, 失败抛出异常, 从不返回null
	 */
	private static <T> T parseNotNull(String json, Class<T> clazz) {
		// There is no try here, so parser exceptions propagate unchanged, and a null result
		// becomes a JSONException naming the class, such as "no UserInfo in:" followed by the
		// body.
		T obj = JSON.parseObject(json, clazz);
		if (obj == null) {
			throw new JSONException("no " + clazz.getSimpleName() + " in: " + json);
		}
		return obj;
	}

	// 登录
	public static BltxUserModel AnyLoginJson(String json) {
		return parseObject(json, BltxUserModel.class);
	}

	// 修改用户信息
	public static BltxUserModel anyUserMessageResult(String json) {
		return parseObject(json, BltxUserModel.class);
	}

	// 用户账户
	public static UserInfo anyUserInfoResult(String json) {
		return parseNotNull(json, UserInfo.class);
	}

	// 评价列表
	public static List<ReviewsModel> anyEvaResult(String json) {
		// Unlike the other list methods, this one goes through parseArray and can return null.
		return parseArray(json, ReviewsModel.class);
	}

	// 默认地址和余额
	public static OrdersInfo andOrderDefaultJson(String json) {
		return parseNotNull(json, OrdersInfo.class);
	}

	// 店铺详情
	public static StoreParam AnyStoreDetialJson(String json) {
		return parseObject(json, StoreParam.class);
	}

	// 订单列表
	public static List<OrdersModel> getOrderListJson(String json) {
		return parseList(json, OrdersModel.class);
	}

	// 店铺列表
	public static List<StoreModel> AnyStoreListJson(String json) {
		return parseList(json, StoreModel.class);
	}

	// 收货地址列表
	public static List<AddressModel> AnyShippingAddrListJson(String json) {
		return parseList(json, AddressModel.class);
	}
}
