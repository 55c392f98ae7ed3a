/*
 * Serializable push message record: id, title, date, text, owning app, image URL and icon, each
 * with a plain accessor.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 推送消息实体
 */
public class PushModel implements Serializable{
	private String pushTitle;
	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	private String pushId;//推送Id
	/**
	 * Kept as an unparsed string; no format is enforced here.
	 */
	private String pushDate;//推送日期
	/**
	 * pushText and newURl start as empty strings rather than null, unlike the other fields; their
	 * setters can still store null.
	 */
	private String pushText="";//推送内容
	private String belongApp;//所属应用
	private String newURl="";//图片URL
	private String newLogo;//消息icon
	
	public String getBelongApp() {
		return belongApp;
	}
	public void setBelongApp(String belongApp) {
		this.belongApp = belongApp;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getPushDate() {
		return pushDate;
	}
	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}
	public String getPushText() {
		return pushText;
	}
	public void setPushText(String pushText) {
		this.pushText = pushText;
	}
	public String getNewURl() {
		return newURl;
	}
	public void setNewURl(String newURl) {
		this.newURl = newURl;
	}
	public String getNewLogo() {
		return newLogo;
	}
	public void setNewLogo(String newLogo) {
		this.newLogo = newLogo;
	}
}
