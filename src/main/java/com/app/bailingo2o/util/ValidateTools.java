/*
 * Reports whether the device has an active network, and isNetWord is another name for the same
 * check.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查
 */
public class ValidateTools {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, and a connection still being set up
		// already counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static boolean isNetWord(Context context) {
		return isNetworkConnected(context);
	}
}
