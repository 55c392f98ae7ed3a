/*
 * Extends BitmapCacheTools with a load call that always passes the default bitmap given at
 * construction.
 */
package com.app.bailingo2o.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载: 沿用BitmapCacheTools, 加上按指定宽高显示默认图的加载
 */
public class BitmapManager extends BitmapCacheTools {
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		super(def);
		defaultBmp = def;
	}

	public void loadBitmapDefulSet(String url, ImageView imageView, int width, int height) {
		try {
			loadBitmapDeful(url, imageView, defaultBmp, width, height);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
