package com.ralviria.pinganyun;

import com.ralviria.mobile.util.WsUtil;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MobileService;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpgradePluginTest {

	/**
	 * Asks for an upgrade of cam1 and returns what the page saw of it once the outcome arrived (other
	 * tests' players may still be sending their own scripts).
	 */
	private static List<String> upgrade(String serviceUrl) {
		WsUtil.serviceURL = serviceUrl;
		Page page = Page.open();
		page.exec("UpgradePlugin", "upgrade", "[\"alice\",\"s1\",\"cam1\"]");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < 100 && out.size() < 2; i++) {
			for (String line : page.drain()) {
				if (line.contains("UpgradePlugin1") || line.contains("upgradeDevResult")) {
					out.add(line);
				}
			}
			Page.idle(50);
		}
		return out;
	}

	@Test
	public void answersAtOnceThenSendsTheServiceResult() throws Exception {
		HttpServer service = MobileService.start(0);
		try {
			List<String> out = upgrade("http://127.0.0.1:" + service.getAddress().getPort() + "/cxf/MobileService");
			assertEquals("OK UpgradePlugin1: OK", out.get(0));
			assertEquals("script: upgradeDevResult(\"cam1\",0)", out.get(1));
		} finally {
			service.stop(0);
		}
	}

	@Test
	public void sendsMinusOneWhenTheServiceIsDown() throws Exception {
		// nothing listens on port 1
		List<String> out = upgrade("http://127.0.0.1:1/cxf/MobileService");
		assertEquals("script: upgradeDevResult(\"cam1\",-1)", out.get(1));
	}
}
