package com.ralviria.pinganyun.standard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.pinganyun.AlarmVideoActivityNew;
import com.ralviria.pinganyun.DbUtil;
import com.ralviria.pinganyun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.Callable;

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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud, EVS and alarm players and the local-file player, each opened by UtilPlugin "startActivity"
 * with the extras the page gives, on a 30 s video file made here (the player reads 1 KB frames, 25 a second). The
 * camera is rec1: players of other tests (cam1) may still hear libvlc's events and store rows of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordedPlayersTest {
	private Page page;
	private ActivityController<? extends Activity> controller;
	private File video;
	private TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		video = File.createTempFile("video", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[1024 * 750]);
		out.close();
		Page.phone();
		page = Page.open();
	}

	@After
	public void tearDown() {
		close();
		video.delete();
		TimeZone.setDefault(zone);
	}

	/** Android closes the screen; the player it stops on its way is released before it is destroyed. */
	private void close() {
		if (controller != null && !controller.get().isDestroyed()) {
			controller.pause().stop();
			Page.idle(300);
			controller.destroy();
		}
	}

	private <T extends Activity> T open(Class<T> cls, JSONObject extras) throws Exception {
		page.exec("UtilPlugin", "startActivity", new JSONArray().put(cls.getName()).put(extras).toString());
		controller = Robolectric.buildActivity(cls, page.nextStarted()).setup();
		Page.showSurfaces(controller.get().getWindow().getDecorView());
		return cls.cast(controller.get());
	}

	private JSONObject recorded(String url) throws Exception {
		return new JSONObject().put("videoUrl", url).put("did", "rec1").put("devName", "门口");
	}

	/** Lets the app run until done holds (at most 15 s). */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Page.idle(100);
		}
		assertTrue(done.call());
	}

	private static Callable<Boolean> reaches(final Activity screen, final int bar, final int min, final int max) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int at = ((SeekBar) screen.findViewById(bar)).getProgress();
				return at >= min && at <= max;
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}

	/** The user's finger drags the seek bar to that share of its length. */
	private static void drag(Activity screen, int bar, float share) {
		View v = screen.findViewById(bar);
		float x = v.getPaddingLeft() + share * (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, 5, 0));
	}

	/** The device_file rows of a type for rec1, as the album page gets them. */
	private static JSONArray files(String type) throws Exception {
		JSONObject days = DbUtil.query(type, "rec1");
		JSONArray out = new JSONArray();
		for (Iterator<String> it = days.keys(); it.hasNext();) {
			JSONArray day = days.getJSONArray(it.next());
			for (int i = 0; i < day.length(); i++) {
				out.put(day.get(i));
			}
		}
		return out;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void cloudPlayerSeeksPausesSnapsRecordsAndTellsThePageOnLeaving() throws Exception {
		final PlayCloudActivityNew screen = open(PlayCloudActivityNew.class, recorded("file://" + video.getPath()));
		await(reaches(screen, R.id.play_progressbar, 500, 30000));
		assertEquals("00:00:30", text(screen, R.id.progress_right));
		drag(screen, R.id.play_progressbar, 0.66f);
		await(reaches(screen, R.id.play_progressbar, 20300, 23000)); // the player went on from there

		Page.tap(screen, "stopVedio");
		int paused = ((SeekBar) screen.findViewById(R.id.play_progressbar)).getProgress();
		Page.idle(1500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sp_play).getVisibility());
		assertTrue(reaches(screen, R.id.play_progressbar, paused, paused).call());
		Page.tap(screen, "stopVedio");
		await(reaches(screen, R.id.play_progressbar, paused + 500, 30000));

		Page.tap(screen, "btn_photo");
		assertEquals("已将截图保存至相册中", text(screen, R.id.textProserve));
		Page.tap(screen, "btn_record");
		Page.idle(1200);
		Page.tap(screen, "btn_record");
		Page.idle(300);
		JSONObject photo = files("0").getJSONObject(0);
		assertTrue(photo.getString("fileName").startsWith("门口-") && new File(photo.getString("filePath")).length() > 0);
		JSONObject recording = files("1").getJSONObject(0);
		assertTrue(new File(recording.getString("filePath")).length() >= 10 * 1024);
		assertEquals("0:0:1", recording.getString("recordTime"));

		screen.onBackPressed();
		await(finishing(screen));
		close();
		String scripts = page.drain().toString();
		assertTrue(scripts, scripts.contains("script: playToIndex()") && scripts.contains("script: updateDataflow('rec1',"));
		assertFalse(Page.rows("select id from data_flow where deviceid='rec1'").isEmpty());
	}

	@Test
	public void playersCloseWhenTheVideoEndsOrCannotBeOpened() throws Exception {
		final Activity failed = open(PlayEvsActivityNew.class, recorded("rtsp://127.0.0.1:9/rec1"));
		await(finishing(failed));
		assertTrue(page.drain().toString().contains("script: updateDataflow('rec1',"));
		close();

		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[1024 * 25]); // one second
		out.close();
		final Activity ended = open(AlarmVideoActivityNew.class, recorded(video.getPath()));
		await(finishing(ended));
	}

	@Test
	public void evsPlayerSeeksBySwipesAndCountsTheRecordingTimeInHoursOfSixtyMinutes() throws Exception {
		PlayEvsActivityNew screen = open(PlayEvsActivityNew.class, recorded("file://" + video.getPath()));
		await(reaches(screen, R.id.play_progressbar, 500, 30000));
		drag(screen, R.id.play_progressbar, 0.66f);
		await(reaches(screen, R.id.play_progressbar, 20300, 23000));
		Page.tap(screen, "swipe:playSurface"); // 200 px of a 320 px screen: back a fifth of the video
		await(reaches(screen, R.id.play_progressbar, 13000, 17500));

		String clock = null;
		for (int second = 1; second <= 24 * 3600; second++) {
			clock = ReflectionHelpers.callInstanceMethod(screen, "getTimer");
			if (second == 59 * 60) {
				assertEquals("00:59:00", clock);
			}
		}
		assertEquals("00:00:00", clock);
	}

	@Test
	public void alarmPlayerOnATabletWithoutMobileDataClosesOnceOnBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		final AlarmVideoActivityNew screen = open(AlarmVideoActivityNew.class, recorded("file://" + video.getPath()));
		await(reaches(screen, R.id.play_progressbar, 500, 30000));
		screen.onBackPressed();
		await(finishing(screen));
		close();
		assertEquals(1, Page.rows("select id from data_flow where deviceid='rec1'").size());
	}

	@Test
	public void alarmPlayerShowsTheSnapshotAndLeavesForTheAlbum() throws Exception {
		AlarmVideoActivityNew screen = open(AlarmVideoActivityNew.class, recorded("file://" + video.getPath()));
		await(reaches(screen, R.id.play_progressbar, 500, 30000));
		Page.tap(screen, "btn_photo");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageLayout).getVisibility());
		assertEquals(1, files("0").length());
		Page.tap(screen, "btn_enter_img");
		assertTrue(screen.isFinishing());
		close();
		String scripts = page.drain().toString();
		assertTrue(scripts, scripts.contains("script: $.mobile.changePage('album.html')") && !scripts.contains("playToIndex()"));
	}

	@Test
	public void localPlayerSkipsPausesMutesGoesFullScreenAndNamesSnapshotsOnA24HourClock() throws Exception {
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (39 - hour) % 24))); // it is 15:xx here
		AudioManager audio = (AudioManager) page.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		JSONObject extras = new JSONObject().put("videoTitle", "门口录像").put("filepath", video.getPath()).put("did", "rec1").put("devName", "门口");
		LocalPlayActivity screen = open(LocalPlayActivity.class, extras);
		await(reaches(screen, R.id.play_progressbar, 500, 30000));

		Page.tap(screen, "btn_ff");
		assertTrue(text(screen, R.id.progress_tv), text(screen, R.id.progress_tv).matches("00:00:1\\d/00:00:30"));
		Page.idle(300);
		Page.tap(screen, "btn_rew");
		Page.idle(300);
		Page.tap(screen, "btn_rew");
		assertEquals("00:00:00/00:00:30", text(screen, R.id.progress_tv));

		Page.tap(screen, "btn_pause");
		int paused = ((SeekBar) screen.findViewById(R.id.play_progressbar)).getProgress();
		Page.idle(1500);
		assertTrue(reaches(screen, R.id.play_progressbar, paused, paused).call());
		Page.tap(screen, "btn_pause");
		await(reaches(screen, R.id.play_progressbar, paused + 500, 30000));

		Page.tap(screen, "btn_volume1");
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Page.tap(screen, "btn_volume1");
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Page.tap(screen, "btn_fulScrn");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		View area = screen.findViewById(R.id.video_rl);
		assertTrue(area.getLayoutParams().width > area.getLayoutParams().height); // sideways, though the phone turns later
		assertEquals(View.VISIBLE, screen.findViewById(R.id.process_rl2).getVisibility());
		Page.tap(screen, "btn_photo2");
		JSONObject photo = files("0").getJSONObject(0);
		String[] name = photo.getString("fileName").split("-"); // 门口录像-yyyy-MM-dd-HH-mm-ss.png
		assertTrue(photo.getString("fileName"), name[0].equals("门口录像") && Integer.parseInt(name[4]) >= 15);
		assertTrue(new File(photo.getString("filePath")).length() > 0);
		Page.tap(screen, "btn_fulScrn2");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertEquals(View.GONE, screen.findViewById(R.id.process_rl2).getVisibility());
	}
}
