/*
 * Keeps picture-picking state in static lists and a counter that every caller shares, and forwards
 * downscaled decoding of a file to ImageTools.
 */
package com.app.bailingo2o.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图的状态: 已处理个数, 选中的路径, 解析好的图片
 */
public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static Bitmap revitionImageSize(String path) throws IOException {
		return ImageTools.revitionImageSize(path);
	}
}
