/*
 * Serializable product record: identity, store and type ids, names, images, prices, stock, weight,
 * status codes, promotion dates, display data and a checked flag. Three constructors fill
 * different subsets, and every other member is a plain accessor, so no field is derived from
 * another. Most fields are boxed or strings and start null. stockNumber, isChecked and currPrice
 * are primitives that start at 0, false and 0.0.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 商品
 */
public class ProductsModel implements Serializable {

	private String productsId;

	private String storeId;

	private String productsTypeId;

	private String productsName;// 商品名称
	private String smallImagePath;
	private String bigImagePath;
	private String isGfd;
	/**
	 * buyLowNum has two setters. A long or int argument picks setBuyLowNum(long), which boxes the
	 * value, while a Long or a null literal picks setBuyLowNum(Long). Both store into the same
	 * Long field.
	 */
	private Long buyLowNum;// 每次购买商品最低数量

	public String getIsGfd() {
		return isGfd;
	}

	public void setIsGfd(String isGfd) {
		this.isGfd = isGfd;
	}

	public Long getBuyLowNum() {
		return buyLowNum;
	}

	public void setBuyLowNum(Long buyLowNum) {
		this.buyLowNum = buyLowNum;
	}

	/**
	 * Lets callers pass a primitive without boxing at the call site; getBuyLowNum still returns a
	 * Long.
	 */
	public void setBuyLowNum(long buyLowNum) {
		this.buyLowNum = buyLowNum;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	/**
	 * Primitive long, so an unset product reports 0 stock rather than null.
	 */
	private long stockNumber;// 库存数量

	private String productsImage;

	private String productsDescription;// 商品描述

	/**
	 * productsPrice and producstSalesPromotion are boxed and null until set; currPrice below is a
	 * separate primitive that no method keeps in step with them.
	 */
	private Double productsPrice;// 商品现在价格

	private Double producstSalesPromotion;// 商品原价格

	private String productsAddDate;

	private String productsModifiedDate;

	private Long productsWeight;// 商品重量

	private String productsStatus;// 0(N)： 不可购买；1(Y)： 可购买

	private Long productsPraise;// 点赞数

	private String shopProRecom;

	private String productsEval;

	private String productsUnit;// 单位kg

	private String productOriginAddress;// 产地

	private String isShow;// 手机端是否显示

	public String getSmallImagePath() {
		return smallImagePath;
	}

	public void setSmallImagePath(String smallImagePath) {
		this.smallImagePath = smallImagePath;
	}

	public String getBigImagePath() {
		return bigImagePath;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	private String sortId;// 排序Id
	/**
	 * Free-form string; no check limits it to Y or N.
	 */
	private String isStandard;// 标准商品，Y:标准商品，N：用户自定义商品

	public String getIsStandard() {
		return isStandard;
	}

	public void setIsStandard(String isStandard) {
		this.isStandard = isStandard;
	}

	/**
	 * Leaves every reference field null and every primitive at its zero value.
	 */
	public ProductsModel() {
	}

	/**
	 * Sets only productsId; everything else stays at its default.
	 */
	public ProductsModel(String productsId) {
		super();
		this.productsId = productsId;
	}

	/**
	 * Fills the core catalogue fields. stockNumber is a Long assigned to a long field, so passing
	 * null throws NullPointerException on unboxing. The image paths, isGfd, buyLowNum, isShow,
	 * sortId, isStandard, source, promotion dates, store and type names, saleNum, isChecked and
	 * currPrice keep their defaults.
	 */
	public ProductsModel(String productsId, String storeId,
			String productsTypeId, String productsName, Long stockNumber,
			String productsImage, String productsDescription,
			Double productsPrice, Double producstSalesPromotion,
			String productsAddDate, String productsModifiedDate,
			String productsDateAvailable, Long productsWeight,
			String productsStatus, Long productsPraise, String shopProRecom,
			String productsEval, String productsUnit,
			String productOriginAddress) {
		super();
		this.productsId = productsId;
		this.storeId = storeId;
		this.productsTypeId = productsTypeId;
		this.productsName = productsName;
		// A null stockNumber argument is unboxed and fails at this line.
		this.stockNumber = stockNumber;
		this.productsImage = productsImage;
		this.productsDescription = productsDescription;
		this.productsPrice = productsPrice;
		this.producstSalesPromotion = producstSalesPromotion;
		this.productsAddDate = productsAddDate;
		this.productsModifiedDate = productsModifiedDate;
		this.productsWeight = productsWeight;
		this.productsStatus = productsStatus;
		this.productsPraise = productsPraise;
		this.shopProRecom = shopProRecom;
		this.productsEval = productsEval;
		this.productsUnit = productsUnit;
		this.productOriginAddress = productOriginAddress;

	}

	public String getProductsId() {
		return productsId;
	}

	public void setProductsId(String productsId) {
		this.productsId = productsId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getProductsTypeId() {
		return productsTypeId;
	}

	public void setProductsTypeId(String productsTypeId) {
		this.productsTypeId = productsTypeId;
	}

	public String getProductsName() {
		return productsName;
	}

	public void setProductsName(String productsName) {
		this.productsName = productsName;
	}

	/**
	 * Returns a primitive long, so it never yields null.
	 */
	public long getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(long stockNumber) {
		this.stockNumber = stockNumber;
	}

	public String getProductsImage() {
		return productsImage;
	}

	public void setProductsImage(String productsImage) {
		this.productsImage = productsImage;
	}

	public String getProductsDescription() {
		return productsDescription;
	}

	public void setProductsDescription(String productsDescription) {
		this.productsDescription = productsDescription;
	}

	public Double getProductsPrice() {
		return productsPrice;
	}

	public void setProductsPrice(Double productsPrice) {
		this.productsPrice = productsPrice;
	}

	public Double getProducstSalesPromotion() {
		return producstSalesPromotion;
	}

	public void setProducstSalesPromotion(Double producstSalesPromotion) {
		this.producstSalesPromotion = producstSalesPromotion;
	}

	public String getProductsAddDate() {
		return productsAddDate;
	}

	public void setProductsAddDate(String productsAddDate) {
		this.productsAddDate = productsAddDate;
	}

	public String getProductsSource() {
		return productsSource;
	}

	public void setProductsSource(String productsSource) {
		this.productsSource = productsSource;
	}

	public String getProductsModifiedDate() {
		return productsModifiedDate;
	}

	public void setProductsModifiedDate(String productsModifiedDate) {
		this.productsModifiedDate = productsModifiedDate;
	}

	public String getPromotionBeginDate() {
		return promotionBeginDate;
	}

	public void setPromotionBeginDate(String promotionBeginDate) {
		this.promotionBeginDate = promotionBeginDate;
	}

	public String getPromotionEndDate() {
		return promotionEndDate;
	}

	public void setPromotionEndDate(String promotionEndDate) {
		this.promotionEndDate = promotionEndDate;
	}

	public Long getProductsWeight() {
		return productsWeight;
	}

	public void setProductsWeight(Long productsWeight) {
		this.productsWeight = productsWeight;
	}

	public String getProductsStatus() {
		return productsStatus;
	}

	public void setProductsStatus(String productsStatus) {
		this.productsStatus = productsStatus;
	}

	public Long getProductsPraise() {
		return productsPraise;
	}

	public void setProductsPraise(Long productsPraise) {
		this.productsPraise = productsPraise;
	}

	public String getShopProRecom() {
		return shopProRecom;
	}

	public void setShopProRecom(String shopProRecom) {
		this.shopProRecom = shopProRecom;
	}

	public String getProductsEval() {
		return productsEval;
	}

	public void setProductsEval(String productsEval) {
		this.productsEval = productsEval;
	}

	public String getProductsUnit() {
		return productsUnit;
	}

	public void setProductsUnit(String productsUnit) {
		this.productsUnit = productsUnit;
	}

	public String getProductOriginAddress() {
		return productOriginAddress;
	}

	public void setProductOriginAddress(String productOriginAddress) {
		this.productOriginAddress = productOriginAddress;
	}

	/**
	 * productsSource and the two promotion date strings are set only through setters; no
	 * constructor fills them, and the dates are kept as unparsed text.
	 */
	private String productsSource;// 商品来源

	private String promotionBeginDate;

	private String promotionEndDate;

	/**
	 * Primitive flag, false by default; its accessors are isChecked() and setChecked(), so bean
	 * tools see a property named checked.
	 */
	private boolean isChecked;
	// 店铺名字
	private String storeName;
	// 分类名称
	private String typeName;
	// 月销量
	private String saleNum;

	/**
	 * storeName, typeName and saleNum are plain strings with no link to storeId or productsTypeId;
	 * saleNum holds text, so numeric use needs parsing.
	 */
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Primitive price starting at 0.0 and stored apart from productsPrice; a product that is never
	 * given one reports 0.0, not null.
	 */
	private double currPrice;

	public double getCurrPrice() {
		return currPrice;
	}

	public void setCurrPrice(double currPrice) {
		this.currPrice = currPrice;
	}

}
