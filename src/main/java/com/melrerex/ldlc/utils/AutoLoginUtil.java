package com.melrerex.ldlc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.thread.AutoLoginTask;

import java.io.File;
import java.util.HashMap;

/**
 * 自动登陆
 */

public class AutoLoginUtil {

	/**
	 * Starts a login task with the cached username and password only when the user file exists and
	 * a network is up. An unreadable cache does nothing.
	 */
	public static void AutoLogin() {
		File f = new File(LApplication.SDCardPath + LApplication.UserFilePath);
		if (f.exists() && checkNetWork()) {
			Log.i("autoLogin", "autoLogin");

			HashMap<String, Object> cache = SaveUserUtil.readCache(f);
			if (cache != null) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("username", cache.get("username"));
				params.put("password", cache.get("password"));

				AutoLoginTask task = new AutoLoginTask(params);
				task.execute(params);
			}
		}
	}

	/**
	 * Needs BaseActivity.MY_SELF to be set. Returns true when either mobile or Wi-Fi reports
	 * connected.
	 */
	public static boolean checkNetWork() {
		ConnectivityManager connectMgr = (ConnectivityManager) BaseActivity.MY_SELF
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// devices without a given radio return null for that network type
		if (!(mobNetInfo != null && mobNetInfo.isConnected())
				&& !(wifiNetInfo != null && wifiNetInfo.isConnected())) {
			return false;
		}
		return true;

	}
}
