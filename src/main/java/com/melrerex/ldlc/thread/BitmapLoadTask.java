/*
 * Gets pictures by URL through a two-level cache: a process-wide map of soft references, then
 * files under LApplication.SDCardPath. It downloads from the shop only on a miss, and a good
 * download fills both levels. Each request runs on a new thread and posts its result to the main
 * looper, so callbacks always run on the UI thread.
 */
package com.melrerex.ldlc.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.utils.CacheUtil;
import com.melrerex.ldlc.utils.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads pictures in the background, kept in memory and in the app's files.
 */
public class BitmapLoadTask {

	/**
	 * Static, so every instance shares it, and guarded by its own monitor; soft references let the
	 * collector drop pictures under memory pressure, which getCached treats as a miss.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public interface AdCallBack {
		void load(Bitmap bitmap);
	}

	// the cached picture at once, else null and imageLoad on the UI thread once it is loaded
	public Bitmap loadBitmap(final ImageView imageView, final String url,
			final ImageCallBack callBack) {
		Bitmap bitmap = getCached(url);
		if (bitmap == null) {
			new Thread() {
				public void run() {
					// A failed download gives no callback at all, so the view keeps whatever it
					// showed.
					final Bitmap bitmap = download(url);
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								callBack.imageLoad(imageView, bitmap);
							}
						});
					}
				}
			}.start();
		}
		return bitmap;
	}

	// load on the UI thread for every picture, with null when it failed
	public void loadAdImage(final String url, final AdCallBack callBack) {
		new Thread() {
			public void run() {
				Bitmap cached = getCached(url);
				// Even the cache lookup runs on the worker thread here, since a memory miss reads
				// a file.
				final Bitmap bitmap = cached != null ? cached : download(url);
				handler.post(new Runnable() {
					public void run() {
						callBack.load(bitmap);
					}
				});
			}
		}.start();
	}

	private static Bitmap getCached(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(url);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// Files are named by the URL's last path segment, e.g. "goods/cake.jpg" maps to
		// SDCardPath/cake.jpg.
		File file = new File(LApplication.SDCardPath + "/" + url.substring(url.lastIndexOf("/") + 1));
		Bitmap bitmap = file.exists() ? CacheUtil.readBitmapFromSd(file.getAbsolutePath()) : null;
		if (bitmap != null) {
			synchronized (imageCache) {
				imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	private static Bitmap download(String url) {
		// relative paths are on the site, as in HomeBigPhotoActivity
		String address = url.contains("http://www.cakeshop.example") ? url
				: "http://www.cakeshop.example/" + url;
		try {
			// Method 2 makes this a POST with no form body; the entity is already buffered in
			// memory.
			InputStream is = HttpUtil.getStream(HttpUtil.getEntity(address, null, 2));
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			if (bitmap != null) {
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				CacheUtil.saveBitmapToSD(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
