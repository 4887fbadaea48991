package com.dh.mm.android.client;

import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

import dh.android.protocol.rtsp.MediaSession2_2;
import dh.android.protocol.rtsp.MediaSession3_0;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DssPlatform;
import standin.RtspServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client's media calls (playback, talk, download, local file play) once PreviewPlugin has logged in to
 * the stand-in platform, whose streams come from the stand-in media server. Nothing in the app calls them
 * yet: the tests do, as a screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class DssMediaTest {
	private static final String CAMERA = "1000002$1$0$1";
	private ServerSocket platform, media;
	private Page page;
	private CMSClient cms;
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final PlayerListener listener = new PlayerListener() {
		public void onPlayEvent(int flg, PlayEvent event) {
		}

		public int onPlayPos(int flg, PlayPosInfo playPosInfo) {
			return 0;
		}

		public void onPlaybackFinish(int flg) {
			heard.add("finish " + flg);
		}

		public void onResolutionChange(int flg, int nWidth, int nHeight) {
		}

		public void playStateChange(int flg, PlayerState state, int nReason) {
		}
	};

	private void login(String version) throws Exception {
		System.setProperty("dss.version", version);
		platform = DssPlatform.start(0);
		media = RtspServer.start(0);
		page = login(platform, media);
		cms = DHClientManager.getCMSClientSingleInstance();
	}

	/** Starts the app, whose page has PreviewPlugin log in to the platform; the platform's streams come from media. */
	public static Page login(ServerSocket platform, ServerSocket media) {
		System.setProperty("dss.rtsp.port", String.valueOf(media.getLocalPort()));
		DssPlatform.LOG.clear();
		RtspServer.LOG.clear();
		Page page = Page.open();
		page.exec("PreviewPlugin", "login", "[\"127.0.0.1\"," + platform.getLocalPort() + ",\"admin\",\"admin\"]");
		assertTrue(page.drain().get(0).startsWith("OK"));
		return page;
	}

	@After
	public void logout() throws Exception {
		cms.logout();
		platform.close();
		media.close();
		System.clearProperty("dss.version");
		System.clearProperty("dss.rtsp.port");
	}

	private void waitHeard(String what) {
		for (int i = 0; i < 100 && !heard.contains(what); i++) {
			Page.idle(100);
		}
		assertTrue(heard.toString(), heard.contains(what));
	}

	/** The first line of log that starts so, once there (at most 10 s). */
	public static String logged(List<String> log, String start) {
		for (int i = 0; i < 100; i++) {
			for (String line : new ArrayList<String>(log)) {
				if (line.startsWith(start)) {
					return line;
				}
			}
			Page.idle(100);
		}
		throw new AssertionError(start + " not in " + log);
	}

	/** The stream of the first hour file the platform lists for CAMERA; url and session filled in. */
	private RecordInfo playbackUrl(StringBuffer url, int[] session) {
		List<RecordInfo> records = new ArrayList<RecordInfo>();
		assertEquals(0, cms.getQueryRecord(1400000400, 1400004000, CAMERA, 1, 0, "", records));
		RecordInfo r = records.get(0);
		assertEquals(0, cms.getPlayBackurl(r.getmSource(), r.getmSsId(), r.getmFileHandle(), r.getmDiskId(), CAMERA, r.getmFileName(), url, session));
		return r;
	}

	@Test
	public void aListedRecordingPlaysBackToItsEnd() throws Exception {
		login("3.0");
		StringBuffer url = new StringBuffer();
		int[] session = new int[1];
		RecordInfo r = playbackUrl(url, session);
		PlayBackPlayer player = cms.createPlayBackPlayer(url.toString(), new BasicGLSurfaceView(page.activity, null), session[0], true, r.getmLength());
		player.setPalyerListener(7, listener);
		assertEquals(0, player.play(null));
		waitHeard("finish 7");
		player.stop();
		logged(RtspServer.LOG, "playback/" + r.getmFileName() + " ended: sent 51 packets");
		logged(DssPlatform.LOG, "CMS cuStopPlayBack sessionid=" + session[0]);
		// a stream without a port is asked for on RTSP's own port, where nothing answers here
		assertTrue(new MediaSession3_0(null).Play("rtsp://127.0.0.1/pb?t=12:00:00", "") != 0);
		assertTrue(new MediaSession2_2(null).Play("rtsp://127.0.0.1/pb?t=12:00:00", "", "") != 0);
	}

	@Test
	public void talkSendsWholeVoicePacketsToTheCamera() throws Exception {
		login("3.0");
		StringBuffer url = new StringBuffer();
		int[] session = new int[1];
		int[] audio = new int[3];
		assertEquals(0, cms.startTalk(CAMERA, 1, 0, 1, url, session, audio));
		Talker talker = cms.creatTalker(url.toString(), CAMERA, session[0], audio[0], audio[1], audio[2]);
		assertEquals(0, talker.startTalk());
		logged(RtspServer.LOG, "talk/" + CAMERA + " hears voice");
		talker.stopTalk();
		logged(DssPlatform.LOG, "CMS cuStopTalk cameraid=" + CAMERA + "&sessionid=" + session[0]);
		String ended = logged(RtspServer.LOG, "talk/" + CAMERA + " ended:");
		// 40 ms of 8 kHz 16-bit voice a packet, none of it cut off
		int packets = Integer.parseInt(ended.replaceAll(".*heard (\\d+) voice packets.*", "$1"));
		assertTrue(ended, packets > 0 && ended.endsWith("(" + packets * 640 + " bytes)"));
	}

	/** A download of the stream at url into file, run to its end (the listener hears Stop). */
	private DownLoader downloaded(File file, StringBuffer url, int[] session) {
		DownLoader loader = cms.creatDownLoader(file.getPath());
		loader.setmUrl(url.toString());
		loader.setmURLSessionID(session[0]);
		loader.setDownloadListener(new DownLoaderListener() {
			public void onDownloadState(String fileName, PlayerState state) {
				heard.add(state.toString());
			}

			public void onDownloadPos(int nURLSessionID, int nLoadedLen) {
			}
		});
		assertEquals(0, loader.download());
		waitHeard("Stop");
		return loader;
	}

	@Test
	public void aRecordingDownloadsToAFileFromA22Platform() throws Exception {
		login("2.2");
		StringBuffer url = new StringBuffer();
		int[] session = new int[1];
		RecordInfo r = playbackUrl(url, session);
		// DownLoader makes a name's folders from the working folder (a phone's is "/")
		File file = new File("target/dss-download", r.getmFileName());
		file.getParentFile().mkdirs();
		file.delete();
		DownLoader loader = downloaded(file, url, session);
		assertTrue(logged(RtspServer.LOG, "SETUP ").contains("DHTP"));
		logged(RtspServer.LOG, "playback/" + r.getmFileName() + " ended: sent 51 packets");
		// what came before the file was open is not in it
		assertTrue(file.length() + " of " + loader.getLoadedLen(), file.length() > 0 && file.length() <= loader.getLoadedLen());
		FileInputStream in = new FileInputStream(file);
		assertEquals(0xFFD8, in.read() << 8 | in.read());
		in.close();
	}

	@Test
	public void aDownloadMakesTheFoldersOfItsFile() throws Exception {
		login("2.2");
		StringBuffer url = new StringBuffer();
		int[] session = new int[1];
		RecordInfo r = playbackUrl(url, session);
		File file = new File("target/dss-new-" + System.nanoTime() + "/records", r.getmFileName());
		downloaded(file, url, session);
		assertTrue(file.length() > 0);
	}

	@Test
	public void aLocalRecordingPlaysToItsEnd() throws Exception {
		login("3.0");
		File file = new File(page.activity.getCacheDir(), "gate.dav");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		for (int i = 0; i < 3; i++) {
			out.writeInt(1400000400 + i);
			out.writeInt(3);
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i });
		}
		out.close();
		FilePlayer player = cms.creatFilePlayer(new BasicGLSurfaceView(page.activity, null), true, file.getPath());
		player.setPalyerListener(3, listener);
		assertEquals(0, player.play());
		waitHeard("finish 3");
		assertEquals(0, player.stop());
	}
}
