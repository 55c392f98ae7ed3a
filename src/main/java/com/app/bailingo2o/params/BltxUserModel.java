/*
 * Serializable bean for one user account, with every field held as a string and no validation.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 用户
 */
public class BltxUserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;// 用户名
	private String userTelephone;// 手机号, 登录名
	/**
	 * Only a file name, so callers must add the location themselves.
	 */
	private String userImage;// 头像文件名
	/**
	 * Like isDefault in AddressModel, a Y/N string rather than a boolean.
	 */
	private String isStore;// 是否店主 Y/N

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTelephone() {
		return userTelephone;
	}

	public void setUserTelephone(String userTelephone) {
		this.userTelephone = userTelephone;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getIsStore() {
		return isStore;
	}

	public void setIsStore(String isStore) {
		this.isStore = isStore;
	}
}
