/*
 * Loads images into ImageViews by URL. It tries a soft-reference memory cache first, then a file
 * named after the URL's last path segment under Constant.Save_product_img, and finally a download
 * on a shared five-thread pool. While a download runs, the view shows a placeholder. The result
 * comes back through a Handler created on the calling thread, which must have a Looper. It is
 * applied only if a static weak map still ties that view to the same URL. The public variants
 * differ in post-processing: crop and scale to a target size, plain display, or rounded corners.
 */
package com.app.bailingo2o.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.app.bailingo2o.constant.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 需要加载图片的adapter里面动态加载
 * 
 */
@SuppressLint("HandlerLeak")
public class BitmapCacheTools {

	/**
	 * Shared by all instances. Entries are read through SoftReferences, so a lookup returns null
	 * once the garbage collector has cleared the bitmap.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * A static fixed pool shared by every instance: at most five downloads run at once, and
	 * further jobs wait in its queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);
	/**
	 * Maps each view to the last URL requested for it. Weak keys let discarded views drop out, and
	 * the synchronized wrapper guards access from several threads.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Placeholder used by the overloads that take no bitmap argument.
	 */
	private Bitmap defaultBmp;

	public BitmapCacheTools(Bitmap def) {
		defaultBmp = def;
	}

	public void setDefaultBmp(Bitmap def) {
		defaultBmp = def;
	}

