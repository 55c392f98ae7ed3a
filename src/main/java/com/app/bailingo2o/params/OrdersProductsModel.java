/*
 * Serializable line item of an order: product id, name, price, quantity, remarks, image, owning
 * store id, share flag and isStandard. Of the two constructors, the full one fills the core fields
 * and the no-argument one leaves every field null. toString prints every field except isStandard.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 订单商品详情
 */
public class OrdersProductsModel implements Serializable {
	private String ordersProductsId;
	private String productsId;// 商品Id
	private String productsName;// 商品名称
	/**
	 * Price and quantity are boxed, so either may be null; any arithmetic a caller does on them
	 * must check first.
	 */
	private Double productsPrice;// 商品价格
	private Long productsQuantity;// 商品数量
	private String isStandard;// 是否为标准商品；

	public String getIsStandard() {
		return isStandard;
	}

	public void setIsStandard(String isStandard) {
		this.isStandard = isStandard;
	}

	public String getOrdersProductsId() {
		return ordersProductsId;
	}

	public void setOrdersProductsId(String ordersProductsId) {
		this.ordersProductsId = ordersProductsId;
	}

	public String getProductsId() {
		return productsId;
	}

	public void setProductsId(String productsId) {
		this.productsId = productsId;
	}

	public String getProductsName() {
		return productsName;
	}

	public void setProductsName(String productsName) {
		this.productsName = productsName;
	}

	public Double getProductsPrice() {
		return productsPrice;
	}

	public void setProductsPrice(Double productsPrice) {
		this.productsPrice = productsPrice;
	}

	public Long getProductsQuantity() {
		return productsQuantity;
	}

	public void setProductsQuantity(Long productsQuantity) {
		this.productsQuantity = productsQuantity;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * Declared below its accessors; like the other fields it is null unless set.
	 */
	private String remarks;// 备注

	/**
	 * Sets the id, product id, name, price, quantity and remarks; image, store id, share flag and
	 * isStandard stay null until their setters run.
	 */
	public OrdersProductsModel(String ordersProductsId, String productsId,
			String ordersId, String productsName, Double productsPrice,
			Long productsQuantity, String remarks) {
		super();
		this.ordersProductsId = ordersProductsId;
		this.productsId = productsId;
		this.productsName = productsName;
		this.productsPrice = productsPrice;
		this.productsQuantity = productsQuantity;
		this.remarks = remarks;
	}

	public String getProductsImage() {
		return productsImage;
	}

	public void setProductsImage(String productsImage) {
		this.productsImage = productsImage;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	private String productsImage;// 商品图片
	private String storeId;// 店铺Id
	/**
	 * Free-form string; the Y and N values are not checked here.
	 */
	private String isShare;// 是否可分享：Y：N

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public OrdersProductsModel() {
		super();
	}

	@Override
	public String toString() {
		// Builds a bracketed name=value list; isStandard is left out, so two items that differ
		// only there print the same.
		return "OrdersProductsModel [ordersProductsId=" + ordersProductsId
				+ ", productsId=" + productsId + ", productsImage="
				+ productsImage + ", storeId=" + storeId + ", productsName="
				+ productsName + ", productsPrice=" + productsPrice
				+ ", productsQuantity=" + productsQuantity + ", remarks="
				+ remarks + ", isShare=" + isShare + "]";
	}

}
