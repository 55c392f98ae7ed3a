/*
 * Holds one store's profile, location, money figures and delivery settings as a mutable
 * serializable bean. It can be created empty, with only an ID, or through the long constructor,
 * and the remaining fields are then filled through setters. Its natural order sorts stores by the
 * numeric value of their distance text, so sorting a list of these puts the nearest store first.
 * toString dumps every field for logging.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
* @ClassName: StoreModel
*/

public class StoreModel implements Serializable,Comparable<StoreModel>  {
	
	
	
	/**
	 *	标识单子类型 0为餐饮订单     1为商超订单
	 */
	private String bill;
	/**
	 * 店铺主标识符
	 */
	private String storeId;
	private String keepId;
	/**
	 * 店铺名称
	 */
	private String storeName;
	/**
	 * 店长
	 */
	private String storeOwner;
	/**
	 * 店铺地址
	 */
	private String storeAddress;
	/**
	 * 营业时间
	 */
	private String storeOpeningTime;
	/**
	 * 联系电话
	 */
	private String storeTelephone;
	/**
	 * 营业额
	 */
	private Double storeTurnover;
	/**
	 * 平台充值金额
	 */
	private Double storeComm;
	/**
	 * 店铺种类
	 */
	private String storeProductType;
	/**
	 * 评分
	 */
	private String storeStar;
	/**
	 * 经度
	 */
	private String lng;
	/**
	 * 纬度
	 */
	private String lat;
	/**
	 * 店铺创建日期
	 */
	private String storeCreateDate;
	/**
	 * 店铺Logo
	 */
	private String storeLogo;
	/**
	 * 公告
	 */
	private String storePublicity;
	/**
	 * 店铺状态
	 */
	private String storeStatus;
	private Long storeSendMoney;
	/**
	 * 满减
	 */
	private Double storeDiscountPromotion;
	/**
	 * 模板风格
	 */
	private String storeTemplate;
	/**
	 * 积分
	 */
	private Long storeIntegral;
	/**
	 * 店铺名片
	 */
	private String storeBussinessCard;
	/**
	 * 商家表扬数
	 */
	private Long storePraise;
	/**
	 * 配送距离
	 */
	private String distance;
	/**
	 * 约定配送费
	 */
	private Long    shippingAmount;
	/**
	 * 最大配送距离
	 */
	private Long    distributionDistance;
	/**
	 * 店铺分类
	 */
	private String storeType;
	
	/**
	 * 微信充值现金券数据
	 */ 
	private Double weixinSale;
	/**
	 * 是否是cdma，1为不是cdma
	 */
	private String cdma;

	/**
	 * The order type is kept as text, so callers compare it against the strings "0" or "1", not
	 * numbers; no constructor takes it, so only setBill fills it.
	 */
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	public String getStoreType() {
		return storeType;
	}
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getKeepId() {
		return keepId;
	}
	public void setKeepId(String keepId) {
		this.keepId = keepId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreOwner() {
		return storeOwner;
	}
	public void setStoreOwner(String storeOwner) {
		this.storeOwner = storeOwner;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public String getStoreOpeningTime() {
		return storeOpeningTime;
	}
	public void setStoreOpeningTime(String storeOpeningTime) {
		this.storeOpeningTime = storeOpeningTime;
	}
	public String getStoreTelephone() {
		return storeTelephone;
	}
	public void setStoreTelephone(String storeTelephone) {
		this.storeTelephone = storeTelephone;
	}
	public Double getStoreTurnover() {
		return storeTurnover;
	}
	public void setStoreTurnover(Double storeTurnover) {
		this.storeTurnover = storeTurnover;
	}
	public Double getStoreComm() {
		return storeComm;
	}
	public void setStoreComm(Double storeComm) {
		this.storeComm = storeComm;
	}
	public String getStoreProductType() {
		return storeProductType;
	}
	public void setStoreProductType(String storeProductType) {
		this.storeProductType = storeProductType;
	}
	public String getStoreStar() {
		return storeStar;
	}
	public void setStoreStar(String storeStar) {
		this.storeStar = storeStar;
	}
	/**
	 * Longitude and latitude are stored as text exactly as given; nothing here parses or
	 * range-checks them, so any numeric use must parse them first.
	 */
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getStoreCreateDate() {
		return storeCreateDate;
	}
	public void setStoreCreateDate(String storeCreateDate) {
		this.storeCreateDate = storeCreateDate;
	}
	public String getStoreLogo() {
		return storeLogo;
	}
	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}
	public String getStorePublicity() {
		return storePublicity;
	}
	public void setStorePublicity(String storePublicity) {
		this.storePublicity = storePublicity;
	}
	public String getStoreStatus() {
		return storeStatus;
	}
	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}
	public Long getStoreSendMoney() {
		return storeSendMoney;
	}
	public void setStoreSendMoney(Long storeSendMoney) {
		this.storeSendMoney = storeSendMoney;
	}
	public Double getStoreDiscountPromotion() {
		return storeDiscountPromotion;
	}
	public void setStoreDiscountPromotion(Double storeDiscountPromotion) {
		this.storeDiscountPromotion = storeDiscountPromotion;
	}
	public String getStoreTemplate() {
		return storeTemplate;
	}
	public void setStoreTemplate(String storeTemplate) {
		this.storeTemplate = storeTemplate;
	}
	public Long getStoreIntegral() {
		return storeIntegral;
	}
	public void setStoreIntegral(Long storeIntegral) {
		this.storeIntegral = storeIntegral;
	}
	public String getStoreBussinessCard() {
		return storeBussinessCard;
	}
	public void setStoreBussinessCard(String storeBussinessCard) {
		this.storeBussinessCard = storeBussinessCard;
	}
	public Long getStorePraise() {
		return storePraise;
	}
	public void setStorePraise(Long storePraise) {
		this.storePraise = storePraise;
	}
	
