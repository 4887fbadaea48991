package com.zendetro.mobile.plugins;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.zendetro.mobile.util.ImgUtil;
import com.zendetro.plugins.share.YixinSharingPlugin;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXImageMessageData;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Sent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The share plugins: a send reaches the share app's stand-in, and the app's answer reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** A 300x150 picture on disk. */
	private static String picture() {
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "door.png").getPath();
		ImgUtil.saveBitmap2file(Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888), path);
		return path;
	}

	private static int width(byte[] png) {
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	/** The share app answers by starting the entry activity that the app declares for it. */
	private static void answer(Page page, String entry, String key, int errCode) throws Exception {
		Page.start(new Intent().setClassName(page.activity, entry).putExtra(key, errCode));
	}

	/** Sends, has the share app answer "shared" and checks that the call hears it: the request sent. */
	private static Object shared(String service, String action, String args, String entry, String app) throws Exception {
		Page page = Page.open();
		page.exec(service, action, args);
		Object sent = Sent.last;
		answer(page, entry, app + ".errCode", 0);
		assertEquals(Arrays.asList("OK " + service + "1: 分享成功"), page.drain());
		return sent;
	}

	@Test
	public void weixinSendsThroughTheHostAndWeChatsAnswerReachesTheCall() throws Exception {
		SendMessageToWX.Req req = (SendMessageToWX.Req) shared("WeixinPlugin", "sendWebPage", "[{\"webpageUrl\":\"http://127.0.0.1/v/1\",\"sence\":1,\"thumb\":\"file://"
				+ picture() + "\"}]", "com.zendetro.platform.client.wxapi.WXEntryActivity", "wx");
		assertEquals(1, req.scene);
		assertEquals("http://127.0.0.1/v/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(200, width(req.message.thumbData));
	}

	@Test
	public void weixinFailuresReachTheCall() throws Exception {
		Page page = Page.open();
		page.exec("WeixinPlugin", "sendPic", "[{\"title\":\"no picture\"}]");
		page.exec("WeixinPlugin", "sendTxt", "[\"hi\",0]");
		answer(page, "com.zendetro.platform.client.wxapi.WXEntryActivity", "wx.errCode", -2);
		List<String> out = page.drain();
		assertTrue(out.toString(), out.get(0).startsWith("ERROR(9) WeixinPlugin1: "));
		assertEquals("ERROR(9) WeixinPlugin2: 用户取消", out.get(1));
	}

	@Test
	public void yixinSendsAPictureWithItsThumbnailAndYixinsAnswerReachesTheCall() throws Exception {
		String path = picture();
		SendMessageToYX.Req req = (SendMessageToYX.Req) shared("YixinPlugin", "sendPic", "[{\"filePath\":\"file://" + path + "\",\"sence\":1}]",
				"com.zendetro.platform.client.yxapi.YXEntryActivity", "yx");
		assertEquals(path, ((YXImageMessageData) req.message.messageData).imagePath);
		assertEquals(200, width(req.message.thumbData));
	}

	@Test
	public void yixinSharingHandsYixinsAnswerToThePageAndForgetsItsAppWhenClosed() throws Exception {
		Page page = Page.open();
		page.exec("YixinSharingPlugin", "register", "[\"yx0a1b\"]");
		page.exec("YixinSharingPlugin", "sendTxt", "[\"door\",true]");
		assertEquals(1, ((SendMessageToYX.Req) Sent.last).scene);
		answer(page, "com.zendetro.plugins.share.YXCallbackActivity", "yx.errCode", -2);
		assertTrue(page.drain().contains("script: YixinSharing.callback.win(-2,'用户取消');YixinSharing.callback.win = {};"));
		page.view.handleDestroy();
		assertNull(YixinSharingPlugin.appId);
	}

	@Test
	public void weiboSharesAndItsAnswerReachesTheCallThroughTheHost() {
		Page page = Page.open();
		page.exec("WeiboPlugin", "reg", "[\"2045436852\"]");
		page.exec("WeiboPlugin", "shareVideo", "[{\"title\":\"Door\",\"url\":\"http://127.0.0.1/v/1\"}]");
		VideoObject video = (VideoObject) ((SendMultiMessageToWeiboRequest) Sent.last).multiMessage.mediaObject;
		assertEquals("http://127.0.0.1/v/1", video.actionUrl);
		assertTrue(video.thumbData.length > 0); // the app's icon, as no image was given
		new Instrumentation().callActivityOnNewIntent(page.activity, new Intent().putExtra("weibo.errCode", 0));
		List<String> out = page.drain();
		assertTrue(out.toString(), out.get(0).startsWith("OK WeiboPlugin1"));
		assertEquals("OK WeiboPlugin2: 分享成功", out.get(1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void weiboKeepsAPhotoGivenAsTheThumbnail() {
		int[] noise = new int[1000 * 1000];
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = 0xff000000 | random.nextInt();
		}
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png").getPath();
		ImgUtil.saveBitmap2file(Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888), path);
		Page page = Page.open();
		page.exec("WeiboPlugin", "reg", "[\"2045436852\"]");
		page.exec("WeiboPlugin", "shareVideo", "[{\"url\":\"http://127.0.0.1/v/1\",\"image\":\"file://" + path + "\"}]");
		VideoObject video = (VideoObject) ((SendMultiMessageToWeiboRequest) Sent.last).multiMessage.mediaObject;
		assertEquals(1000, width(video.thumbData)); // not the app's icon
	}

	@Test
	public void weiboFailuresReachTheCall() {
		Page page = Page.open();
		page.exec("WeiboPlugin", "reg", "[\"\"]");
		page.exec("WeiboPlugin", "share", "[\"hello\"]");
		new Instrumentation().callActivityOnNewIntent(page.activity,
				new Intent().putExtra("weibo.errCode", 1).putExtra("weibo.errMsg", "cancelled"));
		assertEquals(Arrays.asList("ERROR(9) WeiboPlugin1: 注册应用失败", "ERROR(9) WeiboPlugin2: cancelled"), page.drain());
	}
}
