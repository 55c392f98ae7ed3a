/*
 * Serializable per-store cart bundle holding a store id, its order line items, an optional voucher
 * and two totals; no method here computes or checks anything.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
 * 同一店铺跟购物车实体
 */
public class CartInfo implements Serializable {
	private String storeId;
	/**
	 * Held by reference, so edits made through the returned list change this cart.
	 */
	private List<OrdersProductsModel> cartList;
	private VoucherModel voucherModel;// 代金卷
	private Double oldPrice;// 旧的总价（本地原始所有商品的总价）
	/**
	 * Both boxed totals stay null until set; nothing here keeps them consistent with cartList or
	 * the voucher.
	 */
	private Double newPrice;// 新的总价（用了代金券，或是为结算前订单的总价）

	public List<OrdersProductsModel> getCartList() {
		return cartList;
	}

	public void setCartList(List<OrdersProductsModel> cartList) {
		this.cartList = cartList;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public Double getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(Double oldPrice) {
		this.oldPrice = oldPrice;
	}

	public VoucherModel getVoucherModel() {
		return voucherModel;
	}

	public void setVoucherModel(VoucherModel voucherModel) {
		this.voucherModel = voucherModel;
	}

	public Double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(Double newPrice) {
		this.newPrice = newPrice;
	}
}
