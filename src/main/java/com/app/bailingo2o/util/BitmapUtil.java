/*
 * Scales a bitmap to an exact width and height with a matrix.
 */
package com.app.bailingo2o.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

	/**
	 * 缩放到指定宽高; 宽或高不大于0时原样返回
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null || newWidth <= 0 || newHeight <= 0) {
			return bm;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Each axis scales on its own, so the aspect ratio is not kept: 200x100 to 100x100 uses
		// factors 0.5 and 1.0.
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
