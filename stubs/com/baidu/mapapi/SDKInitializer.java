// Stand-in for the Baidu map SDK (not served): the stand-in map needs no set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The SDK needs this before any MapView is inflated; here any order works.
	 */
	public static void initialize(Context context) {
	}
}
