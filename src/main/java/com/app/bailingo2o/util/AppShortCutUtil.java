/*
 * Builds launcher shortcut broadcasts for the app and can paint a red count badge on its icon.
 * addNumShortCut sends an uninstall broadcast, decodes the icon, optionally badges it through
 * generatorNumIcon, and then sends an install broadcast. Both broadcasts come from shortCutIntent,
 * so they carry the same name and launch intent.
 */
package com.app.bailingo2o.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.bailingo2o.R;

/**
 * 桌面快捷方式, 图标右上角显示未读数
 */
public class AppShortCutUtil {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		// The uninstall goes out before the install, so the launcher receives the removal of the
		// old icon ahead of the new one.
		deleteShortCut(context, clazz);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bltx);
		if (isShowNum) {
			icon = generatorNumIcon(icon, num, isStroke);
		}
		Intent shortcut = shortCutIntent(context, clazz, ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		context.sendBroadcast(shortcut);
	}

	public static void deleteShortCut(Context context, Class<?> clazz) {
		context.sendBroadcast(shortCutIntent(context, clazz, ACTION_UNINSTALL_SHORTCUT));
	}

	private static Intent shortCutIntent(Context context, Class<?> clazz, String action) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, clazz);
		Intent shortcut = new Intent(action);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		return shortcut;
	}

	/**
	 * 在图标右上角画红底白字的数字, isStroke 时加白边
	 */
	private static Bitmap generatorNumIcon(Bitmap icon, String num, boolean isStroke) {
		// Decoded resources can be immutable and Canvas needs a mutable bitmap, so the badge is
		// drawn on an ARGB_8888 copy and the decoded original is left untouched.
		Bitmap bmp = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmp);
		// For a 100 px wide icon the radius is 20 and the centre is (80, 20), so the badge touches
		// the top and right edges.
		float radius = bmp.getWidth() / 5f;
		float cx = bmp.getWidth() - radius;
		float cy = radius;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isStroke) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius, paint);
			// With a stroke the red disc shrinks to 85 percent, for example from 20 to 17, which
			// leaves a 3 px white ring.
			radius = radius * 0.85f;
		}
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius * 1.2f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the text vertically on cy.
		canvas.drawText(num, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		return bmp;
	}
}
