package com.ralviria.mobile.util;

import java.util.Arrays;

import org.apache.cordova.Page;
import org.apache.cordova.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WiFiPluginTest {
	@Test
	public void queryWifiCodesEachNetworksSecurity() {
		Page page = Page.open();
		Phone.wifi("open:,wep:[WEP],both:[WPA-PSK-CCMP][WPA2-PSK-CCMP],wpa:[WPA-PSK-TKIP],wpa2:[WPA2-PSK-CCMP],eap:[WPA2-EAP-CCMP]", null);
		page.exec("WiFiPlugin", "queryWifi", "[]");
		String result = page.drain().get(0);
		assertEquals("OK WiFiPlugin1: [open 0, wep 1, both 3, wpa 2, wpa2 4, eap 5]",
				result.replaceAll("\\{[^}]*\"capabilities\":\"(\\d)\",\"SSID\":\"(\\w+)\"\\}", "$2 $1").replace(",", ", "));
	}

	@Test
	public void queryWifiAnswersTheDisabledState() {
		Page page = Page.open();
		Phone.wifi("off", null);
		page.exec("WiFiPlugin", "queryWifi", "[]");
		assertEquals(Arrays.asList("OK WiFiPlugin1: WIFI_STATE_DISABLED"), page.drain());
	}
}
