/*
 * Serializable order record combining store and user references, line items, totals, pickup-code
 * and delivery flags, voucher, red-packet and payment data. The no-argument constructor is the
 * only one: it sets userDestroyNum, keeperDestroyNum, proInFlag, proOutFlag and isEva to "N", and
 * proFlag and payType to "0". Every other field starts null until a setter runs. No method derives
 * one field from another, so callers must keep the totals, status codes and copied names
 * consistent themselves.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrdersModel implements Serializable {
	private String ordersId;
	private StoreModel storeModel;// 店铺信息
	private BltxUserModel userModel;// 用户信息
	private String ordersDate;// 下单时间
	private String ordersAddressId;// 地址ID；下单时候所选地址Id;
	/**
	 * Boxed Double, so it is null until set; unboxing it in arithmetic before then throws
	 * NullPointerException.
	 */
	private Double orderTotalPrice;// 订单总价
	/**
	 * Follows the same null rule as the total price; this class fixes no unit for it.
	 */
	private Long orderTotalWeight;// 订单总重量
	/**
	 * The constructor sets this and keeperDestroyNum to "N", so an untouched order reports "N"
	 * rather than null.
	 */
	private String userDestroyNum;// 用户销毁提货码
	private String keeperDestroyNum;// 店主销毁提货码
	/**
	 * proInFlag and proOutFlag both start as "N" from the constructor.
	 */
	private String proInFlag;// 配送入库标记
	private String proOutFlag;// 配送出库标记
	private String remarks;// 备注
	private String proFlag;// 订单状态
	/**
	 * Stored and returned by reference; it is null until set, so callers that iterate it must
	 * check first.
	 */
	private List<OrdersProductsModel> listProductsModel;

	private String address;
	private String phone;
	private String destroyNumRemarks;
	/**
	 * storeName and userName are kept apart from storeModel and userModel; setting one does not
	 * update the other.
	 */
	private String storeName;// 店铺名称
	private String userName;// 用户名称
	private String isEva;// 是否评价
	private String source;// 订单来源
	private String isVoucher;// 是否使用代金卷
	private Double voucherPrice;// 代金卷面值
	private String isRedPacket;// 是否有红包
	private Double redPacketPrice;// 红包总额
	/**
	 * Defaults to "0" both here and in the constructor; setPayType accepts any string, because no
	 * check against the listed codes exists here.
	 */
	private String payType = "0";// 付款方式; 0.微信 1.支付宝 2.银联 3现金 4信用卡
	/**
	 * Has no default, so an unset order returns null rather than either listed code.
	 */
	private String isPaid;// 是否付款. 0:是，1:否
	/**
	 * Also has no default and is separate from proFlag, which the constructor sets to "0"; nothing
	 * here links the two status fields.
	 */
	private String typeStatus;// 订单状态：1、未部署；2、已接单；3、未完成；4、已完成；5、退单申请；6、BOSS已确认；

	/**
	 * This is the only constructor; it fills the string flags so that a new order's getters return
	 * "N" or "0" instead of null.
	 */
	public OrdersModel() {
		userDestroyNum = "N";
		keeperDestroyNum = "N";
		proInFlag = "N";
		proOutFlag = "N";
		isEva = "N";
		proFlag = "0";
		payType = "0";
	}

	public String getOrdersId() {
		return ordersId;
	}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public StoreModel getStoreModel() {
		return storeModel;
	}

	public void setStoreModel(StoreModel storeModel) {
		this.storeModel = storeModel;
	}

	public BltxUserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(BltxUserModel userModel) {
		this.userModel = userModel;
	}

	public String getOrdersDate() {
		return ordersDate;
	}

	public void setOrdersDate(String ordersDate) {
		this.ordersDate = ordersDate;
	}

	public String getOrdersAddressId() {
		return ordersAddressId;
	}

	public void setOrdersAddressId(String ordersAddressId) {
		this.ordersAddressId = ordersAddressId;
	}

	public Double getOrderTotalPrice() {
		return orderTotalPrice;
	}

	public void setOrderTotalPrice(Double orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	public Long getOrderTotalWeight() {
		return orderTotalWeight;
	}

	public void setOrderTotalWeight(Long orderTotalWeight) {
		this.orderTotalWeight = orderTotalWeight;
	}

	public String getUserDestroyNum() {
		return userDestroyNum;
	}

	public void setUserDestroyNum(String userDestroyNum) {
		this.userDestroyNum = userDestroyNum;
	}

	public String getKeeperDestroyNum() {
		return keeperDestroyNum;
	}

	public void setKeeperDestroyNum(String keeperDestroyNum) {
		this.keeperDestroyNum = keeperDestroyNum;
	}

	public String getProInFlag() {
		return proInFlag;
	}

	public void setProInFlag(String proInFlag) {
		this.proInFlag = proInFlag;
	}

	public String getProOutFlag() {
		return proOutFlag;
	}

	public void setProOutFlag(String proOutFlag) {
		this.proOutFlag = proOutFlag;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getProFlag() {
		return proFlag;
	}

	public void setProFlag(String proFlag) {
		this.proFlag = proFlag;
	}

	public List<OrdersProductsModel> getListProductsModel() {
		return listProductsModel;
	}

	public void setListProductsModel(List<OrdersProductsModel> listProductsModel) {
		this.listProductsModel = listProductsModel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDestroyNumRemarks() {
		return destroyNumRemarks;
	}

	public void setDestroyNumRemarks(String destroyNumRemarks) {
		this.destroyNumRemarks = destroyNumRemarks;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIsEva() {
		return isEva;
	}

	public void setIsEva(String isEva) {
		this.isEva = isEva;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIsVoucher() {
		return isVoucher;
	}

	public void setIsVoucher(String isVoucher) {
		this.isVoucher = isVoucher;
	}

	public Double getVoucherPrice() {
		return voucherPrice;
	}

	public void setVoucherPrice(Double voucherPrice) {
		this.voucherPrice = voucherPrice;
	}

	public String getIsRedPacket() {
		return isRedPacket;
	}

	public void setIsRedPacket(String isRedPacket) {
		this.isRedPacket = isRedPacket;
	}

	public Double getRedPacketPrice() {
		return redPacketPrice;
	}

	public void setRedPacketPrice(Double redPacketPrice) {
		this.redPacketPrice = redPacketPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getIsPaid() {
		return isPaid;
	}

	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}

	public String getTypeStatus() {
		return typeStatus;
	}

	public void setTypeStatus(String typeStatus) {
		this.typeStatus = typeStatus;
	}

}
