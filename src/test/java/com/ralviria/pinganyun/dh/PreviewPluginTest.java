package com.ralviria.pinganyun.dh;

import com.dh.mm.android.client.DHClientManager;
import com.mm.android.avnetsdk.AVNetSDK;

import java.net.ServerSocket;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DssPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PreviewPlugin logs in to the DSS platform (the stand-in) and answers the channels of its tree. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPluginTest {
	private static final String CHANNELS = "[{\"id\":\"1000001\",\"deviceTitle\":\"Gate\",\"channelsTile\":\"Gate 1\",\"channelNum\":\"0\"},"
			+ "{\"id\":\"1000001\",\"deviceTitle\":\"Gate\",\"channelsTile\":\"Gate 2\",\"channelNum\":\"1\"},"
			+ "{\"id\":\"1000002\",\"deviceTitle\":\"Garage\",\"channelsTile\":\"Garage 1\",\"channelNum\":\"0\"},"
			+ "{\"id\":\"1000002\",\"deviceTitle\":\"Garage\",\"channelsTile\":\"Garage 2\",\"channelNum\":\"1\"}]";
	private ServerSocket platform;
	private Page page;

	@Before
	public void start() throws Exception {
		platform = DssPlatform.start(0);
		DssPlatform.LOG.clear();
		page = Page.open();
	}

	@After
	public void stop() throws Exception {
		DHClientManager.getCMSClientSingleInstance().logout();
		platform.close();
		System.clearProperty("dss.version");
	}

	private String login(int port, String password) {
		page.exec("PreviewPlugin", "login", "[\"127.0.0.1\"," + port + ",\"admin\",\"" + password + "\"]");
		return page.drain().toString();
	}

	@Test
	public void answersTheChannelsOfTheTree() {
		assertEquals("[OK PreviewPlugin1: " + CHANNELS + "]", login(platform.getLocalPort(), "admin"));
		for (int i = 0; i < 50 && !DssPlatform.LOG.contains("cuConnectToDMS clientid=1&extend=1&clientname=&token=0"); i++) {
			Page.idle(100);
		}
		assertTrue(DssPlatform.LOG.toString(), DssPlatform.LOG.contains("cuConnectToDMS clientid=1&extend=1&clientname=&token=0"));
		assertTrue(DssPlatform.LOG.contains("CMS cuGetDevTree userid=1&count=2&devids=1000001$1000002&compresstype=1"));
	}

	@Test
	public void aPlatform22IsAskedItsOrganisationFile() {
		System.setProperty("dss.version", "2.2");
		assertEquals("[OK PreviewPlugin1: " + CHANNELS + "]", login(platform.getLocalPort(), "admin"));
		assertTrue(DssPlatform.LOG.toString(), DssPlatform.LOG.contains("CMS cuGetFile userid=1&type=1&compresstype=1&name=1"));
	}

	@Test
	public void aDahuaPlayerThatClosedLeavesTheNetworkToThePlatformClient() {
		// the Dahua player starts and cleans up the device SDK, which shares the platform client's network threads
		assertTrue(AVNetSDK.AV_Startup(null));
		AVNetSDK.AV_Cleanup();
		assertEquals("[OK PreviewPlugin1: " + CHANNELS + "]", login(platform.getLocalPort(), "admin"));
	}

	@Test
	public void aWrongPasswordOrNoPlatformFailsTheLogin() throws Exception {
		assertEquals("[ERROR(9) PreviewPlugin1: 登录服务器失败]", login(platform.getLocalPort(), "wrong"));
		platform.close();
		assertEquals("[ERROR(9) PreviewPlugin2: 登录服务器失败]", login(platform.getLocalPort(), "admin"));
	}
}
