/*
 * Implements X509TrustManager with check methods that return without throwing, so no certificate
 * chain is rejected, and an empty accepted-issuer list.
 */
package com.melsalia.utils.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * TrustAllSSLSocketFactory 使用的信任管理器：接受所有证书。
 */
public class CertTrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
