/*
 * Fetches a URL over plain HTTP and hands back its body buffered in memory. getEntity builds a GET
 * or a form POST and runs it on a fresh client from clientBuilder. It rejects any status but 200,
 * then closes the client. getStream opens the buffered content, and CodeChangeUtil builds its
 * clients with clientBuilder too.
 */
package com.melrerex.ldlc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * HTTP downloads (pictures).
 */
public class HttpUtil {

	// method 2 posts params as a form, any other value gets; the body is read into memory
	public static HttpEntity getEntity(String uri, List<NameValuePair> params, int method)
			throws IOException {
		HttpUriRequest request = new HttpGet(uri);
		// Any method value other than 2 keeps the GET built above.
		if (method == 2) {
			HttpPost post = new HttpPost(uri);
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			request = post;
		}
		CloseableHttpClient client = clientBuilder().build();
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				// Any status other than 200 surfaces as HttpResponseException carrying the status
				// code and reason.
				throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
			}
			// Buffering reads the whole body now, because the finally below closes the client and
			// its connection.
			return new BufferedHttpEntity(response.getEntity());
		} finally {
			HttpClientUtils.closeQuietly(client);
		}
	}

	// honours the JVM proxy settings; http only, which also keeps the client off the SSL classes
	// that the Android jar holds in other versions
	static HttpClientBuilder clientBuilder() {
		// useSystemProperties reads http.proxyHost and http.proxyPort, which the tests point at
		// the shop replacement; only the http scheme is registered, so https URLs cannot be
		// fetched.
		return HttpClientBuilder.create().useSystemProperties().setConnectionManager(
				new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()));
	}

	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity.getContent();
	}
}
