/*
 * Saves a bitmap as a JPEG at quality 90 under Constant.Save_task_img through ImageUtils.save, and
 * a file of the same name is replaced.
 */
package com.app.bailingo2o.util;

import android.graphics.Bitmap;

import com.app.bailingo2o.constant.Constant;

import java.io.IOException;

public class FileUtils {

	/**
	 * 保存为 Constant.Save_task_img/picName.JPEG
	 */
	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		ImageUtils.save(bm, Constant.Save_task_img, picName + ".JPEG", Bitmap.CompressFormat.JPEG, 90);
	}
}
