// Stand-in for the JPush SDK (not served): a push service that never delivers anything.
// setAlias answers its callback at once with success (code 0); the other calls do nothing and the
// device has no registration id ("").
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		// Called before setAlias returns; JPush calls back only after its server has answered.
		callback.gotResult(0, alias, Collections.<String>emptySet());
	}
}
