/*
 * Bundles what one store view needs: the store itself, its slide list and its products with their
 * type list, all carried together as one serializable object.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
* @ClassName: StoreParam
*/

public class StoreParam implements Serializable{
	/**
	 * 店铺Model
	 */
	private StoreModel storeModel;
	/**
	 * 首页商家广告
	 */
	private List<SlideModel> slideList ;
	/**
	 * 商家店铺产品
	 */
	private StoreProductsParam productsParam;
	/**
	 * Returns the held reference itself, so changes made through it reach this bundle.
	 */
	public StoreModel getStoreModel() {
		return storeModel;
	}
	public void setStoreModel(StoreModel storeModel) {
		this.storeModel = storeModel;
	}
	public List<SlideModel> getSlideList() {
		return slideList;
	}
	public void setSlideList(List<SlideModel> slideList) {
		this.slideList = slideList;
	}
	public StoreProductsParam getProductsParam() {
		return productsParam;
	}
	public void setProductsParam(StoreProductsParam productsParam) {
		this.productsParam = productsParam;
	}

}
