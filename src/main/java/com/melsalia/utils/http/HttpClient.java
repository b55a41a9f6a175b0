/*
 * Sends form POSTs with Apache HttpClient and returns the body as UTF-8 text. request wraps post
 * and then records the result with TrackPresenter; post builds a fresh client from newClient for
 * each call and shuts its connection manager down afterwards, so no connection is reused between
 * calls.
 */
package com.melsalia.utils.http;

import com.melsalia.presenter.TrackPresenter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 表单 POST 客户端，返回响应正文；https 经 TrustAllSSLSocketFactory。
 */
public class HttpClient {
	/**
	 * Both connect and read time out after 15000 ms, 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 请求并把结果记入轨迹
	 */
	public String request(String url, HashMap params) throws Exception {
		String body = post(url, params);
		// Recording happens only after a successful post; a thrown error skips it and reaches the
		// caller.
		TrackPresenter.getInstance().recordNetworkEvent(2, body, null, HttpConfig.getRequestInfo(url), url);
		return body;
	}

	/**
	 * 只请求，不记录（轨迹上传自身使用）。非 200 的响应抛出 FileNotFoundException。
	 */
	public String post(String url, HashMap params) throws Exception {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys and values go through String.valueOf, so a null value is sent as the text
			// "null".
			pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Any status other than 200, e.g. 201 or 500, is thrown as FileNotFoundException
				// with the URL as message.
				throw new FileNotFoundException(url);
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			// Shutting down in finally releases the connection whether the body was read or an
			// exception was thrown.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Apache 客户端：http，以及接受所有证书的 https（JoyHttpUtils 也用它）。
	 */
	public static DefaultHttpClient newClient() throws IOException {
		TrustAllSSLSocketFactory sslFactory;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			sslFactory = new TrustAllSSLSocketFactory(trustStore);
		} catch (GeneralSecurityException e) {
			// Key store and factory errors are rethrown as IOException so callers see only the
			// declared type.
			throw new IOException(e);
		}
		sslFactory.setHostnameVerifier(TrustAllSSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sslFactory, 443));
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		// SingleClientConnManager holds one connection, which fits the single request each client
		// makes.
		return new DefaultHttpClient(new SingleClientConnManager(httpParams, registry), httpParams);
	}
}
