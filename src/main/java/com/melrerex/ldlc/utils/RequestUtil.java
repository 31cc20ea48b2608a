/*
 * Sends one API call to the server and returns its JSON reply as a map. getDic wraps the caller's
 * parameters with the fixed credentials and action name, has CodeChangeUtil sign them into one
 * string, and sends that as the code query parameter. It reads the reply and parses it with Gson.
 * For goods lists, goods details and several parameterless calls, it hands the map to startSrvice,
 * which writes it as JSON to a per-call cache file on a background thread.
 */
package com.melrerex.ldlc.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.melrerex.ldlc.application.LApplication;
import com.melrerex.ldlc.thread.CacheThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class RequestUtil {
	
	public static final String SERVER_URL = "http://api.shop.example";
	public static final String APP_API_USERNAME ="user1";
	public static final String APP_API_PASSWORD ="YOUR_API_PASSWORD";
	public static final String DES_KEY = "YOUR_DES_KEY";
	
	// 返回服务器返回的数据
	public static HashMap<String, Object> getDic(String requestUri, HashMap<String, Object> paramHashMap) {
		String urlStr = "";
		String resultStr = "";
		
		// 拼装因为请求中含有 ＋ 号所以需要注意
		HashMap<String, Object> requestDic = new HashMap<String, Object>();
		requestDic.put("username", APP_API_USERNAME);
		requestDic.put("password", APP_API_PASSWORD);
		requestDic.put("act", requestUri);
		// The server gets one map holding the credentials, the action name under act, and the
		// caller's own parameters nested under data.
		requestDic.put("data", paramHashMap);
		// 转换成json并加密
		resultStr = CodeChangeUtil.sign(requestDic);
		
		try {
			// Without URL-encoding, a + in the signed string would be read back as a space by the
			// server.
			String code = java.net.URLEncoder.encode(resultStr, "UTF-8");// 编码解析

			urlStr = SERVER_URL + "/app_api.php?code=" + code;
			Log.d("Encrypt", "Send request to server : " + SERVER_URL + " " + requestUri);
			
			InputStream inputStream = CodeChangeUtil
					.getInputStreamFromUrl(urlStr);

			String result = "";
			if (inputStream != null) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder("");
				String line = "";
				// Lines are joined with no separator, so line breaks in the reply are dropped
				// before parsing.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			} else {
				// A missing stream returns null, just as a caught exception does, so callers get
				// null for both.
				return null;
			}
			Log.d("Encrypt", "response message :" + result);

			Gson gson = new Gson();
			// With the raw HashMap.class target, Gson uses its default types, so JSON numbers come
			// back as Double.
			HashMap<String, Object> mHashMap = gson.fromJson(result, HashMap.class);// 转化成HashMap

			// 合成本地缓存文件名称
			if ("app_get_goods_list".equals(requestUri)) {
				// Goods lists are cached only when cat_id is given. goods_id is read without a
				// check, and a missing one throws into the catch below, so the call returns null.
				if(paramHashMap.get("cat_id") != null){
					String id = paramHashMap.get("cat_id").toString();					
					startSrvice(mHashMap, requestUri, id);
				}
			} else if ("app_get_goods_info".equals(requestUri)) {
				String id = paramHashMap.get("goods_id").toString();
				startSrvice(mHashMap, requestUri, id);
			} else if ("app_get_category".equals(requestUri) // 不含参数的
					|| "app_get_rec_goods_ad".equals(requestUri)
					|| "app_get_ad".equals(requestUri)
					|| "app_get_hot_goods".equals(requestUri)
					|| "app_get_user_info".equals(requestUri)) {

				if(mHashMap != null){
					startSrvice(mHashMap, requestUri, null);
				}
			}

			Log.d("Encrypt\ufffd\ufffd\ufffd\ufffdutil", "return dic is : " + mHashMap);
			return mHashMap;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// 执行异步线程，写入缓存
	private static void startSrvice(HashMap<String, Object> returnDic, 
			String requestUri, String cat_id) {
		
		Gson gson = new Gson();
		String cacheJSON = gson.toJson(returnDic);
		String path = null;
		// Example: app_get_goods_info with id 12 is written to /app_get_goods_info12.json, while a
		// null or empty id gives a name like /app_get_category.json.
		if (cat_id == null || "".equals(cat_id)) {
			path = "/" + requestUri + ".json";
		} else{
			path = "/" + requestUri + cat_id + ".json";
		}
		
		CacheThread thread = new CacheThread(LApplication.SDCardPath,
				path, cacheJSON);
		// The write runs on its own thread, so getDic can return before the cache file exists.
		thread.start();
	}

	static final int BUFFER_SIZE = 4096;
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
}
