/*
 * Persists string data and bitmaps to files and reads them back. String writes replace a file's
 * whole content. readCache parses a file's text as a JSON object into a HashMap. Bitmaps are
 * stored as PNG under LApplication.SDCardPath, named by the last path segment of their URI. Errors
 * are logged or printed and then swallowed, so writes fail silently and reads return null.
 */
package com.melrerex.ldlc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrerex.ldlc.application.LApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 缓存类
 */

public class CacheUtil {

	public static void saveFileToSd(String dir, String url, String data) {

		// The path is plain concatenation, so dir must end with a separator unless url starts with
		// one; for example, dir "/cache/" and url "list" give /cache/list.
		File file = new File(dir + url);
		try {
			if (file.exists()) {
				// Deleting and then recreating the file means it holds only the new data
				// afterwards.
				file.delete();
			}
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			byte[] bytes = data.getBytes();
			outStream.write(bytes);
			outStream.flush();
			outStream.close();
			Log.i("info", "完成了文件缓存" + url);
		} catch (FileNotFoundException e) {
			Log.w("w", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("w", "IOException");
		}
	}
	
	/**
	 * Behaves the same as saveFileToSd: any existing file is deleted and data becomes the whole
	 * content.
	 */
	public static void saveFileToSdAdd(String dir, String url, String data) {
	
		File file = new File(dir + url);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			byte[] bytes = data.getBytes();
			outStream.write(bytes);
			outStream.flush();
			outStream.close();
			Log.i("info", "完成了文件缓存" + url);
		} catch (FileNotFoundException e) {
			Log.w("w", "FileNotFoundException");
		} catch (IOException e) {
			Log.w("w", "IOException");
		}
	}

	/*
	 * 读取sdcard缓存
	 */

	public static HashMap<String, Object> readCache(File f) {

		try {
			Log.i("read", "读取：" + f.getName());

			FileInputStream fileInputStream = new FileInputStream(f);

			// available() is taken as the file length, so the whole file is read into one buffer
			// in a single call.
			int length = fileInputStream.available();

			byte[] buffer = new byte[length];

			fileInputStream.read(buffer);

			String res = EncodingUtils.getString(buffer, "UTF-8");

			fileInputStream.close();
			Gson g = new Gson();

			// With the raw HashMap type, Gson returns nested objects as maps and JSON numbers as
			// Double, so callers must cast values accordingly.
			HashMap<String, Object> hashMap = g.fromJson(res, HashMap.class);
			return hashMap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("file", "找不到指定文件");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("file", "读取流错误");
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Reached after any caught error; callers get null in place of a map.
		return null;
	}

	/*
	 * 将bitmap转化为png并存入sd卡
	 */
	public static void saveBitmapToSD(String uri, Bitmap bm) {

		// For example, uri "img/goods/a1.png" is stored as SDCardPath/a1.png. Two URIs that end in
		// the same name share one file.
		File bitmapFile = new File(LApplication.SDCardPath + "/"
				+ uri.substring(uri.lastIndexOf("/") + 1));
		if (!bitmapFile.exists()) {
			try {
				bitmapFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(bitmapFile);
			if (fos != null && bm != null) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			fos.close();
			// With a null bitmap, the stream opened above leaves an empty file, so that file is
			// removed here.
			if (bm == null) {
				bitmapFile.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			
			Toast.makeText(LApplication.MY_SELF, "空", 3000).show();
		}
	}

	public static Bitmap readBitmapFromSd(String url) {

		// Returns null when the file is missing or cannot be decoded.
		Bitmap bm = BitmapFactory.decodeFile(url);

		return bm;
	}
}
