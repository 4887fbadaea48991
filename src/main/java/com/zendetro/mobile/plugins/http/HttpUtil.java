/*
 * Sends one parameter, named para, to a URL by POST or GET and returns the response body. The
 * value can be encrypted with SimpleDes before sending, and the reply can be decrypted the same
 * way. The HTTP client comes from MultiHttpClient with the caller's timeout. Failures, including a
 * non-200 status, surface as RuntimeExceptions, so callers see only unchecked exceptions.
 */
package com.zendetro.mobile.plugins.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.cordova.LOG;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static final String LOG_TAG = HttpUtil.class.getCanonicalName();


	/**
	 * A type of 0 sends a POST form body and 1 sends a GET query string; any other value sends
	 * nothing and returns the empty string. The timeout must parse as an int, or
	 * NumberFormatException is thrown before any request is made.
	 */
	public static String postRequest(int type, String actionUrl, String timeout, String params, boolean outEnc,
			boolean inEnc, String key) {

		String result = "";
		Map<String, String> map = new HashMap<String, String>();
		// Encryption happens before the map is filled, so the value sent as para is the
		// ciphertext.
		if (outEnc) {
			try {
				params = SimpleDes.encrypt(key, params, DataDirection.TO_SERVER);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		map.put("para", params);

		HttpClient httpclient = MultiHttpClient.getHttpClient(Integer.parseInt(timeout), null, null);
		if (type == 0) { // post
			HttpPost httpPost = new HttpPost(actionUrl);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (Iterator<?> iter = map.entrySet().iterator(); iter.hasNext();) {
				Entry<?, ?> element = (Entry<?, ?>) iter.next();
				list.add(new BasicNameValuePair((String) element.getKey(), (String) element.getValue()));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));

				HttpResponse httpResponse = httpclient.execute(httpPost);
				// Only status 200 counts as success; the exception thrown otherwise is caught
				// below and wrapped again.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
					// Keeps the text between the first '(' and the last ')'. For example,
					// cb({"a":1}) gives ii=2 and i2=10, and substring(3,10) yields {"a":1}. A body
					// that lacks either parenthesis passes through whole.
					int ii = result.indexOf("(");
					int i2 = result.lastIndexOf(")");
					if (ii >= 0 && i2 >= 0) {
						result = result.substring(ii + 1, i2);
					}
					// Decryption runs after unwrapping, so it sees only the text inside the
					// parentheses.
					if (inEnc) {
						try {
							result = SimpleDes.decrypt(key, result, DataDirection.FROM_SERVER);
						} catch (Exception ex) {
							throw new RuntimeException(ex);
						}
					}
				} else {
					throw new RuntimeException("服务器拒绝访问");
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else if (type == 1) {// get
			List<NameValuePair> getParams = new ArrayList<NameValuePair>();
			for (Iterator<?> iter = map.entrySet().iterator(); iter.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry element = (Map.Entry) iter.next();
				getParams.add(new BasicNameValuePair((String) element.getKey(), (String) element.getValue()));
			}
			// The query is joined with '?' or '&', depending on whether the URL already has one.
			// For example, /api becomes /api?para=..., and /api?a=1 becomes /api?a=1&para=...
			HttpGet httpGet = new HttpGet(actionUrl + (actionUrl.indexOf('?') < 0 ? "?" : "&")
					+ URLEncodedUtils.format(getParams, HTTP.UTF_8)); // 对URL添加GET参数
			try {
				HttpResponse httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
					int ii = result.indexOf("(");
					int i2 = result.lastIndexOf(")");
					if (ii >= 0 && i2 >= 0) {
						result = result.substring(ii + 1, i2);
					}
					if (inEnc) {
						try {
							result = SimpleDes.decrypt(key, result, DataDirection.FROM_SERVER);
						} catch (Exception ex) {
							throw new RuntimeException(ex);
						}
					}
				} else {
					throw new RuntimeException("服务器拒绝访问");
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		LOG.d(LOG_TAG, result);
		return result;
	}
}
