package com.ralviria.pinganyun.ryht;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.pinganyun.MainActivity;
import com.ralviria.mobile.util.DataUtil;
import com.ralviria.pinganyun.R;
import com.ralviria.pinganyun.User;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import object.p2pipcam.nativecaller.NativeCaller;

import org.apache.cordova.Page;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RyhtPlayerTest {
	@Rule
	public TemporaryFolder sd = new TemporaryFolder();

	private Page page;
	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void openTheApp() {
		System.setProperty("p2pcam.sd", sd.getRoot().getPath());
		// The listeners are static: drop those of the screens of earlier tests.
		BridgeService.setPlayInterface(null);
		BridgeService.setIpcamClientInterface(null);
		BridgeService.setPlayBackInterface(null);
		BridgeService.setPlayBackTFInterface(null);
		page = Page.open();
	}

	/** A screen left open would keep its camera streaming into the screens of the next tests. */
	@After
	public void leaveTheScreens() {
		for (Activity screen : screens) {
			if (!screen.isFinishing()) {
				click(screen, R.id.btn_bck, 0);
			}
			Page.closes(screen, 10);
		}
	}

	private Activity open(String activity, String extras) throws Exception {
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.pinganyun.ryht." + activity + "\"," + extras + "]");
		Activity screen = Page.start(page.nextStarted());
		screens.add(screen);
		return screen;
	}

	/** Opens the live view and lets it run until it shows a frame or closes (at most 10 s). */
	private Activity live(String did, String password) throws Exception {
		Activity play = open("PlayActivity", "{\"playType\":\"0\",\"did\":\"" + did + "\",\"username\":\"admin\",\"password\":\"" + password
				+ "\",\"videoTitle\":\"door\"}");
		ImageView video = (ImageView) play.findViewById(R.id.vedioview_standard);
		for (int i = 0; i < 100 && video.getDrawable() == null && !play.isFinishing(); i++) {
			Page.idle(100);
		}
		return play;
	}

	private static void click(Activity activity, int id, long ms) {
		activity.findViewById(id).performClick();
		Page.idle(ms);
	}

	private static String[] files(String dir, String suffix) {
		List<String> out = new ArrayList<String>();
		for (String name : new File(dir).list()) {
			if (name.endsWith(suffix)) {
				out.add(new File(dir, name).getPath());
			}
		}
		String[] sorted = out.toArray(new String[0]);
		Arrays.sort(sorted);
		return sorted;
	}

	/** The page's lines, until one is a script that starts with prefix (at most 10 s). */
	private List<String> drainUntil(String prefix) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			out.addAll(page.drain());
			for (String line : out) {
				if (line.startsWith("script: " + prefix)) {
					return out;
				}
			}
			Page.idle(100);
		}
		return out;
	}

	private static String script(List<String> lines, String prefix) {
		for (String line : lines) {
			if (line.startsWith("script: " + prefix)) {
				return line;
			}
		}
		throw new AssertionError(prefix + " not in " + lines);
	}

	@Test
	public void liveViewShowsFramesTakesASnapshotAndReportsItsTrafficOnLeavingWithTheRecordingClosed() throws Exception {
		Activity play = live("cam1", "123456");
		assertNotNull(((ImageView) play.findViewById(R.id.vedioview_standard)).getDrawable());
		click(play, R.id.btn_record, 0);
		Page.waitRows("select type from device_file where deviceid='cam1'", 1, 5);
		String[] shots = files(MainActivity.IMG_PATH, ".jpg");
		assertEquals(1, shots.length);
		assertTrue(new File(shots[0]).length() > 0);
		assertEquals(Arrays.asList("0"), Page.rows("select type from device_file where deviceid='cam1'"));
		// leaving while recording
		click(play, R.id.btn_photo, 0);
		click(play, R.id.btn_record, 700);
		click(play, R.id.btn_bck, 0);
		assertTrue(Page.closes(play, 10));
		assertTrue(script(page.drain(), "updateDataflow('cam1',").endsWith(")"));
		assertEquals(1, Page.rows("select dataflow from data_flow where deviceid='cam1'").size());
		Page.waitRows("select type from device_file where deviceid='cam1'", 2, 5);
		assertEquals(Arrays.asList("0", "1"), Page.rows("select type from device_file where deviceid='cam1'"));
		RandomAccessFile recording = new RandomAccessFile(files(MainActivity.VIDEO_PATH, ".ryht")[0], "r");
		recording.seek(recording.length() - 4);
		assertEquals(0, recording.readInt()); // the trailer's video type: YUV
		recording.close();
		// nothing of the closed screen keeps running
		User.close(play);
		Handler handler = ReflectionHelpers.getField(play, "PPPPMsgHandler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.<Runnable>getField(play, "runnable")));
	}

	@Test
	public void twoRecordingsInOneScreenEachLandAndPlayBackLocally() throws Exception {
		Activity play = live("cam2", "123456");
		click(play, R.id.btn_photo, 0);
		for (int i = 0; i < 2; i++) {
			click(play, R.id.btn_record, 700);
			click(play, R.id.btn_record, 600);
		}
		Page.waitRows("select type from device_file where deviceid='cam2'", 2, 5);
		String[] recordings = files(MainActivity.VIDEO_PATH, ".ryht");
		assertEquals(2, recordings.length);
		assertEquals(Arrays.asList("1", "1"), Page.rows("select type from device_file where deviceid='cam2'"));
		// one record for each frame the camera sent (10 a second), and the last one again at the end
		RandomAccessFile trailer = new RandomAccessFile(recordings[1], "r");
		trailer.seek(trailer.length() - 12);
		int records = trailer.readInt();
		int ms = trailer.readInt();
		trailer.close();
		assertTrue(records + " records in " + ms + " ms", records <= ms / 100 + 3);
		click(play, R.id.btn_bck, 0);
		Page.closes(play, 10);

		Activity local = open("PlayActivity", "{\"playType\":\"1\",\"fileName\":\"" + recordings[1] + "\",\"videoTitle\":\"door\"}");
		TextView progress = (TextView) local.findViewById(R.id.progress_tv);
		// A recording starts its own frame count and clock: the second plays from 00:00:00 too.
		assertTrue(progress.getText().toString(), progress.getText().toString().matches("00:00:00/00:00:0[0-9]"));
		ImageView video = (ImageView) local.findViewById(R.id.vedioview_standard);
		shows(video);
		assertNotNull(video.getDrawable());
		// paused, then played on
		SeekBar frames = (SeekBar) local.findViewById(R.id.play_progressbar);
		click(local, R.id.btn_pause, 1000);
		int paused = frames.getProgress();
		click(local, R.id.btn_pause, 0);
		for (int i = 0; i < 50 && frames.getProgress() == paused; i++) {
			Page.idle(100);
		}
		assertTrue(frames.getProgress() > paused);
	}

	@Test
	public void aRecordingThatCannotBeWrittenIsReportedAndNotStarted() throws Exception {
		Activity play = live("cam7", "123456");
		File videos = new File(MainActivity.VIDEO_PATH);
		assertTrue(videos.delete() && videos.createNewFile()); // a file where the folder should be
		click(play, R.id.btn_photo, 0);
		click(play, R.id.btn_record, 1000);
		assertEquals("录像失败", ShadowToast.getTextOfLatestToast());
		click(play, R.id.btn_bck, 0);
		assertTrue(Page.closes(play, 10));
		assertEquals(0, Page.rows("select type from device_file where deviceid='cam7'").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void localPlaybackSkipsARecordedFrameThatDoesNotDecode() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(16, 12, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		File recording = sd.newFile("door.ryht");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(recording));
		byte[][] frames = { "not a picture".getBytes(), jpeg.toByteArray() };
		for (int i = 0; i < frames.length; i++) {
			byte[] data = DataUtil.compress(frames[i]);
			out.writeInt(i * 100);
			out.writeInt(i + 1);
			out.writeInt(data.length);
			out.writeInt(16);
			out.writeInt(12);
			out.write(data);
		}
		out.writeInt(2);
		out.writeInt(100);
		out.writeInt(1);
		out.close();
		Activity local = open("PlayActivity", "{\"playType\":\"1\",\"fileName\":\"" + recording + "\",\"videoTitle\":\"door\"}");
		ImageView video = (ImageView) local.findViewById(R.id.vedioview_standard);
		shows(video);
		assertNotNull(video.getDrawable());
	}

	/** Lets the app run until the view shows a picture (at most 5 s). */
	private static void shows(ImageView video) {
		for (int i = 0; i < 50 && video.getDrawable() == null; i++) {
			Page.idle(100);
		}
	}

	/** Lets the app run until the phone has played some sound (at most 5 s). */
	private static void sounds(AtomicInteger played) {
		for (int i = 0; i < 50 && played.get() == 0; i++) {
			Page.idle(100);
		}
	}

	@Test
	public void ptzQualityAndSoundReachTheCamera() throws Exception {
		final AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] audioData, AudioFormat format) {
				played.addAndGet(audioData.length);
			}
		});
		PlayActivity play = (PlayActivity) live("cam3", "123456");
		sounds(played);
		assertTrue(played.get() > 0);
		click(play, R.id.btn_volume, 300);
		played.set(0);
		Page.idle(300);
		assertEquals(0, played.get());
		click(play, R.id.btn_volume, 0);
		sounds(played);
		assertTrue(played.get() > 0);
		assertEquals(160, play.nVideoWidths);
		click(play, R.id.btn_quality, 0);
		for (int i = 0; i < 50 && play.nVideoWidths != 320; i++) {
			Page.idle(100);
		}
		assertEquals(320, play.nVideoWidths);
		ShadowLog.clear();
		click(play, R.id.btn_up, 0);
		click(play, R.id.btn_right, 0);
		long t = SystemClock.uptimeMillis();
		// Swipe left: the larger move decides, and one swipe in two seconds turns the camera.
		play.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 130, 0), 0, 0);
		play.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0), 0, 0);
		List<String> commands = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeCaller")) {
			commands.add(item.msg);
		}
		assertEquals(Arrays.asList("PTZ cam3 0", "PTZ cam3 6", "PTZ cam3 4"), commands);
	}

	@Test
	public void aWrongPasswordClosesThePlayerWithoutStreaming() throws Exception {
		Activity play = live("cam4", "wrong");
		assertTrue(Page.closes(play, 10));
		assertNull(((ImageView) play.findViewById(R.id.vedioview_standard)).getDrawable());
		assertEquals(0, Page.rows("select dataflow from data_flow where deviceid='cam4'").size());
	}

	private static long recorded(File card) {
		long bytes = 0;
		for (String name : card.exists() ? card.list() : new String[0]) {
			bytes += new File(card, name).length();
		}
		return bytes;
	}

	/** The camera records to its card while it streams (it streams once it is online): ten frames or more. */
	private void cameraRecords(String did) throws Exception {
		NativeCaller.StartPPPP(did, "admin", "123456");
		File card = new File(sd.getRoot(), did);
		for (int i = 0; i < 100 && recorded(card) < 10 * (8 + 160 * 120 * 3 / 2); i++) {
			NativeCaller.StartPPPPLivestream(did, 10);
			Thread.sleep(100);
		}
		NativeCaller.StopPPPPLivestream(did);
	}

	@Test
	public void aListedRecordingPlaysBackFromTheCard() throws Exception {
		cameraRecords("cam5");
		page.exec("PlaybackPlugin", "ryht", "[\"cam5\",10,0,\"admin\",\"123456\",0," + Long.MAX_VALUE + ",false]");
		String result = script(drainUntil("ryhtHistoryFileResult(\"cam5\","), "ryhtHistoryFileResult(\"cam5\",");
		JSONObject answer = new JSONObject(result.substring(result.indexOf('{'), result.length() - 1));
		assertEquals(2, answer.getInt("status"));
		String name = answer.getJSONArray("list").getJSONObject(0).getString("FileName");

		Activity playback = open("PlayBackActivity", "{\"did\":\"cam5\",\"filePath\":\"" + name + "\",\"videoTitle\":\"door\"}");
		ImageView video = (ImageView) playback.findViewById(R.id.playback_img);
		shows(video);
		assertNotNull(video.getDrawable());
		click(playback, R.id.btn_photo, 0);
		Page.waitRows("select type from device_file where deviceid='cam5'", 1, 5);
		assertEquals(1, files(MainActivity.IMG_PATH, ".jpg").length);
		assertEquals(Arrays.asList("0"), Page.rows("select type from device_file where deviceid='cam5'"));
		click(playback, R.id.btn_bck, 0);
		assertTrue(Page.closes(playback, 10));
		// the screen closes first, then its traffic is stored
		Page.waitRows("select dataflow from data_flow where deviceid='cam5'", 1, 5);
		// and Android's stop on the way out stores no second one
		User.close(playback);
		Page.waitRows("select dataflow from data_flow where deviceid='cam5'", 2, 2);
		assertEquals(1, Page.rows("select dataflow from data_flow where deviceid='cam5'").size());
	}

	@Test
	public void playbackRefusesASnapshotBeforeAPictureSkipsAFrameThatDoesNotDecodeAndGoesFullScreenSideways() throws Exception {
		PlayBackActivity playback = (PlayBackActivity) open("PlayBackActivity", "{\"did\":\"cam8\",\"filePath\":\"none.yuv\",\"videoTitle\":\"door\"}");
		click(playback, R.id.btn_photo, 500);
		assertEquals("视频抓拍失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Page.rows("select type from device_file where deviceid='cam8'").size());
		playback.CallBack_PlaybackVideoData("not a picture".getBytes(), 0, 13, 16, 12);
		Page.idle(200);
		assertNull(((ImageView) playback.findViewById(R.id.playback_img)).getDrawable());
		click(playback, R.id.playback_img, 0);
		click(playback, R.id.playback_img, 0);
		ViewGroup.LayoutParams video = playback.findViewById(R.id.ryht_video_rl).getLayoutParams();
		assertTrue(video.width + "x" + video.height, video.width > video.height);
	}

	@Test
	public void theListKeepsThePageOfRecordingsBetweenStartAndEndTime() throws Exception {
		File card = sd.newFolder("cam6");
		for (String name : new String[] { "20240101100000.yuv", "20240101120000.yuv", "20240101130000.yuv", "20240102100000.yuv" }) {
			new File(card, name).createNewFile();
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		long from = f.parse("20240101110000").getTime();
		long to = f.parse("20240101235959").getTime();
		page.exec("PlaybackPlugin", "ryht", "[\"cam6\",10,0,\"admin\",\"123456\"," + from + "," + to + ",false]");
		List<String> out = drainUntil("ryhtHistoryFileResult(\"cam6\",");
		page.exec("PlaybackPlugin", "ryht", "[\"cam6\",10,0,\"admin\",\"wrong\"," + from + "," + to + ",false]");
		out.addAll(drainUntil("ryhtHistoryFileResult(\"cam6\","));
		String result = script(out, "ryhtHistoryFileResult(\"cam6\",{\"status\":2");
		JSONArray list = new JSONObject(result.substring(result.indexOf('{'), result.length() - 1)).getJSONArray("list");
		assertEquals(2, list.length());
		assertEquals("20240101120000.yuv", list.getJSONObject(0).getString("FileName"));
		assertEquals("20240101130000.yuv", list.getJSONObject(1).getString("FileName"));
		assertEquals("script: ryhtHistoryFileResult(\"cam6\",{\"status\":3,\"list\":[]})", script(out, "ryhtHistoryFileResult(\"cam6\",{\"status\":3"));
	}
}
