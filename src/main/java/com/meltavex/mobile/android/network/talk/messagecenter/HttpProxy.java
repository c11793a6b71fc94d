/*
 * Finds the system's default HTTP proxy for the active network, offered as an Apache HttpHost or
 * as a java.net.Proxy. Both methods use a proxy only when some network is active and it is not
 * Wi-Fi. They return null when there is no active network, when on Wi-Fi, or when no default proxy
 * host is set.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

import org.apache.http.HttpHost;

public final class HttpProxy {

	public static HttpHost getProxyHttpHost(Context context) {

		final ConnectivityManager ConnMgr = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		final NetworkInfo info = ConnMgr.getActiveNetworkInfo();

		String proxyHost = null;
		int proxyPort = 0;
		// Wi-Fi and a missing network both leave proxyHost null, which means no proxy.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			proxyHost = Proxy.getDefaultHost();
			proxyPort = Proxy.getDefaultPort();
		}

		return proxyHost != null ? new HttpHost(proxyHost, proxyPort) : null;
	}
	
	public static java.net.Proxy getProxyNetProxy(Context context) {

		final ConnectivityManager ConnMgr = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		final NetworkInfo info = ConnMgr.getActiveNetworkInfo();

		String proxyHost = null;
		int proxyPort = 0;
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			proxyHost = Proxy.getDefaultHost();
			proxyPort = Proxy.getDefaultPort();
		}

		return proxyHost != null ? new java.net.Proxy(java.net.Proxy.Type.HTTP,
				new InetSocketAddress(proxyHost, proxyPort)) : null;
	}

}
