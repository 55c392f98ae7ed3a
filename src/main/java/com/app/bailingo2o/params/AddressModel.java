/*
 * Serializable bean for one delivery address, carried whole inside OrdersInfo and able to travel
 * as an Intent extra. Every field is a string with no checks, and the fixed serialVersionUID keeps
 * stored copies readable while the fields stay compatible.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the address itself, while userId ties it to its owner.
	 */
	private String addressId;
	private String userId;
	private String entryName;// 收货人
	private String entryTelephone;// 收货人电话
	/**
	 * Province, city, area and street are kept as separate pieces, not as one formatted line.
	 */
	private String province;// 省
	private String city;// 市
	private String area;// 县区
	private String street;// 街道
	/**
	 * Stored as text rather than a boolean, so callers compare against the string value.
	 */
	private String isDefault;// 是否默认地址 Y/N

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEntryName() {
		return entryName;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public String getEntryTelephone() {
		return entryTelephone;
	}

	public void setEntryTelephone(String entryTelephone) {
		this.entryTelephone = entryTelephone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
