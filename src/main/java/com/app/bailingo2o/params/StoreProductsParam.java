/*
 * Carries a store's product list and product type list side by side as one serializable object.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;
import java.util.List;

/**
* @ClassName: StoreProductsParam
*/

public class StoreProductsParam implements Serializable{
	
    /**
     * 商家产品Model
     */
	private List<ProductsModel> ProductsList;
	/**
     * 商家产品类型
     */
	private List<ProductsTypeModel> productsTypelist;
	public List<ProductsModel> getProductsList() {
		return ProductsList;
	}
	/**
	 * The field name starts with a capital letter, so the parameter name differs from it and the
	 * assignment needs no "this.".
	 */
	public void setProductsList(List<ProductsModel> productsList) {
		ProductsList = productsList;
	}
	public List<ProductsTypeModel> getProductsTypelist() {
		return productsTypelist;
	}
	public void setProductsTypelist(List<ProductsTypeModel> productsTypelist) {
		this.productsTypelist = productsTypelist;
	}

}
