/*
 * Shows a loading dialog with a spinning image and text that can be set. createDialog applies the
 * style and the loading_dialog layout, and setMessage and onStart look their views up in that
 * layout, so instances should come from createDialog.
 */
package com.app.bailingo2o.wedigt;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bailingo2o.R;

/**
 * 加载等待框: 旋转的图片和提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loading_dialog);
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView image = (ImageView) findViewById(R.id.Loading_image);
		// onStart runs each time the dialog is shown, so the spin restarts on every show.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
	}

	/**
	 * 提示文字
	 */
	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.loading_text)).setText(msg);
		return this;
	}
}
