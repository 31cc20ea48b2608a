/*
 * Decodes bitmaps from files, app resources and raw resources, and copies bundled asset images
 * into the app's SD card directory. The two sizing loaders decode twice: first only the bounds, to
 * pick a sample size from the larger of the width and height ratios, then the pixels at that
 * reduced size. Every load method catches its own exceptions, logs them and returns null, so
 * callers must check the result.
 */
package com.melrerex.ldlc.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.melrerex.ldlc.application.LApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap工具类
 */

public class BitmapUtil {

	/**
	 * 分辨率优化的图片读取，可以用来有效防止过分辨率的图片导致内存溢出
	 * 
	 * @param file
	 *            文件
	 * @param width
	 *            预期宽度
	 * @param height
	 *            预期高度
	 * @return
	 */
	public static Bitmap load(File file, int width, int height) {
		Bitmap b = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), op);
			int w = op.outWidth;
			int h = op.outHeight;
			// Example: a 2000x1500 file with a 500x500 target gives wScale 4 and hScale 3, so 4 is
			// used. An image smaller than the target gives 0, which the decoder treats as full
			// size. A zero width or height throws ArithmeticException, which is caught and yields
			// null.
			int wScale = w / width;
			int hScale = h / height;
			int i = wScale > hScale ? wScale : hScale;
			op.inJustDecodeBounds = false;
			op.inSampleSize = i;

			InputStream in = new FileInputStream(file);
			b = BitmapFactory.decodeStream(in, null, op);
			in.close();
		} catch (Exception e) {
			Log.e("BitmapUtil.load", null, e);
		}
		return b;
	}

	/*
	 * 读取sd卡图片
	 */
	public static Bitmap load(String path) {
		Bitmap b = null;
		try {
			InputStream in = new FileInputStream(path);
			b = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("BitmapUtil.load", null, e);
		}
		return b;
	}

	/**
	 * 分辨率优化的图片读取，可以用来有效防止过分辨率的图片导致内存溢出
	 * 
	 * @param context
	 * @param id
	 *            资源ID
	 * @param width
	 *            预期宽度
	 * @param height
	 *            预期高度
	 * @return
	 */
	public static Bitmap load(Context context, int id, int width, int height) {
		Bitmap b = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), id, op);

			// Uses the same ratio rule as the file loader, applied to the resource's bounds.
			int wScale = op.outWidth / width;
			int hScale = op.outHeight / height;
			int i = wScale > hScale ? wScale : hScale;
			op.inJustDecodeBounds = false;
			op.inSampleSize = i;
			b = BitmapFactory.decodeResource(context.getResources(), id, op);
		} catch (Exception e) {
			Log.e("BitmapUtil.load", null, e);
		}
		return b;
	}

	/**
	 * 读取Raw下的原生资源图片
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Bitmap load(Context context, int id) {
		Bitmap b = null;
		try {
			// Reads the resource as-is with no scaling, so a large image decodes at full size.
			InputStream in = context.getResources().openRawResource(id);
			b = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("BitmapUtil.load", null, e);
		}
		return b;
	}

	/**
	 * 从Assets中读取图片
	 */
	public static void getImageFromAssetsFile(Context context, String fileName) {
		// Creates the SDCardPath directory if it is missing, so the output streams below can open
		// files in it.
		String m_sRootPath = LApplication.SDCardPath;
		File file = new File(m_sRootPath);
		boolean isExist = file.exists();
		if (!isExist) {
			file.mkdirs();
		}
		AssetManager am = context.getAssets();
		try {
			String[] list = am.list("img");
			for (int i = 0; i < list.length; i++) {
				File f = new File(m_sRootPath + "/" + list[i]);
				boolean isEx = f.exists();
				// Existing files are skipped, so each asset is copied only while no file of that
				// name is present.
				if (!isEx) {
				

					InputStream is = am.open("img/" + list[i]);
					Bitmap image = BitmapFactory.decodeStream(is);
					FileOutputStream out = new FileOutputStream(m_sRootPath
							+ "/" + list[i]);
					// Re-encodes the image through Bitmap as PNG rather than copying the bytes;
					// the quality value 100 has no effect on lossless PNG.
					image.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					is.close();
				}
			}

		} catch (IOException e) {
			// An IOException on any file stops the loop, so later assets are not copied on that
			// call.
			e.printStackTrace();
		}
	}

}
