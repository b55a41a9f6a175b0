// Plain stand-in for the mix SDK's core, which loads this plug-in in a real game.
package com.melsalia.mixsdk.utils;

import com.melsalia.utils.http.HttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 同步 POST 表单, 返回服务器的回复; https 用 TrustAllSSLSocketFactory 接受证书.
 */
public class JoyHttpUtils {

	public static String syncConnect(String url, ArrayList<NameValuePair> params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse response = HttpClient.newClient().execute(post);
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
