package com.melrerex.ldlc.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.melrerex.ldlc.entity.AdvertiseInfo;
import com.melrerex.ldlc.entity.CarCommitEntity;
import com.melrerex.ldlc.entity.CarListInfo;
import com.melrerex.ldlc.entity.CartGoods;
import com.melrerex.ldlc.entity.CatList;
import com.melrerex.ldlc.entity.CommitInfo;
import com.melrerex.ldlc.entity.CommitInfoBase;
import com.melrerex.ldlc.entity.HotsGoodsInfoBase;
import com.melrerex.ldlc.entity.InvoiceInfo;
import com.melrerex.ldlc.entity.Kinds;
import com.melrerex.ldlc.entity.LoginInfo;
import com.melrerex.ldlc.entity.Order;
import com.melrerex.ldlc.entity.PayInfoBase;
import com.melrerex.ldlc.entity.SearchInfoBase;
import com.melrerex.ldlc.entity.SingleGoodsInfoBase;
import com.melrerex.ldlc.entity.TotalCardInfo;
import com.melrerex.ldlc.entity.User;
import com.melrerex.ldlc.entity.UserAddrMsg;
import com.melrerex.ldlc.entity.UserAddrMsgBase;
import com.melrerex.ldlc.entity.UserData;
import com.melrerex.ldlc.entity.UserOrderBase;
import com.melrerex.ldlc.entity.UserSaid;
import com.melrerex.ldlc.utils.BitmapUtil;
import com.melrerex.ldlc.utils.CrashHandler;
import com.melrerex.ldlc.utils.JasonParseUtil;
import com.melrerex.ldlc.utils.SaveUserUtil;
import com.melrerex.ldlc.utils.TimeFormatUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * Process-wide state lives in these statics. MY_SELF is only valid after onCreate has run.
 */
public class LApplication extends Application {
	public static String SDCardPath;
	public static ArrayList<Order> oArrayList = null;
	public static AdvertiseInfo advertiseInfo = null;
	public static HotsGoodsInfoBase bigPhotoInfo = null;
	public static SingleGoodsInfoBase singleGoodsInfoBase = null;
	public static UserSaid userSaid = null;
	public static Kinds kinds = null;
	public static HashMap<Double, CatList> catList = null;
	public static SingleGoodsInfoBase singleGoodsInfoBaseInOnSell = null;
	public static Activity tagActivity = null;
	public static LoginInfo loginInfo = null;
	public static TotalCardInfo totalCardInfo = null;
	public static TotalCardInfo UcardTotalCardInfo = null;
	public static User user = null;
	public static UserData userData = null;
	public static CookieStore cookies = null;
	public static UserAddrMsgBase userAddrMsgBase = null;
	public static CommitInfo commitInfo = null;
	public static ArrayList<UserAddrMsg> userAddrMsgs = null;
	public static PayInfoBase payInfoBase = null;
	public static ArrayList<UserOrderBase> userOrderBases = null;
	public static InvoiceInfo invoiceInfo = null;
	public static String UserFilePath = "/user.json";
	public static String ApkFileName = "LDLK.apk";
	public static LApplication MY_SELF = null;
	public static CarListInfo carListInfo = null;
	public static int viewPagerPosition = 0;
	public static CommitInfoBase commitInfoBase = null;
	public static ArrayList<CarCommitEntity> carGoods = null;
	public static ArrayList<CarCommitEntity> carAttachmEntities = null;
	public static HashMap<String, Object> hashMap = null;
	public static CartGoods cartGoods;
	public static boolean hasLogin = false;
	public static boolean hasUCard = false;
	public static boolean hasPoint = false;
	public static boolean hasChorBirth = false;
	public static boolean hasCongraCard = false;
	public static boolean hasPayway = false;
	public static boolean hasOrderMsg = false;
	public static boolean hasFapiao = false;
	public static boolean hasCommit = false;

	public static ArrayList<AsyncTask<Object, Object, Object>> laTasks = new ArrayList<AsyncTask<Object, Object, Object>>();

