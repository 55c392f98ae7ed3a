/*
 * Serializable order payload that nests an AddressModel and a list of CartInfo. Every nested
 * object must also be Serializable for the whole payload to serialize.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
 * 下单数据, 也是默认地址和余额的返回
 */
public class OrdersInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private AddressModel addressModel;// 收货地址
	private String userId;
	/**
	 * Held as a string code, not a number or an enum.
	 */
	private String payType;// 0 支付宝, 1 百领币
	private List<CartInfo> cartInfoList;// 按店铺分的购物车
	private String remarks;// 备注
	/**
	 * Boxed Double fields stay null until set, so unboxing them without a check throws
	 * NullPointerException.
	 */
	private Double totalPrice;// 总价
	private Double userAccount;// 用户余额

	public AddressModel getAddressModel() {
		return addressModel;
	}

	public void setAddressModel(AddressModel addressModel) {
		this.addressModel = addressModel;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public List<CartInfo> getCartInfoList() {
		return cartInfoList;
	}

	public void setCartInfoList(List<CartInfo> cartInfoList) {
		this.cartInfoList = cartInfoList;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(Double userAccount) {
		this.userAccount = userAccount;
	}
}
