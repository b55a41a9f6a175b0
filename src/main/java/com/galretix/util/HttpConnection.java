/*
 * Sends HTTP GET or POST requests with Apache HttpClient and returns the response body as a
 * string. get and post only pick the method for request. On every attempt, request builds a fresh
 * request through buildRequest, runs it on a new DefaultHttpClient and shuts that client down
 * afterwards. The attempt limit is the static retryCount, shared by all calls.
 */
package com.galretix.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class HttpConnection
{

	public static String post(final String url, final List<NameValuePair> params)
			throws IOException {
		return request(url, params, HttpMethod.POST);
	}
	
	/**
	 * Makes up to retryCount attempts, one second apart. Only failures to get any answer are
	 * retried, and a non-200 reply ends the loop with null. IOExceptions from the last attempt are
	 * rethrown. An interrupt during a pause ends the loop with null and stays set on the thread.
	 */
	public static String request(final String url, final List<NameValuePair> params,
			final HttpMethod method) throws IOException
	{
		String result = null;
		BufferedReader in = null;
		// With retryCount 3, attempts run at i = 0, 1 and 2. An IOException at i = 2 is rethrown
		// because 2 >= 3 - 1, while earlier ones are logged and followed by a pause.
		for (int i = 0; i < retryCount; i++)
		 {
			boolean isBreak = false;
			DefaultHttpClient httpClient = null;
			try
			{
				httpClient = new DefaultHttpClient();
				HttpUriRequest req = buildRequest(url, params, method);

				HttpResponse response = httpClient.execute(req);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					in = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					StringBuilder sb = new StringBuilder();
					String line = null;
					// Lines are joined without separators, so a body of "a", newline, "b" comes
					// back as "ab". Bytes are decoded with the platform default charset.
					while ((line = in.readLine()) != null)
						sb.append(line);
					result = sb.toString();
				}
				// any answer from the server, 200 or not, ends the retries
				isBreak = true;
			} catch (IOException e) {
				Log.e("HttpConnection", e.getMessage(),e);
				if(i >= retryCount - 1) {
					throw e;
				}
			} catch (Throwable e) {
				Log.e("HttpConnection", e.getMessage(),e);
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
			
			if(isBreak)
				break;
			
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				// keeps the interrupt for the caller and stops retrying
				Thread.currentThread().interrupt();
				break;
			}
		 }
		return result;
	}
	
	public static String get(final String url, final List<NameValuePair> params)
			throws IOException {
		return request(url, params, HttpMethod.GET);
	}

	private static HttpUriRequest buildRequest(String url,
			List<NameValuePair> params, HttpMethod method) {
		HttpRequestBase req = null;
		// Any method other than POST is sent as GET.
		if (method.equals(HttpMethod.POST)) {
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				req = post;
			}catch(UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(),e);
			}
		}
		else {
			StringBuilder tmpUrl = new StringBuilder(url);
			// For url "/p" with pairs a=1 and b="x y", this yields "/p?&a=1&b=x+y". A url that
			// already holds "?" gets only the "&" pairs appended. Names are appended as they are,
			// and only values are URL-encoded.
			if(tmpUrl.indexOf("?") < 0)
				tmpUrl.append("?");
			if(null != params ) {
				for(NameValuePair pair : params) {
					try {
						tmpUrl.append("&").append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue(),HTTP.UTF_8));
					} catch (UnsupportedEncodingException e) {
						tmpUrl.append("&").append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue()));
						e.printStackTrace();
					}
				}	
			}
			req = new HttpGet(tmpUrl.toString());
		}	
		return req;

	}
	private static int retryCount = 3;

}