	public static double point = 0;
	public static boolean hasDefaultPayWay = true;

	public static SearchInfoBase searchInfoBase;
	public static boolean hasSearCh = false;
	public static boolean hasSelfChor = false;
	public static boolean hasHotGoodsEx = false;
	public static boolean hasADGoodsEx = false;
	public static boolean hasKindsEx = false;
	public static boolean hasAutoLogin = false;
	public static boolean hasAttachment = false;

	public static boolean alreadyOnline = false;
	public static int currentPositionForOnSellActivity = 0;

	public static double category = 0;
	
	public static String check_url = "http://updates.example/app/version.txt";

	public static boolean hasADShowed = false;
	
	public static int x;
	public static int y;
	/**
	 * This flag is set true by CheckNewTask when the server version is newer. Nothing in this
	 * class resets it to false.
	 */
	public boolean isUpdate() {
		SharedPreferences preferences = getSharedPreferences(
				"HomeSharePreferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("isUpdate", false);
	}

	public void markUptaded() {
		SharedPreferences preferences = getSharedPreferences(
				"HomeSharePreferences", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isUpdate", true);
		editor.commit();
	}

	/**
	 * This reads true until markLaunched has written false.
	 */
	public boolean isFirstLaunch() {
		SharedPreferences preferences = getSharedPreferences(
				"HomeSharePreferences", Context.MODE_PRIVATE);
		return preferences.getBoolean("isFirstLaunch", true);
	}

	public void markLaunched() {
		SharedPreferences preferences = getSharedPreferences(
				"HomeSharePreferences", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("isFirstLaunch", false);
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The path must be set before the user file below is built from it. MY_SELF must be set
		// before the asset thread reads it.
		SDCardPath = LApplication.this.getFilesDir().getAbsolutePath();
		hashMap = new HashMap<String, Object>();
		MY_SELF = LApplication.this;
		carGoods = new ArrayList<CarCommitEntity>();
		carAttachmEntities = new ArrayList<CarCommitEntity>();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		new Thread() {
			public void run() {
				super.run();
				BitmapUtil.getImageFromAssetsFile(MY_SELF, "img");
			}

		}.start();
		File userfile = new File(SDCardPath + UserFilePath);
		// Auto-login runs only when saved credentials exist, no auto-login has succeeded yet, and
		// a mobile or wifi link is up.
		if (userfile.exists() && !hasAutoLogin && checkNetWork()) {
			HashMap<String, Object> map = SaveUserUtil.readCache(userfile);
			if (map != null) {
				// This local map shadows the static hashMap. Only the two credential entries are
				// passed on.
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("username", map.get("username"));
				hashMap.put("password", map.get("password"));
				// The map goes to the constructor so onPostExecute can fill User. It is also
				// passed as the execute argument that doInBackground parses.
				LoginTask task = new LoginTask(hashMap);
				task.execute(hashMap);
			}

		}
		// The version check runs on every launch, even offline. A failure there simply returns
		// false.
		CheckNewTask task = new CheckNewTask();
		task.execute(new String[] { check_url });
	}

	/**
	 * Returns 0 for identical strings, 1 if the phone version is newer, and -1 otherwise. Parts
	 * are compared as numbers: "1.10" vs "1.9" gives 1. If the shared parts are equal, the longer
	 * one wins: "1.2.1" vs "1.2" gives 1. A non-numeric part throws NumberFormatException.
	 */
	public int compareVersion(String phone, String server) {
		if (phone.equals(server)) {
			return 0;
		} else {
			String[] phone_array = phone.split("\\.");
			String[] server_array = server.split("\\.");
			for (int i = 0; i < Math.min(phone_array.length,
					server_array.length); i++) {
				if (Integer.parseInt(phone_array[i]) > Integer
						.parseInt(server_array[i])) {
					return 1;
				} else if (Integer.parseInt(phone_array[i]) < Integer
						.parseInt(server_array[i])) {
					return -1;
				}
			}
			if (phone_array.length > server_array.length) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	private boolean checkNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobileinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// devices without a mobile or wifi radio report no info for that type
		return ((mobileinfo != null && mobileinfo.isConnected())
				|| (wifiinfo != null && wifiinfo.isConnected()));
	}

	class LoginTask extends AsyncTask<Object, Object, Object> {
		private LoginInfo info;
		HashMap<String, Object> map;
		String startTime;
		String endTime;

		public LoginTask(HashMap<String, Object> hashMap) {
			this.map = hashMap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime = TimeFormatUtil.formatTime();
			Log.i("newWorkTime", "NetWorkStartTime =" + startTime + "TaskName="
					+ this.toString());
		}

		@Override
		protected LoginInfo doInBackground(Object... values) {
			// An existing loginInfo is reused, so a repeated task makes no new request. The static
			// is written here, off the main thread.
			if (loginInfo == null) {
				info = JasonParseUtil.Parse2Login((HashMap) values[0]);
				loginInfo = info;
			} else {
				info = loginInfo;
			}
			return info;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LoginInfo loginInfo = (LoginInfo) result;
			// A null result leaves all state untouched. Code 0 with a non-null info counts as
			// success. Any other code clears the session and deletes the saved credentials and
			// cached user info, so the next launch won't auto-login.
			if (loginInfo != null) {
				if (loginInfo.getCode() == 0) {
					if (loginInfo.getInfo() != null) {
						hasLogin = true;
						hasAutoLogin = true;
						LApplication.user = new User();
						LApplication.user.setUser_name((String) map.get("username"));
						LApplication.user.setPwd((String) map.get("password"));
						// Locally cached user data is loaded first. If it exists, GetUserDataTask
						// returns it without fetching.
						if (userData == null) {
							userData = JasonParseUtil
									.loadLocalUserData();
						}
						GetUserDataTask task = new GetUserDataTask();
						// This reads the static loginInfo, which doInBackground has just assigned.
						task.execute(LApplication.loginInfo.getInfo()
								.getUser_id());
					}
				} else {
					LApplication.cookies.clear();
					LApplication.cookies = null;
					LApplication.user = null;
					LApplication.loginInfo = null;
					LApplication.userData = null;
					LApplication.userAddrMsgBase = null;
					hasLogin = false;
					SaveUserUtil.deleteFile(new File(SDCardPath
							+ "/user.json"));
					SaveUserUtil
							.deleteFile(new File(SDCardPath + "/"
									+ "app_get_user_info" + ".json"));
				}
			}

		}
	}

	class GetUserDataTask extends AsyncTask<Object, Object, Object> {
		private UserData userData;

		@Override
		protected UserData doInBackground(Object... params) {
			// The server is asked only when no user data is held.
			if (LApplication.userData == null) {
				userData = JasonParseUtil.Parse2UserData((Integer) params[0],
						checkNetWork());
				// Only a good reply is kept; after a failed one the next login asks again.
				if (userData != null && userData.getCode() == 0) {
					LApplication.userData = userData;
				}
			} else {

				userData = LApplication.userData;
			}
			return userData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

	}

	class CheckNewTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				PackageManager manager = getPackageManager();
				
				PackageInfo info = manager.getPackageInfo(
						getPackageName(), 0);
				String version = info.versionName;
				URL myURL = new URL(params[0]);
				URLConnection conn = myURL.openConnection();
				// Both connecting and reading give up after 10 s each, so a stalled server can't
				// keep the task running indefinitely.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				// Trimming drops a trailing newline, so a reply of "1.2\n" compares as "1.2"
				// instead of failing parseInt on "2\n".
				String res = EncodingUtils.getString(baf.toByteArray(), "UTF-8").trim();
				bis.close();
				is.close();
				Log.i("版本号",version.equals(res)+"");
				// Returns true only when the installed version is older than the server's.
				if(compareVersion(version, res) < 0)
					return true;
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The flag is only ever raised here. A false result leaves any earlier mark in place.
			if (result != null && result)
				markUptaded();
		}
	}

}
