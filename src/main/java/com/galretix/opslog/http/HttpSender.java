/*
 * Turns each map entry into a name-value pair and posts them as a form through
 * HttpConnection.post, returning its response text. Pair order follows HashMap iteration, so it is
 * unspecified, and IOException reaches the caller.
 */
package com.galretix.opslog.http;

import com.galretix.util.HttpConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以表单POST提交参数，返回响应内容(交给HttpConnection)
 */
public class HttpSender {

	public String send(String url, HashMap<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return HttpConnection.post(url, pairs);
	}
}
