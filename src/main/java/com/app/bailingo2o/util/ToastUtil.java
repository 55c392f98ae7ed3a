/*
 * Shows short toasts through the Context given at construction, which the instance keeps for its
 * whole lifetime.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {
	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
