/*
 * Started service that downloads one file from the URL in its "appUrl" extra on a new thread and
 * writes it under a fixed file name. Back on the main thread it either opens the platform
 * installer or shows a failure toast, and it stops itself either way.
 */
package com.app.bailingo2o.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.app.bailingo2o.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本: downloads the file at the "appUrl" extra into the app's storage on a worker
 * thread, then offers it for install and stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves appUrl null; new URL(null) then throws, downLoad catches it, and
		// the user sees the failure toast.
		final String appUrl = intent == null ? null : intent.getStringExtra("appUrl");
		new Thread() {
			public void run() {
				File apk = downLoad(appUrl);
				handler.obtainMessage(apk != null ? 1 : 0, apk).sendToTarget();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File downLoad(String appUrl) {
		// getExternalFilesDir returns null when shared storage is unavailable, so internal storage
		// is used instead.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The name is fixed, so each download overwrites the previous one.
		File apk = new File(dir, "bailingo2o.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(appUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Built when the service is created on the main thread, so the install and the toast run
	 * there. stopSelf follows either outcome.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile((File) msg.obj),
						"application/vnd.android.package-archive");
				// Needed to start an Activity from a non-Activity Context such as a Service.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				break;
			default:
				new ToastUtil(UpdateService.this).showToast("下载失败");
				break;
			}
			stopSelf();
		}
	};
}