	/**
	 * 加载图片 1.首先去缓存去取，存在就裁剪缩放后赋值给imageview
	 * 2.再去本地镜像图片去找，找到了就赋值给imageview 3.最后一次添加任务队列，去新建线程去下载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadBitmap(String url, ImageView imageView,int width,int height) {
		// Delegates with the instance placeholder. Any Throwable, including OutOfMemoryError, is
		// printed and swallowed, so the caller never sees it.
		try {
			this.loadBitmap(url, imageView, defaultBmp,width,height);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBitmap,int width,int height) throws Throwable {

		// The URL is recorded before any branch, so a newer request for the same view makes an
		// earlier pending download's result be ignored.
		imageViews.put(imageView, url); // 这里使用一个弱HSHMap保存图片地址和imageView的对应关系
		Bitmap bitmap = null;
		if ((bitmap = getBitmapFromCache_(url)) != null) {
			// Cached bitmaps are cropped with ImageCrop(…, true) and then scaled to width × height
			// before display.
			Bitmap newbitmap = ImageTools.ImageCrop(bitmap, true);
			Bitmap scaledBitmap = BitmapUtil.zoomImg(newbitmap, width, height);
			imageView.setImageBitmap(scaledBitmap);
		} else {
			String filename = getFileName(url);
			String filepath = Constant.Save_product_img + filename;
			File file = new File(filepath);
			if (file.exists()) {
				try {
					// A local copy is reduced by revitionImageSize when read, then scaled to the
					// target size.
					bitmap = ImageTools.revitionImageSize(filepath);
					Bitmap scaledBitmap = BitmapUtil.zoomImg(bitmap, width, height);
					imageView.setImageBitmap(scaledBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Shows the placeholder first so the view doesn't keep a stale image while the
				// download runs.
				imageView.setImageBitmap(defaultBitmap);
				queueJob(url, imageView,width,height);
			}
		}
	}

	public void loadBitmapDeful(String url, ImageView imageView) {

		try {
			this.loadBitmapDeful(url, imageView, defaultBmp, 0, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like the sized loadBitmap, except that a cache hit is shown unchanged and a download
	 * is scaled to width × height in the worker without cropping.
	 */
	public void loadBitmapDeful(String url, ImageView imageView, Bitmap defaultBitmap, int width, int height)
			throws Throwable {

		imageViews.put(imageView, url); // 这里使用一个弱HSHMap保存图片地址和imageView的对应关系
		Bitmap bitmap = null;
		if ((bitmap = getBitmapFromCache_(url)) != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			String filename = getFileName(url);
			String filepath = Constant.Save_product_img + filename;
			File file = new File(filepath);
			if (file.exists()) {
				try {
					bitmap = ImageTools.revitionImageSize(filepath);

					Bitmap scaledBitmap = BitmapUtil.zoomImg(bitmap, width, height);
					imageView.setImageBitmap(scaledBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				imageView.setImageBitmap(defaultBitmap);
				queueJobDeful(url, imageView, width, height);
			}
		}
	}

	// 开启一个后台加载图片线程，加载完成后更新语句
	public void queueJobDeful(final String url, final ImageView imageView, final int width, final int height) {
		// The Handler binds to the calling thread's Looper, so handleMessage runs there. If the
		// view was rebound to another URL in the meantime, the result is dropped. Here the bitmap
		// is saved on that same thread right after display.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						Bitmap temp = (Bitmap) msg.obj;
						imageView.setImageBitmap(temp);
						try {
							ImageUtils.saveImage_(imageView.getContext(), getFileName(url), (Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}
		};

		pool.execute(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				// downloadBitmap returns null when the fetch fails, and the handler skips null
				// results, so the placeholder stays.
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}
	
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBitmap, Context context) {

		try {
			// Delegates with the given placeholder and a target size of 0 × 0.
			this.loadBitmap(url, imageView, defaultBitmap, 0, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 根据自己的数据修改
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		// Draws an opaque rounded rectangle the size of the bitmap onto a transparent ARGB_8888
		// canvas. The bitmap is then drawn with SRC_IN, so only the pixels inside that shape are
		// kept.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius is half the width, using integer division; for a 100 × 100 bitmap it is 50,
		// which turns the square into a circle.
		final float roundPX = bitmap.getWidth() / 2;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public void loadBitmap1(String url, ImageView imageView, Bitmap defaultBitmap) throws Throwable {

		imageViews.put(imageView, url); // 这里使用一个弱HSHMap保存图片地址和imageView的对应关系
		Bitmap bitmap = null;
		if ((bitmap = getBitmapFromCache_(url)) != null) {

			// Cache hits are rounded and then cropped. The local-file branch below shows the file
			// without rounding.
			Bitmap roundedBitmap = getRoundedCornerBitmap(bitmap);
			Bitmap newbitmap = ImageTools.ImageCrop(roundedBitmap, true);
			imageView.setImageBitmap(newbitmap);
		} else {
			String filename = getFileName(url);
			String filepath = Constant.Save_product_img + filename;
			File file = new File(filepath);
			if (file.exists()) {
				try {
					bitmap = ImageTools.revitionImageSize(filepath);
					imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Only the placeholder gets rounded corners on this path.
				bitmap = getRoundedCornerBitmap(defaultBitmap); // 加圆角
				imageView.setImageBitmap(bitmap);
				queueJob(url, imageView,0,0);
			}
		}
	}

	/**
	 * 从缓存中获取bitmap
	 * 
	 * @param url
	 */
	public Bitmap getBitmapFromCache_(String url) throws Throwable {
		Bitmap bitmap = null;
		// Returns null when there is no entry or its soft reference was cleared.
		if (cache != null) {
			SoftReference<Bitmap> bitmapRef = cache.get(url);
			if (null != bitmapRef) {
				bitmap = bitmapRef.get();
			}
		}
		return bitmap;
	}

	/**
	 * 获取不带文件格式的文件名称
	 * 
	 * @param filePath
	 *            文件的路径或 URL
	 */
	public static String getFileNameNoFormat(String filePath) {
		// Returns "" whenever Utils.isEmpty reports the path empty.
		if (Utils.isEmpty(filePath)) {
			return "";
		} else {
			int point = filePath.lastIndexOf('.');
			// Takes the text between the last File.separator and the last '.': "/img/a/photo.jpg"
			// gives "photo".
			return filePath.substring(filePath.lastIndexOf(File.separator) + 1, point);
		}
	}

	/**
	 * 获取带文件格式的文件名称
	 * 
	 * @param filePath
	 *            文件的路径或 URL
	 */
	public static String getFileName(String filePath) {
		if (Utils.isEmpty(filePath)) {
			return "";
		} else {
			return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
		}
	}

	/**
	 * 读取bitmap
	 * 
	 * @param context
	 * @param fileName
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// Reads from the app's private files through openFileInput; a missing file or an
			// OutOfMemoryError leaves the result null.
			fis = context.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				// Close errors are ignored, including the case where fis stayed null because the
				// file never opened.
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * 加入下载任务队列
	 * 
	 * @param url
	 * @param imageView
	 */
	public void queueJob(final String url, final ImageView imageView,final int width,final int height) {
		// The download runs at full size, since passing 0 × 0 skips scaling in downloadBitmap. The
		// handler saves that full bitmap on a new thread so the write runs off the Looper thread,
		// and only the displayed copy is cropped and scaled to width × height.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						final Bitmap bitmap = (Bitmap) msg.obj;
						new Thread() {
							@Override
							public void run() {
								try {
									ImageUtils.saveImage_(imageView.getContext(), getFileName(url), bitmap);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();
						Bitmap croppedBitmap = ImageTools.ImageCrop(bitmap, true);
						Bitmap scaledBitmap = BitmapUtil.zoomImg(croppedBitmap, width, height);
						imageView.setImageBitmap(scaledBitmap);
					}
				}
			}
		};

		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url,0,0);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 从网络下载图片
	 * 
	 * @param url
	 */
	private Bitmap downloadBitmap(String url, int width, int height) {
		Bitmap bitmap = null;
		try {
			bitmap = HttpServicePhoto.getHttpBitmap(url);
			// Scales only when both sizes are positive, so 0 × 0 keeps the downloaded size. If
			// scaling throws, the unscaled bitmap is still returned, because it was assigned
			// first.
			if (width > 0 && height > 0) {
				bitmap = BitmapUtil.zoomImg(bitmap, width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
