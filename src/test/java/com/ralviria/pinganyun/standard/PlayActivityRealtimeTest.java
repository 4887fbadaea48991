package com.ralviria.pinganyun.standard;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrotro.mobile.libspeed.CommFunction;
import com.jalrotro.mobile.libspeed.CommPackage;
import com.jalrotro.mobile.libspeed.object.QUERY_SPEEDINGRst;
import com.ralviria.mobile.util.WsUtil;
import com.ralviria.pinganyun.R;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.CameraStream;
import standin.MobileService;
import standin.SpeedApi;
import standin.StunServer;
import standin.VoiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live view, started by UtilPlugin "startActivity", against the stand-ins (camera, STUN, voice, SOAP). */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityRealtimeTest {
	private HttpServer service;
	private HttpServer voice;
	private ServerSocket camera;
	private DatagramSocket stun;
	private Page page;
	private ActivityController<PlayActivityRealtime> controller;
	private String cam;
	private final String dead = "rtsp://127.0.0.1:9/cam1";

	@Before
	public void setUp() throws Exception {
		service = MobileService.start(0);
		voice = VoiceServer.start(0);
		camera = CameraStream.start(0);
		stun = StunServer.start(0);
		cam = "rtsp://127.0.0.1:" + camera.getLocalPort() + "/cam1";
		System.setProperty("camera.addr", "127.0.0.1:" + camera.getLocalPort());
		WsUtil.serviceURL = "http://127.0.0.1:" + service.getAddress().getPort() + "/cxf/MobileService";
		MobileService.calls.clear();
		Page.phone();
		page = Page.open();
	}

	@After
	public void tearDown() throws Exception {
		close();
		service.stop(0);
		voice.stop(0);
		camera.close();
		stun.close();
	}

	/** Opens the live view as the page does, and lets it play a second. */
	private PlayActivityRealtime open(String local, String direct, String relay, String limitTime) throws Exception {
		JSONObject extras = new JSONObject().put("videoTitle", "客厅").put("did", "cam1").put("account", "alice").put("loginSession", "s1")
				.put("channelNo", "1").put("localPlayUrl", local).put("derictPlayUrl", direct).put("relayPlayUrl", relay)
				.put("cloudsControlFlag", "Y").put("voicePlayFlag", "1").put("focusFlag", "1").put("devType", "1").put("ptzFlag", "1")
				.put("stunIp", "127.0.0.1").put("stunPort", String.valueOf(stun.getLocalPort())).put("limitTime", limitTime)
				.put("voiceBaseUrl", "http://127.0.0.1:" + voice.getAddress().getPort() + "/");
		page.exec("UtilPlugin", "startActivity", new JSONArray().put(PlayActivityRealtime.class.getName()).put(extras).toString());
		controller = Robolectric.buildActivity(PlayActivityRealtime.class, page.nextStarted()).setup();
		Page.showSurfaces(controller.get().getWindow().getDecorView());
		Page.idle(1000);
		return controller.get();
	}

	/** Android closes the screen (it finished, or the test is over). */
	private void close() {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
			Page.idle(300);
		}
	}

	private static boolean playing() {
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	private List<String> calls(String op) {
		List<String> out = new ArrayList<String>();
		for (String call : new ArrayList<String>(MobileService.calls)) {
			if (call.startsWith(op + " ")) {
				out.add(call);
			}
		}
		return out;
	}

	@Test
	public void playsTheLocalUrlWhenItAnswersElseTheNextThatDoes() throws Exception {
		open(cam, dead, dead, "");
		assertTrue(playing());
		close();
		open(dead, dead, cam + "/1/2", "");
		assertTrue(playing());
	}

	@Test
	public void closesWithATrafficRowWhenNoUrlAnswers() throws Exception {
		Activity screen = open(dead, dead, dead, "");
		Page.idle(2000);
		assertTrue(screen.isFinishing());
		assertTrue(page.drain().toString().contains("script: updateDataflow('cam1',"));
		assertEquals(1, Page.rows("select nettype from data_flow where deviceid='cam1'").size());
	}

	@Test
	public void snapshotAndRecordingLandAsFilesAndRowsAndLeavingTellsThePage() throws Exception {
		PlayActivityRealtime screen = open(dead, cam, dead, "");
		Page.tap(screen, "btn_photo");
		Page.tap(screen, "btn_record");
		Page.idle(1200);
		Page.tap(screen, "btn_record");
		Page.idle(300);
		List<String> photos = Page.rows("select filepath from device_file where type='0'");
		assertEquals(1, photos.size());
		assertTrue(new File(photos.get(0)).length() > 0);
		List<String> videos = Page.rows("select filepath from device_file where type='1'");
		assertEquals(1, videos.size());
		assertTrue(videos.get(0).endsWith(".mp4") && new File(videos.get(0)).length() >= 10 * 1024);
		assertEquals("已将录像保存至相册中", ((TextView) screen.findViewById(R.id.textProserve)).getText().toString());

		screen.onBackPressed();
		Page.idle(500);
		close();
		assertTrue(new File(Page.rows("select filepath from printscreen where deviceid='cam1'").get(0)).exists());
		String scripts = page.drain().toString();
		assertTrue(scripts, scripts.contains("script: updateDataflow('cam1',") && scripts.contains("script: refreshNewImageOrRecord()"));
	}

	@Test
	public void qualitySwitchAsksTheServiceAndPlaysTheUrlItGives() throws Exception {
		// no local URL at first, so the probe's socket is still unused after the switch
		PlayActivityRealtime screen = open("", cam, dead, "");
		Page.tap(screen, "high_quality");
		assertFalse(playing());
		Page.idle(1000);
		assertTrue(calls("getPlayUrlHX").get(0).contains("StreamType=1"));
		assertEquals("高清", ((TextView) screen.findViewById(R.id.text_quality_show)).getText().toString());
		assertTrue(playing());
		// the service's local URL answers, so the view plays it (2)
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(screen, "playUrlType"));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void swipeTurnsTheCameraAndPinchFocuses() throws Exception {
		PlayActivityRealtime screen = open(dead, cam, dead, "");
		Page.tap(screen, "swipe:playSurface");
		Page.tap(screen, "pinch:playSurface");
		Page.idle(2500);
		List<String> ptz = calls("ptzControl");
		assertEquals(2, ptz.size());
		assertTrue(ptz.get(0).contains("PtzDirection=3") && ptz.get(1).contains("PtzDirection=0"));
		List<String> focus = calls("setFocusHX");
		assertTrue(focus.get(0).contains("FocusParam=1") && focus.get(1).contains("FocusParam=0"));
	}

	@Test
	public void talkbackUploadsAUlawWavTellsTheCameraAndThListPlaysIt() throws Exception {
		PlayActivityRealtime screen = open(dead, cam, dead, "");
		Page.tap(screen, "down:speak");
		Page.idle(1100);
		Page.tap(screen, "up:speak");
		Page.idle(1500);
		String call = calls("voiceControl").get(0);
		String url = call.substring(call.indexOf("FileURL=") + 8, call.indexOf(", LoginSession"));
		DataInputStream wav = new DataInputStream(new URL(url).openStream());
		byte[] header = new byte[44];
		wav.readFully(header);
		wav.close();
		assertEquals("RIFF", new String(header, 0, 4));
		assertEquals(7, header[20]);
		assertEquals(1, Page.rows("select filename from voice_file where deviceid='cam1'").size());

		final List<Integer> played = new ArrayList<Integer>();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] audioData, android.media.AudioFormat format) {
				played.add(audioData.length);
			}
		});
		Page.tap(screen, "vioce_list@0");
		Page.idle(1500);
		assertFalse(played.isEmpty());
		// the upload's thread ends once no Toast of it can be showing
		boolean uploading = true;
		for (int i = 0; i < 80 && uploading; i++) {
			Page.idle(100);
			uploading = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				String s = Arrays.toString(stack);
				uploading |= s.contains("Looper.loop") && s.contains(PlayActivityRealtime.class.getName() + "$");
			}
		}
		assertFalse(uploading);
	}

	@Test
	public void speedUpIsAskedForAndReleasedOnLeaving() throws Exception {
		HttpsServer speed = SpeedApi.start(0);
		System.setProperty("speed.url", "https://127.0.0.1:" + speed.getAddress().getPort() + "/api/mobile/");
		try {
			PlayActivityRealtime screen = open(dead, cam, dead, "");
			Page.tap(screen, "btn_speed_up");
			Page.idle(1500);
			assertTrue(Page.toasts().contains("加速成功"));
			close();
			final List<QUERY_SPEEDINGRst> got = new ArrayList<QUERY_SPEEDINGRst>();
			CommFunction.QUERY_SPEEDING(page.activity, "", CommPackage.SPEEDING_ID, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got.add((QUERY_SPEEDINGRst) msg.obj);
				}
			});
			Page.idle(1500);
			assertFalse(got.get(0).getIsDone());
		} finally {
			speed.stop(0);
		}
	}

	@Test
	public void viewTimeLimitClosesThePlayer() throws Exception {
		PlayActivityRealtime screen = open(dead, cam, dead, "1");
		ProgressBar limit = (ProgressBar) screen.findViewById(R.id.video_progress);
		assertEquals(600, limit.getMax());
		assertFalse(screen.isFinishing());
		limit.setProgress(limit.getMax()); // a minute later
		Page.idle(1000);
		assertTrue(screen.isFinishing());
	}
}
