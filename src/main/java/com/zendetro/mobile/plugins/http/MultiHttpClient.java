package com.zendetro.mobile.plugins.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * An HttpClient that several threads may share, with the given connect and read timeout (ms).
 * It speaks plain http: Android's own old org.apache.http.conn.ssl classes stand in the way of
 * httpclient's TLS socket factory. The last two arguments are null at every caller and are not
 * used.
 */
public class MultiHttpClient {

	public static HttpClient getHttpClient(int timeout, Object unused1, Object unused2) {
		return HttpClientBuilder.create()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build())
				.build();
	}
}
