package com.ralviria.pinganyun.kunying;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** XPlayer here is the native stand-in the build makes from stubs/native/xplayer.c. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Page page;

	@Before
	public void openTheApp() {
		page = Page.open();
	}

	@After
	public void forgetTheDevice() {
		System.clearProperty("xplayer.sd");
	}

	private Activity open(String extras) throws Exception {
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.pinganyun.kunying.PlayActivity\",{\"did\":\"ky9\",\"serverAddr\":\"127.0.0.1\","
				+ "\"serverPort\":\"9000\",\"channelNum\":\"0\",\"callMode\":\"0\"," + extras + "}]");
		Activity activity = Page.start(page.nextStarted());
		Page.showSurfaces(activity.getWindow().getDecorView());
		Page.idle(1500);
		return activity;
	}

	/** Lets the app run until the device's files in the database number n (at most 15 s): the app moves each there after a pause. */
	private static void filesLand(int n) {
		Page.waitRows("SELECT filename FROM device_file WHERE deviceid = 'ky9'", n, 15);
	}

	private static void tap(Activity activity, String... views) {
		for (String v : views) {
			Page.tap(activity, v);
			Page.idle(200);
		}
	}

	private File recording(String name, int frames) throws Exception {
		File file = dir.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write("XPLAYER\n".getBytes("US-ASCII"));
		out.write(new byte[64 * frames]);
		out.close();
		return file;
	}

	private static int progress(Activity activity) {
		return ReflectionHelpers.<Integer>getField(activity, "progress_val");
	}

	@Test
	public void liveViewCallsBackSnapsRecordsAndReportsTrafficOnLeaving() throws Exception {
		Activity play = open("\"playType\":\"0\",\"videoTitle\":\"gate\"");
		assertTrue(ReflectionHelpers.<Long>getField(play, "flow_count") > 0);
		// Each test has its own external storage; PlayActivity keeps the one it saw first, where it looks.
		String ky = ReflectionHelpers.getStaticField(PlayActivity.class, "KY_IMG_PATH");
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(ky.replace("/Pictures/Local", "")));

		tap(play, "btn_record");
		filesLand(1);
		String[] shots = new File(MainActivity.IMG_PATH).list();
		assertEquals(1, shots.length);
		assertTrue(shots[0].matches("gate-.*\\.bmp"));

		tap(play, "btn_photo", "btn_record");
		Page.idle(1000);
		tap(play, "btn_record");
		filesLand(2);
		File[] videos = new File(MainActivity.VIDEO_PATH).listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".ky") && videos[0].length() > 8 + 64 * 10);
		assertTrue(DbUtil.query("0", "ky9").toString().contains(shots[0]));
		assertTrue(DbUtil.query("1", "ky9").toString().contains(videos[0].getName()));

		tap(play, "btn_bck");
		assertTrue(Page.closes(play, 15));
		assertTrue(page.drain().toString().contains("script: updateDataflow('ky9',"));
		assertEquals(1, Page.rows("SELECT deviceid FROM data_flow").size());
	}

	@Test
	public void buttonsSwipesAndPresetsTurnTheCamera() throws Exception {
		Activity play = open("\"playType\":\"0\",\"videoTitle\":\"gate\"");
		ShadowLog.clear();
		tap(play, "btn_up", "btn_down", "btn_left", "btn_right");
		View surface = play.findViewById(R.id.videosurface);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 102, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 104, 0));
		tap(play, "long:ib_btn3", "item:1", "ib_btn3");
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XPlayer")) {
			sent.add(item.msg);
		}
		assertEquals(Arrays.asList("control 1 0", "control 2 0", "control 4 0", "control 3 0", "control 4 0", "control 9 3",
				"control 11 3"), sent);
		tap(play, "btn_bck");
		// closing reports the traffic: not into the next test's page
		Page.closes(play, 15);
	}

	@Test
	public void localRecordingPausesSeeksAndPlaysToItsEnd() throws Exception {
		Activity play = open("\"playType\":\"1\",\"filePath\":\"" + recording("gate.ky", 60) + "\"");
		TextView time = (TextView) play.findViewById(R.id.progress_tv);
		assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:0[01]/00:00:02"));

		tap(play, "btn_pause");
		int paused = progress(play);
		Page.idle(500);
		assertEquals(paused, progress(play));

		// the user drags the bar back to the start
		View bar = play.findViewById(R.id.play_progressbar);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 5, 0));
		tap(play, "btn_pause");
		assertTrue(progress(play) < paused);

		assertTrue(Page.closes(play, 15));
		assertTrue(ShadowToast.showedToast("录像播放结束!"));
	}

	@Test
	public void aFileThatIsNoRecordingIsNotPlayed() throws Exception {
		File file = dir.newFile("notes.txt");
		Activity play = open("\"playType\":\"1\",\"filePath\":\"" + file + "\"");
		assertTrue(ShadowToast.showedToast("文件解析错误!"));
		assertEquals(0, progress(play));
	}

	@Test
	public void theDevicesRecordingsAreListedByTimeAndPage() throws Exception {
		System.setProperty("xplayer.sd", dir.getRoot().getPath());
		recording("20150312080000.ky", 1);
		recording("20150312093000.ky", 2);
		recording("20150313100000.ky", 3);
		page.exec("PlaybackPlugin", "ky", "[\"127.0.0.1\",9000,\"2015-03-12 00:00:00\",\"2015-03-12 23:59:59\",1,1]");
		page.exec("PlaybackPlugin", "ky", "[\"127.0.0.1\",9000,\"2015-03-14 00:00:00\",\"2015-03-14 23:59:59\",10,0]");
		List<String> answers = page.drain();
		assertEquals("OK PlaybackPlugin1: {\"totalCnt\":2,\"list\":[{\"FileName\":\"20150312093000.ky\",\"FileSize\":\"136\"}]}",
				answers.get(0));
		assertTrue(answers.get(1), answers.get(1).startsWith("ERROR(") && answers.get(1).contains("PlaybackPlugin2"));
	}
}
