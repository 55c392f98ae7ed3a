/*
 * Writes bitmaps to files in fixed folders taken from Constant. The two public methods pick the
 * folder, format and quality, and they share save with FileUtils.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.app.bailingo2o.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到本地
 */
public class ImageUtils {

	/**
	 * 下载的图片存到本地镜像目录 Constant.Save_product_img
	 */
	public static void saveImage_(Context context, String fileName, Bitmap bitmap) throws IOException {
		// The extension test ignores case, so photo.PNG is stored as PNG, and every other name is
		// written as JPEG whatever its extension.
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		save(bitmap, Constant.Save_product_img, fileName, format, 100);
	}

	/**
	 * 上传前压缩的图片存到 Constant.Save_loction_photo
	 */
	public static void compressImageFromFile(Bitmap bitmap, String fileName) throws IOException {
		save(bitmap, Constant.Save_loction_photo, fileName, Bitmap.CompressFormat.JPEG, 80);
	}

	static void save(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format, int quality)
			throws IOException {
		File folder = new File(dir);
		// mkdirs runs only when the folder is missing, and the IOException is thrown only when
		// mkdirs reports failure.
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("不能创建目录: " + dir);
		}
		// FileOutputStream truncates an existing file of the same name, so saving again overwrites
		// it; close runs in finally even if compress throws.
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
