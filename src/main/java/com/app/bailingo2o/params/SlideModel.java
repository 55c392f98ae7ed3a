/*
 * Serializable holder for one store banner image, keeping only its path string and nothing else.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 店铺广告图
 */
public class SlideModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;// 相对 /upload/store/ 的路径

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
