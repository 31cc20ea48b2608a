/*
 * Prepares and sends requests for the app's API. sign turns a request map into Gson JSON, encrypts
 * it with DES in CBC mode under RequestUtil.DES_KEY and returns Base64 text. getInputStreamFromUrl
 * fetches a URL with a cookie store shared through LApplication.cookies, so a login session
 * carries across requests. Both methods return null instead of throwing.
 */
package com.melrerex.ldlc.utils;

import com.google.gson.Gson;
import com.melrerex.ldlc.application.LApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Request coding and transport for RequestUtil.getDic.
 */
public class CodeChangeUtil {

	/**
	 * DES in CBC mode needs an 8-byte IV; this same one is used by every call.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// JSON of the request, DES/CBC encrypted, in Base64 on one line; null on failure
	public static String sign(HashMap<String, Object> requestDic) {
		try {
			String json = new Gson().toJson(requestDic);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// DESKeySpec uses the key's first 8 bytes and throws if it has fewer, which ends in
			// the null return.
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(RequestUtil.DES_KEY.getBytes("UTF-8"))),
					new IvParameterSpec(iv));
			return Base64.encode(cipher.doFinal(json.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// GET with the session cookies of LApplication.cookies; the body, or null when it fails
	public static InputStream getInputStreamFromUrl(String url) {
		// Created lazily; setting the field to null elsewhere makes the next request start a new
		// session.
		if (LApplication.cookies == null) {
			LApplication.cookies = new BasicCookieStore();
		}
		CloseableHttpClient client = HttpUtil.clientBuilder().setDefaultCookieStore(LApplication.cookies)
				.build();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// The body is copied into memory before finally closes the client, so the returned
			// stream stays readable.
			return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			HttpClientUtils.closeQuietly(client);
		}
	}
}
