package com.melsalia.mixsdk.utils;

import com.melsalia.utils.http.TrustAllSSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;

/**
 * 同步 POST 表单, 返回服务器的回复; https 用 TrustAllSSLSocketFactory 接受证书.
 */
public class JoyHttpUtils {

	public static String syncConnect(String url, ArrayList<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse response = newHttpClient().execute(post);
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}

	private static DefaultHttpClient newHttpClient() throws IOException {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TrustAllSSLSocketFactory(trustStore), 443));
			BasicHttpParams httpParams = new BasicHttpParams();
			return new DefaultHttpClient(new SingleClientConnManager(httpParams, registry), httpParams);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
