package com.ralviria.pinganyun.dh;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;

import com.dh.mm.android.client.DHClientManager;
import com.dh.mm.android.client.DssMediaTest;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DssPlatform;
import standin.RtspServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DSS live preview, opened after PreviewPlugin's login to the stand-in platform and its media server. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {
	private ServerSocket platform, media;
	private Page page;

	@Before
	public void login() throws Exception {
		platform = DssPlatform.start(0);
		media = RtspServer.start(0);
		page = DssMediaTest.login(platform, media);
	}

	@After
	public void logout() throws Exception {
		DHClientManager.getCMSClientSingleInstance().logout();
		platform.close();
		media.close();
		System.clearProperty("dss.rtsp.port");
	}

	private LivePreviewActivity open(String channel) throws Exception {
		page.exec("UtilPlugin", "startActivity",
				"[\"com.ralviria.pinganyun.dh.LivePreviewActivity\",{\"videoTitle\":\"Gate 1\",\"channelNumber\":\"" + channel + "\",\"did\":\"1000001\"}]");
		return (LivePreviewActivity) Page.start(page.nextStarted());
	}

	@Test
	public void playsTheChannelSnapsMutesAndLeavesItsTrafficRow() throws Exception {
		AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		LivePreviewActivity screen = open("0");
		DssMediaTest.logged(RtspServer.LOG, "PLAY rtsp://127.0.0.1:" + media.getLocalPort() + "/live/1000001$0?token=");
		// the stream's pictures reach the decoder
		String probe = MainActivity.IMG_PATH + "/probe.jpg";
		for (int i = 0; i < 100 && !(screen.surfacePlayer != null && screen.surfacePlayer.snapPicture(probe, 100)); i++) {
			Page.idle(100);
		}

		screen.findViewById(R.id.btn_record).performClick();
		List<String> snaps = Page.rows("select type, filepath from device_file where deviceid = '1000001'");
		assertEquals(1, snaps.size());
		assertTrue(snaps.get(0).startsWith("3 " + MainActivity.IMG_PATH + "/Gate 1-"));
		FileInputStream jpeg = new FileInputStream(snaps.get(0).substring(2));
		assertEquals(0xFFD8, jpeg.read() << 8 | jpeg.read());
		jpeg.close();

		screen.findViewById(R.id.btn_volume).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		screen.findViewById(R.id.btn_volume).performClick();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		screen.findViewById(R.id.btn_bck).performClick();
		assertTrue(Page.closes(screen, 12));
		assertTrue(DssMediaTest.logged(RtspServer.LOG, "live/1000001$0 ended: sent ").length() > 0);
		DssMediaTest.logged(DssPlatform.LOG, "CMS cuStopVideo sessionid=");
		// the closing thread writes the traffic row just after it asks for the screen's finish
		String traffic = "select deviceid, nettype from data_flow where deviceid = '1000001'";
		Page.waitRows(traffic, 1, 5);
		assertEquals(1, Page.rows(traffic).size());
	}

	@Test
	public void aChannelThePlatformRefusesIsToldAndTheScreenCloses() throws Exception {
		Activity screen = open("5");
		assertTrue(Page.closes(screen, 12));
		List<String> said = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			said.add(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
		}
		assertTrue(said.toString(), said.contains("找不到该设备"));
		assertTrue(RtspServer.LOG.toString(), RtspServer.LOG.isEmpty());
	}

	@Test
	public void aDoubleTapTogglesFullScreenAndTwoSlowTapsDoNot() throws Exception {
		Activity screen = open("0");
		View video = screen.findViewById(R.id.screen);
		video.performClick();
		Page.idle(600);
		video.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.big_title_rl).getVisibility());
		video.performClick();
		video.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		assertTrue(video.getLayoutParams().width > video.getLayoutParams().height); // sideways, though the phone turns later
		assertEquals(View.GONE, screen.findViewById(R.id.big_title_rl).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.overlay_h).getVisibility());
		video.performClick();
		video.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.big_title_rl).getVisibility());
	}
}
