// Stand-in for SmartImageView (an ImageView that loads its picture from a URL): loads it in the
// background with HttpURLConnection and shows it, or the fallback picture when that fails.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url, final int fallbackResource, int loadingResource) {
		this.url = url;
		setImageResource(loadingResource);
		// Fetches anew on each call; SmartImageView itself caches pictures in memory and on disk.
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				post(new Runnable() {
					public void run() {
						// a recycled view may have been given another url meanwhile
						if (url.equals(SmartImageView.this.url)) {
							if (loaded != null) {
								setImageBitmap(loaded);
							} else {
								setImageResource(fallbackResource);
							}
						}
					}
				});
			}
		}.start();
	}
}
