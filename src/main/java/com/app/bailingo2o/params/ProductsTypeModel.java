/*
 * Serializable pair of an id and a display name for one product category.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 商品类型
 */
public class ProductsTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Plain strings with no checks; either may be null until set.
	 */
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
