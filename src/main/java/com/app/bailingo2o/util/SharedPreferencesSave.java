/*
 * Reads and writes user settings in the private preferences file bailing_user through one shared
 * instance. getInstance must be called before the getters and setters, because it is where the
 * preferences handle is set.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存用户信息
 */
public class SharedPreferencesSave {
	private static final String NAME = "bailing_user";
	private static SharedPreferencesSave instance;
	private SharedPreferences sp;

	public static synchronized SharedPreferencesSave getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesSave();
		}
		// 每次取当前应用的存储, 应用重建后不会写到旧的对象里
		instance.sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return instance;
	}

	public boolean getBooleanValue(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public String getStringValue(String key, String def) {
		return sp.getString(key, def);
	}

	public void saveStringValue(String key, String value) {
		// commit writes synchronously, so the value is stored when the call returns.
		sp.edit().putString(key, value).commit();
	}

	public void saveBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
