package com.ralviria.confdev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.User;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.apache.cordova.Page;
import org.apache.cordova.Phone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.CameraAp;
import standin.MobileService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera Wi-Fi set-up wizard, screen by screen, each opened as the page opens it. */
@RunWith(RobolectricTestRunner.class)
public class ConfDevTest {
	private static final String CAMERA = "{\"account\":\"alice\",\"loginSession\":\"s1\",\"CAMERA_ID\":\"C1\",\"CAMERA_CODE\":\"123456\"}";
	private HttpServer service;
	private CameraAp camera;

	@Before
	public void startStandIns() throws Exception {
		System.setProperty("soap.devices", "C1:123456");
		service = MobileService.start(0);
		System.clearProperty("soap.devices");
		WsUtil.serviceURL = "http://127.0.0.1:" + service.getAddress().getPort() + "/cxf/MobileService";
		camera = CameraAp.start(0);
		System.setProperty("camera.url", "http://127.0.0.1:" + camera.server.getAddress().getPort() + "/wifi");
	}

	@After
	public void stopStandIns() {
		System.clearProperty("camera.url");
		service.stop(0);
		camera.server.stop(0);
	}

	/** Opens a screen of the wizard as the page does (UtilPlugin "startActivity"). */
	private static User open(String screen, String extras) throws Exception {
		Page page = Page.open();
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.confdev." + screen + "\"," + extras + "]");
		User user = new User(page, 300, null);
		user.follow();
		return user;
	}

	/** Lets the app run until a view with this id or text shows (30 s at most). */
	private static void waitFor(User user, String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				user.find(name);
				return;
			} catch (IllegalStateException e) {
				user.follow();
			}
		}
		user.find(name);
	}

	private static String text(User user, String view) {
		return ((TextView) user.find(view)).getText().toString();
	}

	private static void assertClosedAll(User user) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.ralviria.CloseReceiver", sent.get(sent.size() - 1).getAction());
		assertTrue(user.top().getClass().getName(), user.top() instanceof com.ralviria.pinganyun.MainActivity);
	}

	@Test
	public void manualEntryBindsTheCameraAndGoesOnToTheInstallHelp() throws Exception {
		User user = open("CameraManualConfActivityNew", "{\"account\":\"alice\",\"loginSession\":\"s1\"}");
		user.act("type", "camera_id_input", "C1");
		user.act("type", "camera_code_input", " 123456 ");
		user.act("click", "bind_camera_input");
		assertEquals("设备已绑定成功,是否继续进行配置?", text(user, "confirm_dialog_msg"));
		user.act("click", "是");
		Intent next = user.top().getIntent();
		assertEquals(CameraInstallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("C1", next.getStringExtra("CAMERA_ID"));
		assertEquals("123456", next.getStringExtra("CAMERA_CODE"));
		assertEquals("alice", next.getStringExtra("account"));
		assertEquals("s1", next.getStringExtra("loginSession"));
	}

	@Test
	public void manualEntryAnswersEmptyFieldsAWrongCodeAndAnotherOwner() throws Exception {
		User user = open("CameraManualConfActivityNew", "{\"account\":\"bob\",\"loginSession\":\"s2\"}");
		user.act("click", "bind_camera_input");
		assertTrue(user.report().contains("toast: 请输入摄像机摄像机ID"));
		user.act("type", "camera_id_input", "C1");
		user.act("click", "bind_camera_input");
		assertTrue(user.report().contains("toast: 请输入摄像机摄像机验证码"));

		user.act("type", "camera_code_input", "000000");
		user.act("click", "bind_camera_input");
		assertEquals("摄像机ID或验证码输入错误，请重新输入", text(user, "alert_dialog_msg"));
		user.act("click", "确定");
		assertEquals("", text(user, "camera_id_input") + text(user, "camera_code_input"));

		WsUtil.regDev("alice", "s1", "C1", "123456");
		user.act("type", "camera_id_input", "C1");
		user.act("type", "camera_code_input", "123456");
		user.act("click", "bind_camera_input");
		assertEquals("设备已被用户:a**ce绑定,请先使用该用户解绑", text(user, "confirm_dialog_msg"));
		user.report();
		user.act("click", "是");
		assertTrue(user.report().contains("script: playToIndex()"));
		assertClosedAll(user);
	}

	@Test
	public void installHelpShowsItsTipAndGoesOnToTheHotspot() throws Exception {
		User user = open("CameraInstallActivity", CAMERA);
		user.act("click", "id_green_install");
		user.act("click", "alert_dialog_ok_install");
		assertEquals(null, Page.dialog());
		user.act("click", "bind_camera_install");
		Activity next = user.top();
		assertEquals(SoftApLinkActivityNew.class, next.getClass());
		assertEquals("123456", next.getIntent().getStringExtra("CAMERA_CODE"));
	}

	@Test
	public void backOnAnyStepAsksThenLeavesTheWizardForTheIndexPage() throws Exception {
		User user = open("CameraInstallActivity", CAMERA);
		user.act("back");
		user.act("click", "确定");
		assertTrue(user.report().contains("script: $.mobile.changePage('index.html')"));
		assertClosedAll(user);
	}

	@Test
	public void hotspotStepGoesOnOnceThePhoneIsOnTheCamerasHotspot() throws Exception {
		Phone.wifi("HomeNet,C1", "C1");
		User user = open("SoftApLinkActivityNew", CAMERA);
		waitFor(user, "下一步");
		assertEquals("您的摄像机已连至摄像机wifi，可进行下一步", text(user, "text_connect"));
		user.act("click", "下一步");
		Intent next = user.top().getIntent();
		assertEquals(CameraWIFIConfActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("oldWifiId", -1));
		assertEquals(1, next.getIntExtra("oldWifiStatus", 0));
	}

	/** The hotspot step's connection attempts so far. */
	private static int attempts() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
			n += item.msg.equals("doInBackground") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hotspotStepOffersToSearchAgainWhenTheHotspotIsMissing() throws Exception {
		User user = open("SoftApLinkActivityNew", CAMERA);
		waitFor(user, "重新搜索");
		assertEquals("摄像机热点不存在，请确认指示灯闪烁或摄像机语音提示响", text(user, "text_connect"));
		user.act("wait", 2);
		assertEquals(5, attempts());
	}

	@Test
	public void hotspotStepTurnsWifiOffAgainWhenItWasOff() throws Exception {
		Phone.wifi("HomeNet,C1", "C1");
		Phone.wifi("off", null);
		User user = open("SoftApLinkActivityNew", CAMERA);
		waitFor(user, "下一步");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		assertTrue(wifi.isWifiEnabled());
		user.act("click", "btn_back_connect");
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void wifiListComesFromTheCameraAndTheChosenNetworkGoesOn() throws Exception {
		User user = open("CameraWIFIConfActivityNew", CAMERA);
		waitFor(user, "HomeNet");
		assertEquals("WPA-PSK /WPA2-PSK", text(user, "WPA-PSK /WPA2-PSK"));
		user.act("item", "listview_wifi", 0);
		assertEquals("HomeNet", text(user, "text"));
		user.act("click", "positiveBtn_new");
		assertTrue(user.report().contains("toast: 请输入WIFI密码"));
		user.act("type", "pwd_inp_new", " pass word ");
		user.act("click", "positiveBtn_new");
		Intent next = user.top().getIntent();
		assertEquals(CameraLinkingActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals("HomeNet", next.getStringExtra("SSID"));
		assertEquals("pass word", next.getStringExtra("Password"));
		assertEquals("4", next.getStringExtra("Security"));
	}

	@Test
	public void wifiListIsPulledAgainAndTellsWhenTheCameraCannotBeReached() throws Exception {
		int port = camera.server.getAddress().getPort();
		camera.server.stop(0);
		User user = open("CameraWIFIConfActivityNew", CAMERA);
		waitFor(user, "relative_nowifi");
		camera = CameraAp.start(port);
		user.act("pull", "listview_wifi");
		assertEquals("正在刷新…", text(user, "description"));
		waitFor(user, "刚刚更新");
		user.act("item", "listview_wifi", 1);
		Intent next = user.top().getIntent();
		assertEquals("Cafe", next.getStringExtra("SSID"));
		assertEquals("", next.getStringExtra("Password"));
	}

	@Test
	public void pullingAShownListWhenTheCameraIsGoneEmptiesIt() throws Exception {
		User user = open("CameraWIFIConfActivityNew", CAMERA);
		waitFor(user, "HomeNet");
		camera.server.stop(0);
		user.act("pull", "listview_wifi");
		waitFor(user, "relative_nowifi");
		user.act("wait", 2);
		assertEquals(0, ((ListView) user.find("listview_wifi")).getCount());
	}

	@Test
	public void linkingSendsTheNetworkToTheCameraAndWaitsUntilItIsOnline() throws Exception {
		WsUtil.regDev("alice", "s1", "C1", "123456");
		Phone.wifi("HomeNet,C1", "C1");
		User user = open("CameraLinkingActivityNew", "{\"account\":\"alice\",\"loginSession\":\"s1\",\"CAMERA_ID\":\"C1\",\"CAMERA_CODE\":\"123456\","
				+ "\"SSID\":\"Lab&Co\",\"Password\":\"<a&b>\",\"Security\":\"3\"}");
		waitFor(user, "正在接入网络...");
		assertEquals("Lab&Co", camera.ssid);
		assertEquals("<a&b>", camera.password);
		assertEquals("正在接入网络...", text(user, "text_success_installing"));
		assertEquals(CameraLinkingActivityNew.class, user.top().getClass());
		Phone.wifi("HomeNet", "HomeNet");
		waitFor(user, "editadd_success");
		assertEquals(CameraConfCompleteActivityNew.class, user.top().getClass());
		assertTrue(user.top().getIntent().getBooleanExtra("isSuccess", false));
	}

	@Test
	public void linkingGoesOnWaitingWhenTheUserDoesNotStartAgain() throws Exception {
		WsUtil.regDev("alice", "s1", "C1", "123456");
		Phone.wifi("HomeNet,C1", "C1");
		User user = open("CameraLinkingActivityNew", "{\"account\":\"alice\",\"loginSession\":\"s1\",\"CAMERA_ID\":\"C1\",\"CAMERA_CODE\":\"123456\","
				+ "\"SSID\":\"HomeNet\",\"Password\":\"pw\",\"Security\":\"3\"}");
		user.act("click", "btn_back_installing");
		user.act("click", "取消");
		waitFor(user, "正在接入网络...");
		Phone.wifi("HomeNet", "HomeNet");
		waitFor(user, "editadd_success");
		assertEquals(CameraConfCompleteActivityNew.class, user.top().getClass());
	}

	@Test
	public void namingRenamesTheCameraAndReturnsToTheIndexPage() throws Exception {
		User user = open("CameraConfCompleteActivityNew", CAMERA);
		user.act("type", "editadd_success", "前门摄像机七号");
		user.act("click", "btn_camera_success");
		assertTrue(user.report().contains("toast: 摄像机名称不能超过6个中文字符或者12个英文字符"));
		assertEquals("", text(user, "editadd_success"));
		user.act("type", "editadd_success", "前门cam");
		user.act("click", "btn_camera_success");
		List<String> out = user.report();
		assertEquals("script: playToIndex()", out.get(out.size() - 2));
		assertEquals("script: $.mobile.changePage('index.html')", out.get(out.size() - 1));
		assertClosedAll(user);
	}

	@Test
	public void namingFailsWhenTheServiceCannotBeReached() throws Exception {
		service.stop(0);
		User user = open("CameraConfCompleteActivityNew", CAMERA);
		user.act("type", "editadd_success", "door");
		user.act("click", "btn_camera_success");
		assertTrue(user.report().contains("toast: 设置失败,请稍后重试！"));
		assertFalse(user.top().isFinishing());
	}

	@Test
	public void failureScreenStartsTheInstallAgain() throws Exception {
		User user = open("CameraConfFailActivityNew", CAMERA);
		user.act("click", "add_camera_again");
		user.act("click", "alert_dialog_ok_install_fail");
		Activity next = user.top();
		assertEquals(CameraInstallActivity.class, next.getClass());
		assertEquals("C1", next.getIntent().getStringExtra("CAMERA_ID"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.ralviria.CloseReceiver", sent.get(sent.size() - 1).getAction());
	}
}
