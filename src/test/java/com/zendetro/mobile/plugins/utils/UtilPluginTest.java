package com.zendetro.mobile.plugins.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.util.List;

import org.apache.cordova.LOG;
import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilPluginTest {

	private static String only(List<String> lines, String prefix) {
		for (String line : lines) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		throw new AssertionError(prefix + " not in " + lines);
	}

	@Test
	public void startActivityOpensTheClassWithItsExtras() {
		Page page = Page.open();
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.pinganyun.MainActivity\",{\"did\":\"cam1\",\"videoTitle\":\"door\"}]");
		Intent started = page.nextStarted();
		assertEquals("com.ralviria.pinganyun.MainActivity", started.getComponent().getClassName());
		assertEquals("cam1", started.getStringExtra("did"));
		assertEquals("door", started.getStringExtra("videoTitle"));
		only(page.drain(), "OK UtilPlugin1");
	}

	@Test
	public void startActivityWithABadClassNameStartsNothing() {
		Page page = Page.open();
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.NoSuchActivity\"]");
		assertNull(page.nextStarted());
		assertTrue(page.drain().isEmpty());
	}

	@Test
	public void getSDCardPathAndGetIpAnswer() {
		Page page = Page.open();
		page.exec("UtilPlugin", "getSDCardPath", "[]");
		page.exec("UtilPlugin", "getIp", "[\"lo\"]");
		List<String> out = page.drain();
		assertTrue(only(out, "OK UtilPlugin1").contains("\"appFile\":"));
		String ip = only(out, "OK UtilPlugin2");
		assertTrue(ip, ip.contains("\"name\":\"lo\"") && ip.contains("\"loopback\":true"));
	}

	@Test
	public void createShortcutSendsTheInstallBroadcast() {
		Page page = Page.open();
		page.exec("UtilPlugin", "createShortcut", "[{\"title\":\"Cameras\"}]");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Cameras", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.ralviria.pinganyun.MainActivity", target.getComponent().getClassName());
	}

	@Test
	public void dialAndCallOpenThePhone() {
		Page page = Page.open();
		page.exec("UtilPlugin", "dial", "[\"10086\"]");
		Page.idle(300);
		Intent dial = page.nextStarted();
		page.exec("UtilPlugin", "call", "[\"10010\"]");
		Page.idle(300);
		Intent call = page.nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10010", call.getDataString());
	}

	@Test
	public void sendSMSThroughTheMessagingAppOrTheRadio() {
		Page page = Page.open();
		page.exec("UtilPlugin", "sendSMS", "[\"10010\",\"hi\",false]");
		Intent compose = page.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertEquals("smsto:10010", compose.getDataString());
		assertEquals("hi", compose.getStringExtra("sms_body"));
		// Robolectric's phone has no SMS service: the direct send reaches SmsManager, which refuses.
		page.exec("UtilPlugin", "sendSMS", "[\"10086\",\"hello\",true]");
		List<String> out = page.drain();
		only(out, "OK UtilPlugin1");
		assertEquals("ERROR(9) UtilPlugin2: Sms is not supported", only(out, "ERROR(9) UtilPlugin2"));
	}

	@Test
	public void closeInputAndShareAnswer() {
		Page page = Page.open();
		page.exec("UtilPlugin", "closeInput", "[]");
		page.exec("UtilPlugin", "share", "[\"Share\",\"look\",\"text/plain\"]");
		Intent chooser = page.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
		List<String> out = page.drain();
		only(out, "OK UtilPlugin1");
		only(out, "OK UtilPlugin2");
	}

	@Test
	public void editPicCropsAndSavesTheResult() throws Exception {
		Page page = Page.open();
		File dst = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
		page.exec("UtilPlugin", "editPic", "[{\"src\":\"/sdcard/a.jpg\",\"dst\":\"" + dst + "\",\"width\":64,\"height\":48}]");
		Intent crop = page.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(64, crop.getIntExtra("outputX", 0));
		Intent data = new Intent();
		Bundle extras = new Bundle();
		extras.putParcelable("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		data.putExtras(extras);
		shadowOf(page.activity).receiveResult(crop, Activity.RESULT_OK, data);
		only(page.drain(), "OK UtilPlugin1");
		assertEquals(64, BitmapFactory.decodeFile(dst.getPath()).getWidth());
	}

	@Test
	public void intercepterSMSHandsOnReceivedMessagesUntilCancelled() {
		Page page = Page.open();
		page.exec("UtilPlugin", "intercepterSMS", "[{\"from\":\"41600986\"}]");
		page.exec("UtilPlugin", "intercepterSMS", "[{\"from\":\"10086\"}]");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// An SMS-DELIVER PDU from +31641600986 saying "How are you?".
		String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		page.activity.sendBroadcast(sms);
		List<String> out = page.drain();
		assertEquals(out.toString(), 1, out.size());
		assertTrue(out.get(0), out.get(0).startsWith("OK keep UtilPlugin1: ") && out.get(0).contains("\"body\":\"How are you?\""));
		page.exec("UtilPlugin", "cancelIntercepterSMS", "[]");
		page.activity.sendBroadcast(sms);
		out = page.drain();
		assertEquals(out.toString(), 1, out.size());
		only(out, "OK UtilPlugin3");
	}

	@Test
	public void sendMessageToNativeReachesTheActivity() {
		Page page = Page.open();
		LOG.setLogLevel(LOG.DEBUG);
		page.exec("UtilPlugin", "sendMessageToNative", "[\"hello\"]");
		boolean seen = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CordovaActivity")) {
			seen |= item.msg.equals("onMessage(sendMessageToNative,hello)");
		}
		assertTrue(seen);
	}
}
