/*
 * Serializable per-store cart group: a store, the products chosen from it, a cart type and three
 * totals that callers set.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
 * 同一店铺跟购物车实体
 */
public class ShopCartObject implements Serializable {
	private StoreModel storeModel;
	/**
	 * Held by reference; nothing here recomputes the totals when this list changes.
	 */
	private List<ProductsModel> productsModelList;
	private String cartType;

	public StoreModel getStoreModel() {
		return storeModel;
	}

	public void setStoreModel(StoreModel storeModel) {
		this.storeModel = storeModel;
	}

	public List<ProductsModel> getProductsModelList() {
		return productsModelList;
	}

	public void setProductsModelList(List<ProductsModel> productsModelList) {
		this.productsModelList = productsModelList;
	}

	public String getCartType() {
		return cartType;
	}

	public void setCartType(String cartType) {
		this.cartType = cartType;
	}

	private Double totalPrice;// 分店订单总额

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Primitive int starting at 0, while both price totals are boxed and start null.
	 */
	private int totalNum;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * Independent of totalPrice; no method derives one from the other.
	 */
	private Double newTotalPrice;// 实付价格

	public Double getNewTotalPrice() {
		return newTotalPrice;
	}

	public void setNewTotalPrice(Double newTotalPrice) {
		this.newTotalPrice = newTotalPrice;
	}
}
