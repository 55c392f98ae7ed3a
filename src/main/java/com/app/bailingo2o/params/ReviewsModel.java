/*
 * Serializable review record linking an order, product, store and reviewing user to the review
 * text, score, date and images, with plain accessors only.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 评论相关信息
 */
public class ReviewsModel implements Serializable{
	private String reviewsId;
	private String orderId;//订单Id
	private String productId;
	/**
	 * Held by reference to a user object rather than an id, unlike the order, product and store
	 * fields.
	 */
	private BltxUserModel user;//评论用户
	private String storeId;//评论店铺 
	private String reviewsConblob;//评论内容
	/**
	 * Score and date are strings, so numeric or date use needs parsing by the caller.
	 */
	private String reviewsStat;//评论积分 
	private String reviewsDate;//评论日期
	/**
	 * All chosen images travel in this one string; nothing here splits or validates it.
	 */
	private String images ; //选择图片
	
	public String getReviewsId() {
		return reviewsId;
	}
	public void setReviewsId(String reviewsId) {
		this.reviewsId = reviewsId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public BltxUserModel getUser() {
		return user;
	}
	public void setUser(BltxUserModel user) {
		this.user = user;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getReviewsConblob() {
		return reviewsConblob;
	}
	public void setReviewsConblob(String reviewsConblob) {
		this.reviewsConblob = reviewsConblob;
	}
	public String getReviewsStat() {
		return reviewsStat;
	}
	public void setReviewsStat(String reviewsStat) {
		this.reviewsStat = reviewsStat;
	}
	public String getReviewsDate() {
		return reviewsDate;
	}
	public void setReviewsDate(String reviewsDate) {
		this.reviewsDate = reviewsDate;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	
}
