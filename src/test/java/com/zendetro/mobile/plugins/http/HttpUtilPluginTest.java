package com.zendetro.mobile.plugins.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilPluginTest {
	private HttpServer server;
	private String base;
	private String method;
	private String seen;

	/** A web server that answers "cb(para)" (JSONP) with the form field para it got, or 500 under /refuse. */
	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String form = ex.getRequestMethod().equals("GET") ? ex.getRequestURI().getRawQuery()
						: new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				method = ex.getRequestMethod();
				seen = URLDecoder.decode(form.substring(form.indexOf("para=") + 5), "UTF-8");
				byte[] body = ("cb(" + seen + ")").getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/refuse") ? 500 : 200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postsAndGetsTheParaFieldAndAnswersTheBody() {
		Page page = Page.open();
		page.exec("HttpUtilPlugin", "post", "[0,\"" + base + "/api\",\"{\\\"a\\\":\\\"x y&z\\\"}\",\"5000\",false,false]");
		assertEquals("POST", method);
		page.exec("HttpUtilPlugin", "get", "[1,\"" + base + "/api?v=1\",\"{\\\"a\\\":1}\",\"5000\",false,false]");
		assertEquals("GET", method);
		List<String> out = page.drain();
		assertEquals("OK HttpUtilPlugin1: {\"a\":\"x y&z\"}", out.get(0));
		assertEquals("OK HttpUtilPlugin2: {\"a\":1}", out.get(1));
	}

	@Test
	public void encryptsWhatGoesOutAndDecryptsWhatComesBack() throws Exception {
		Page page = Page.open();
		// The page hands the data key DES-encrypted; the server echoes the cipher text it got.
		String key = new DesPlus("DES_KEY_PLACEHOLDER").encrypt("k3y!");
		page.exec("HttpUtilPlugin", "post", "[0,\"" + base + "/echo\",\"hello\",\"5000\",true,true,\"" + key + "\"]");
		assertEquals("hello", new DesPlus("k3y!").decrypt(seen));
		assertEquals("OK HttpUtilPlugin1: hello", page.drain().get(0));
	}

	@Test
	public void aRefusingOrMissingServerAnswersAnError() {
		Page page = Page.open();
		page.exec("HttpUtilPlugin", "post", "[0,\"" + base + "/refuse\",\"x\",\"5000\",false,false]");
		server.stop(0);
		page.exec("HttpUtilPlugin", "get", "[1,\"" + base + "/api\",\"x\",\"5000\",false,false]");
		List<String> out = page.drain();
		assertEquals("ERROR(9) HttpUtilPlugin1: java.lang.RuntimeException: 服务器拒绝访问", out.get(0));
		assertTrue(out.get(1), out.get(1).startsWith("ERROR(9) HttpUtilPlugin2: "));
	}
}
