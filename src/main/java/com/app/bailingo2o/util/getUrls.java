/*
 * Builds a browser intent for the app's APK download and checks whether any activity can open it.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.bailingo2o.constant.GlobalConstant;

/**
 * 用浏览器下载最新版本
 */
public class getUrls {

	public static Intent getIntent(Context context) {
		Uri uri = Uri.parse(GlobalConstant.ApkUrl1 + "/upload/apk/bailingo2o.apk");
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * 没有能打开该Intent的应用时返回true
	 */
	public static boolean judge(Context context, Intent intent) {
		// Returns true when nothing resolves the intent, in which case startActivity would throw
		// ActivityNotFoundException.
		return intent.resolveActivity(context.getPackageManager()) == null;
	}
}
