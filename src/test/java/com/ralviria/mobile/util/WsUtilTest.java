package com.ralviria.mobile.util;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MobileService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WsUtilTest {
	private HttpServer service;

	@Before
	public void startService() throws Exception {
		service = MobileService.start(0);
		WsUtil.serviceURL = "http://127.0.0.1:" + service.getAddress().getPort() + "/cxf/MobileService";
	}

	@After
	public void stopService() {
		service.stop(0);
	}

	@SuppressWarnings("unchecked")
	private static Object result(Map<String, Object> response, String op) {
		return ((Map<String, Object>) ((Map<String, Object>) response.get("Body")).get(op + "Res")).get("Result");
	}

	@Test
	public void eachCallSendsItsOwnOperationAndReadsItsResult() throws Exception {
		assertEquals("0", result(WsUtil.ptzControl("alice", "s1", "cam1", 0, 3), "ptzControl"));
		assertEquals("0", result(WsUtil.queryDevParam("alice", "s1", "cam1", 0, 1), "queryDevParam"));
		assertEquals("0", result(WsUtil.setDevParam("alice", "s1", "cam1", 0, 1, 2, 25, 0, 512, 1), "setDevParam"));
		assertEquals("0", result(WsUtil.queryWifi("alice", "s1", "cam1"), "queryWifi"));
		assertEquals("0", result(WsUtil.setWifi("alice", "s1", "cam1", "home & <garden>", 3, "pw"), "setWifi"));
		assertEquals("0", result(WsUtil.queryDevVer("alice", "s1", "cam1"), "queryDevVer"));
		assertEquals("0", result(WsUtil.reboot("alice", "s1", "cam1"), "reboot"));
	}

	@Test
	public void regDevTellsWhoHoldsABoundDevice() {
		assertEquals(0, WsUtil.getDeviceStatus("cam9"));
		assertEquals("0", WsUtil.regDev("alice", "s1", "cam9", "code"));
		assertEquals("6,alice", WsUtil.regDev("bob", "s2", "cam9", "code"));
		assertEquals(1, WsUtil.getDeviceStatus("cam9"));
	}

	@Test
	public void callsFailQuietlyWhenTheServiceIsDown() throws Exception {
		service.stop(0);
		assertNull(WsUtil.reboot("alice", "s1", "cam1"));
		assertEquals("", WsUtil.regDev("alice", "s1", "cam9", "code"));
		assertEquals(-1, WsUtil.getDeviceStatus("cam9"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dom2MapDropsPrefixesNestsElementsAndListsRepeatedOnes() throws Exception {
		Map<String, Object> map = XmlUtils.Dom2Map("<?xml version=\"1.0\"?><r:GET_WIFI_RSP xmlns:r=\"urn:r\"><r:Result>0</r:Result>"
				+ "<WifiSSID><SSID>a</SSID><Signal>80</Signal></WifiSSID><WifiSSID><SSID>b</SSID><Signal/></WifiSSID></r:GET_WIFI_RSP>");
		assertEquals("0", map.get("Result"));
		List<Map<String, Object>> wifi = (List<Map<String, Object>>) map.get("WifiSSID");
		assertEquals(2, wifi.size());
		assertEquals("80", wifi.get(0).get("Signal"));
		assertEquals("b", wifi.get(1).get("SSID"));
		assertEquals("", wifi.get(1).get("Signal"));
	}
}
