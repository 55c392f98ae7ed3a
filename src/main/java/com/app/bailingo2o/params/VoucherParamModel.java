/*
 * Holds one voucher's settings as plain serializable fields with getters and setters. Dates are
 * kept as text and amounts as Integer, and nothing validates or converts any of them.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

public class VoucherParamModel implements Serializable{
    private String vpId;
    /**
     * The face value and the minimum spend are Integer wrappers, so an unset value is null; code
     * that compares them as numbers must handle null before unboxing, or it throws
     * NullPointerException.
     */
    private Integer price;//'优惠券面值'
    /**
     * The valid date and the begin date are free text with no format enforced here, so any
     * comparison between them has to parse them first.
     */
    private String vaildDate;//有效期
    private String beginDate;//从什么时候开始
    private String site;//'优惠券发放条件;0表示优惠券为手动发放,不需要满足特别条件,其他为手动发放'
    private String useSite;//用了这张优惠券后,销毁的方式
    private String addDate;//'优惠券更新的时间'
    private String belong;//'优惠券所属者'
    private String remark;//'优惠券的说明'
    private String disable;	//'优惠券用完后的跳转页面地址'
    private Integer lowestMoney;	//限定的最底消费金额
    private String admin;
	public String getVpId() {
		return vpId;
	}
	public void setVpId(String vpId) {
		this.vpId = vpId;
	}
	public Integer getPrice() {
		return price;
	}
	public void setPrice(Integer price) {
		this.price = price;
	}
	public String getVaildDate() {
		return vaildDate;
	}
	public void setVaildDate(String vaildDate) {
		this.vaildDate = vaildDate;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getUseSite() {
		return useSite;
	}
	public void setUseSite(String useSite) {
		this.useSite = useSite;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getBelong() {
		return belong;
	}
	public void setBelong(String belong) {
		this.belong = belong;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDisable() {
		return disable;
	}
	public void setDisable(String disable) {
		this.disable = disable;
	}
	/**
	 * The value is returned as stored; this class never checks it against price or any order
	 * total.
	 */
	public Integer getLowestMoney() {
		return lowestMoney;
	}
	public void setLowestMoney(Integer lowestMoney) {
		this.lowestMoney = lowestMoney;
	}
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
}
