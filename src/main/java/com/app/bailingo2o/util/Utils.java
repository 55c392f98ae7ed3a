/*
 * Groups stateless helpers for reading streams, formatting money, checking strings and reading
 * view state.
 */
package com.app.bailingo2o.util;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * 读取整个返回流(UTF-8); 流为空或读取失败时返回""
	 */
	public static String readInput(InputStream in) {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			// Copies in 4096-byte chunks until read returns -1. The bytes are decoded as UTF-8
			// only once the whole stream is read, so multibyte characters split across chunks stay
			// intact.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 金额保留两位小数, 如 12.30
	 */
	public static String fomatDobule(Double d) {
		// Locale.US keeps the dot as the decimal separator whatever the device locale, so 12.3
		// gives 12.30.
		return String.format(Locale.US, "%.2f", d);
	}

	/**
	 * s 是否以 endings 中任一结尾
	 */
	public static boolean checkEndsWithInStringArray(String s, String[] endings) {
		if (s == null) {
			return false;
		}
		for (String end : endings) {
			if (s.endsWith(end)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 逗号分隔的图片名, 取第一张
	 */
	public static String stringIdex(String images) {
		// images must not be null. The input "a1.jpg,a2.jpg" gives "a1.jpg", and a string without
		// a comma comes back whole.
		int index = images.indexOf(',');
		return index == -1 ? images : images.substring(0, index);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		// Character.isDigit also accepts non-ASCII digits, such as full-width ones.
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean validatePhoneNumber(String s) {
		// The pattern needs exactly 11 digits, with 1 first and 3 to 9 second, so 13812345678
		// passes and 12812345678 fails.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEnabled(View v) {
		return v.isEnabled();
	}
}
