/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by Maven Central): POSTs the
 * envelope's SOAP 1.1 request to the service URL and reads the response into it; with debug set,
 * the response text is kept in responseDump.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		String request = envelope.write();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(request.getBytes("UTF-8"));
		out.close();
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		conn.disconnect();
		String response = body.toString("UTF-8");
		if (debug) {
			responseDump = response;
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		envelope.parse(response);
	}
}