	/**
	 * Copies each argument into the field of the same name. bill, distance, shippingAmount,
	 * distributionDistance, storeType, weixinSale and cdma are not parameters, so they stay null
	 * until their setters run.
	 */
	public StoreModel(String storeId, String keepId, String storeName,
			String storeOwner, String storeAddress, String storeOpeningTime,
			String storeTelephone, Double storeTurnover, Double storeComm,
			String storeProductType, String storeStar, String lng, String lat,
			String storeCreateDate, String storeLogo, String storePublicity,
			String storeStatus, Long storeSendMoney,
			Double storeDiscountPromotion, String storeTemplate,
			Long storeIntegral, String storeBussinessCard, Long storePraise) {
		super();
		this.storeId = storeId;
		this.keepId = keepId;
		this.storeName = storeName;
		this.storeOwner = storeOwner;
		this.storeAddress = storeAddress;
		this.storeOpeningTime = storeOpeningTime;
		this.storeTelephone = storeTelephone;
		this.storeTurnover = storeTurnover;
		this.storeComm = storeComm;
		this.storeProductType = storeProductType;
		this.storeStar = storeStar;
		this.lng = lng;
		this.lat = lat;
		this.storeCreateDate = storeCreateDate;
		this.storeLogo = storeLogo;
		this.storePublicity = storePublicity;
		this.storeStatus = storeStatus;
		this.storeSendMoney = storeSendMoney;
		this.storeDiscountPromotion = storeDiscountPromotion;
		this.storeTemplate = storeTemplate;
		this.storeIntegral = storeIntegral;
		this.storeBussinessCard = storeBussinessCard;
		this.storePraise = storePraise;
	}
	
	/**
	 * Leaves every field null; setters are expected to fill it in afterwards.
	 */
	public StoreModel() {
		super();
	}
	/**
	 * Distance is text, but compareTo parses it as a double, so it must hold a plain decimal
	 * number such as "1.5" before the store takes part in any sort.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * Sets only the ID, leaving every other field null; since distance is null, compareTo cannot
	 * be called on this object until setDistance has been called.
	 */
	public StoreModel(String storeId) {
		super();
		this.storeId = storeId;
	}
	/**
	 * Compares parsed numbers rather than strings, so "9" comes before "10" (9.0 < 10.0), whereas
	 * text comparison would put "10" first because '1' < '9'. Equal distances return 0 even though
	 * equals is not overridden, so two different stores at the same distance count as equal in
	 * ordering.
	 */
	@Override
	public int compareTo(StoreModel o) {
		// A null other store makes this one compare greater.
		if (o == null) {
			return 1;
		}
		// Double.valueOf throws on a null or non-numeric distance on either side, so every store
		// being sorted needs a numeric distance.
		return  Double.compare(Double.valueOf(this.distance), Double.valueOf(o.getDistance()));
	}
	public Long getShippingAmount() {
		return shippingAmount;
	}
	public void setShippingAmount(Long shippingAmount) {
		this.shippingAmount = shippingAmount;
	}
	/**
	 * The maximum delivery distance is a Long, while the current distance is text, so comparing
	 * the two requires parsing distance first.
	 */
	public Long getDistributionDistance() {
		return distributionDistance;
	}
	public void setDistributionDistance(Long distributionDistance) {
		this.distributionDistance = distributionDistance;
	}
	public Double getWeixinSale() {
		return weixinSale;
	}
	public void setWeixinSale(Double weixinSale) {
		this.weixinSale = weixinSale;
	}
	public String getCdma() {
		return cdma;
	}
	public void setCdma(String cdma) {
		this.cdma = cdma;
	}
	/**
	 * Prints every field, including those the long constructor leaves null, which appear as
	 * "null". The output includes owner name, telephone and address, so logs that use it carry
	 * that data.
	 */
	@Override
	public String toString() {
		return "StoreModel [storeId=" + storeId + ", keepId=" + keepId
				+ ", storeName=" + storeName + ", storeOwner=" + storeOwner
				+ ", storeAddress=" + storeAddress + ", storeOpeningTime="
				+ storeOpeningTime + ", storeTelephone=" + storeTelephone
				+ ", storeTurnover=" + storeTurnover + ", storeComm="
				+ storeComm + ", storeProductType=" + storeProductType
				+ ", storeStar=" + storeStar + ", lng=" + lng + ", lat=" + lat
				+ ", storeCreateDate=" + storeCreateDate + ", storeLogo="
				+ storeLogo + ", storePublicity=" + storePublicity
				+ ", storeStatus=" + storeStatus + ", storeSendMoney="
				+ storeSendMoney + ", storeDiscountPromotion="
				+ storeDiscountPromotion + ", storeTemplate=" + storeTemplate
				+ ", storeIntegral=" + storeIntegral + ", storeBussinessCard="
				+ storeBussinessCard + ", storePraise=" + storePraise
				+ ", distance=" + distance + ", shippingAmount="
				+ shippingAmount + ", distributionDistance="
				+ distributionDistance + ", storeType=" + storeType
				+ ", weixinSale=" + weixinSale + ", cdma=" + cdma + ", bill="
				+ bill + "]";
	}


	
	
	
}
