/*
 * Decodes local images at a reduced size and centre-crops bitmaps to squares.
 */
package com.app.bailingo2o.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片压缩裁剪
 */
public class ImageTools {

	/**
	 * 按2的幂缩小读取本地图片, 宽高都不超过1000
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the dimensions, so no pixels are loaded before the sample
		// size is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Finds the smallest shift that brings both sides to at most 1000. For 4000x3000 the loop
		// stops at i = 2, so inSampleSize 4 gives about 1000x750.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("不能解析图片: " + path);
		}
		return bitmap;
	}

	/**
	 * 从中间裁成正方形; 原图已是正方形时原样返回, 不回收
	 */
	public static Bitmap ImageCrop(Bitmap bitmap, boolean isRecycled) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == h) {
			return bitmap;
		}
		int wh = Math.min(w, h);
		// A 300x200 bitmap gives wh 200 and offsets (50, 0), which keeps the middle square.
		Bitmap bmp = Bitmap.createBitmap(bitmap, (w - wh) / 2, (h - wh) / 2, wh, wh);
		// The identity check keeps the returned bitmap from being recycled if createBitmap hands
		// back its source.
		if (isRecycled && bmp != bitmap) {
			bitmap.recycle();
		}
		return bmp;
	}
}
