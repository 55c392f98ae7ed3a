/*
 * Collects a user with their balance, red packet and voucher counts and four order counts as one
 * serializable object. The short constructor sets the first four values; order counts come only
 * from setters.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

public class UserInfo implements Serializable{
	/**
	 * A fixed version ID keeps earlier serialized copies readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private BltxUserModel user;
    /**
     * The amount and the counts are wrapper types, so a value that was never set stays null, and
     * unboxing it throws NullPointerException.
     */
    private Double amount;
    private Long redPacketNum;
    private Long voucherNum;
    private Long currOrdersNum;//当前订单数
    private Long evalOrdersNum;//待评价订单，即历史订单里没有评价的
    private Long hisOrdersNum;//历史订单数
    private Long ordersOutNum;//待尽情订单数
     
    public Long getCurrOrdersNum() {
		return currOrdersNum;
	}
	public void setCurrOrdersNum(Long currOrdersNum) {
		this.currOrdersNum = currOrdersNum;
	}
	public Long getEvalOrdersNum() {
		return evalOrdersNum;
	}
	public void setEvalOrdersNum(Long evalOrdersNum) {
		this.evalOrdersNum = evalOrdersNum;
	}
	public Long getHisOrdersNum() {
		return hisOrdersNum;
	}
	public void setHisOrdersNum(Long hisOrdersNum) {
		this.hisOrdersNum = hisOrdersNum;
	}
	public Long getOrdersOutNum() {
		return ordersOutNum;
	}
	public void setOrdersOutNum(Long ordersOutNum) {
		this.ordersOutNum = ordersOutNum;
	}
	public BltxUserModel getUser() {
		return user;
	}
	public void setUser(BltxUserModel user) {
		this.user = user;
	}

	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Long getRedPacketNum() {
		return redPacketNum;
	}
	public void setRedPacketNum(Long redPacketNum) {
		this.redPacketNum = redPacketNum;
	}
	public Long getVoucherNum() {
		return voucherNum;
	}
	public void setVoucherNum(Long voucherNum) {
		this.voucherNum = voucherNum;
	}
	/**
	 * The four order counts are not parameters, so they stay null until their setters run.
	 */
	public UserInfo(BltxUserModel user, Double amount, Long redPacketNum,
			Long voucherNum) {
		super();
		this.user = user;
		this.amount = amount;
		this.redPacketNum = redPacketNum;
		this.voucherNum = voucherNum;
	}
	public UserInfo() {
		super();
	}
	/**
	 * Prints the nested user through its own toString, followed by every count.
	 */
	@Override
	public String toString() {
		return "UserInfo [user=" + user + ", amount=" + amount
				+ ", redPacketNum=" + redPacketNum + ", voucherNum="
				+ voucherNum + ", currOrdersNum=" + currOrdersNum
				+ ", evalOrdersNum=" + evalOrdersNum + ", hisOrdersNum="
				+ hisOrdersNum + ", ordersOutNum=" + ordersOutNum + "]";
	}
	
	
}
