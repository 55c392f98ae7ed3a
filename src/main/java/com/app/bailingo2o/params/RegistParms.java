/*
 * Mutable holder for a phone number, a verification code and a password. Unlike the other params
 * classes it is not Serializable, so it cannot be put in an Intent as a Serializable extra.
 */
package com.app.bailingo2o.params;

/**
 * 注册三步的数据
 */
public class RegistParms {
	private String phone;
	private String code;// 验证码
	private String psw;// 密码

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
