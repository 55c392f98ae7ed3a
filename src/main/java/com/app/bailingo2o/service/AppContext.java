/*
 * Holds one process-wide AppContext built from the first Context passed to newInstance or init,
 * along with the default SharedPreferences, one Editor taken from them, and an MD5 helper. Later
 * calls to newInstance or init keep or return that first instance and ignore their argument, and
 * getInstance returns null until one of them has run.
 */
package com.app.bailingo2o.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.bailingo2o.util.MD5;

public class AppContext {

	private Context context;
	private MD5 md5 = null;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private static AppContext appContext;

	private AppContext(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The editor is taken once here from the initial preferences; setSp does not replace it.
		editor = sp.edit();
		md5 = new MD5();
	}

	public static AppContext newInstance(Context context) {
		if (appContext == null) {
			appContext = new AppContext(context);
			return appContext;
		} else {
			return appContext;
		}
	}
	
	public static AppContext getInstance() {
		return appContext;
	}

	protected static void init(Context context) {
		if (appContext == null) {
			appContext = new AppContext(context);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public MD5 getMD5() {
		return md5;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

	public void setEditor(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public Context getContext() {
		return context;
	}

}
