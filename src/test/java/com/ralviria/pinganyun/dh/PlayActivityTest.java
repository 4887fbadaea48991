package com.ralviria.pinganyun.dh;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.ralviria.pinganyun.User;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.DahuaDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private ServerSocket device;
	private Page page;

	@Before
	public void startDevice() throws Exception {
		device = DahuaDevice.start(0);
		DahuaDevice.LOG.clear();
		page = Page.open();
	}

	@After
	public void stopDevice() throws Exception {
		AVNetSDK.AV_Cleanup();
		device.close();
	}

	private Activity open(String extras) throws Exception {
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.pinganyun.dh.PlayActivity\"," + extras + "]");
		return Page.start(page.nextStarted());
	}

	private Activity live(String password) throws Exception {
		return open("{\"playType\":\"0\",\"serverAddr\":\"127.0.0.1\",\"serverPort\":\"" + device.getLocalPort() + "\",\"username\":\"admin\",\"password\":\""
				+ password + "\",\"did\":\"dh1\",\"videoTitle\":\"cam1\",\"cloudsControlFlag\":\"Y\"}");
	}

	private static void waitFor(String logLine) {
		for (int i = 0; i < 100 && !DahuaDevice.LOG.contains(logLine); i++) {
			Page.idle(50);
		}
		assertTrue(DahuaDevice.LOG.toString(), DahuaDevice.LOG.contains(logLine));
	}

	@Test
	public void liveViewLogsInPlaysWithSoundSnapsRecordsMovesAndReportsTrafficOnLeaving() throws Exception {
		Activity screen = live("admin");
		waitFor("realplay channel=0 stream=0");
		Page.idle(600);
		Field realPlay = PlayActivity.class.getDeclaredField("realPlay");
		realPlay.setAccessible(true);
		// sound was opened on the live handle, so it can be closed again
		assertTrue(AVNetSDK.AV_CloseAudio((AV_HANDLE) realPlay.get(screen)));

		screen.findViewById(R.id.btn_record).performClick();
		List<String> snaps = Page.rows("select type, filepath from device_file where deviceid = 'dh1'");
		assertEquals(1, snaps.size());
		assertTrue(snaps.get(0).startsWith("0 " + MainActivity.IMG_PATH));
		FileInputStream jpeg = new FileInputStream(snaps.get(0).substring(2));
		assertEquals(0xFF, jpeg.read());
		assertEquals(0xD8, jpeg.read());
		jpeg.close();

		screen.findViewById(R.id.btn_photo).performClick();
		screen.findViewById(R.id.btn_record).performClick();
		Page.idle(1500);
		screen.findViewById(R.id.btn_record).performClick();
		List<String> records = Page.rows("select type, filepath from device_file where type = '1'");
		assertEquals(1, records.size());
		String recording = records.get(0).substring(2);
		assertTrue(recording.startsWith(MainActivity.VIDEO_PATH) && recording.endsWith(".mp"));
		assertTrue(AVPlaySDK.readFile(recording, null).length >= 5);

		screen.findViewById(R.id.btn_up).performClick();
		waitFor("PTZ channel=0 type=0 speed=5 stop=false");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor("PTZ channel=0 type=0 speed=5 stop=true");

		screen.findViewById(R.id.btn_bck).performClick();
		assertTrue(Page.closes(screen, 12));
		boolean reported = false;
		for (String line : page.drain()) {
			reported |= line.startsWith("script: updateDataflow('dh1',");
		}
		assertTrue(reported);
		assertEquals(1, Page.rows("select deviceid, nettype from data_flow where deviceid = 'dh1'").size());
		// nothing of the closed screen keeps running
		User.close(screen);
		Handler handler = ReflectionHelpers.getField(screen, "PPPPMsgHandler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.<Runnable>getField(screen, "runnable")));
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndCloses() throws Exception {
		Activity screen = live("wrong");
		waitFor("login admin refused (wrong password)");
		assertTrue(Page.closes(screen, 12));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(DahuaDevice.LOG.toString().contains("realplay"));
	}

	@Test
	public void localFilePlaysPausesSkipsAheadAndEnds() throws Exception {
		File file = new File(MainActivity.VIDEO_PATH, "cam1-local.mp");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		int t0 = (int) (System.currentTimeMillis() / 1000) - 60;
		for (int i = 0; i < 10; i++) {
			out.writeInt(t0 + i);
			out.writeInt(3);
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) i });
		}
		out.close();
		Activity screen = open("{\"playType\":\"1\",\"filePath\":\"" + file.getPath() + "\",\"videoTitle\":\"cam1\"}");
		TextView progress = (TextView) screen.findViewById(R.id.progress_tv);
		for (int i = 0; i < 50 && !progress.getText().toString().matches("00:00:0[1-4]/00:00:08"); i++) {
			Page.idle(100);
		}
		assertTrue(progress.getText().toString(), progress.getText().toString().matches("00:00:0[1-4]/00:00:08"));

		screen.findViewById(R.id.btn_pause).performClick();
		Page.idle(300);
		String paused = progress.getText().toString();
		Page.idle(1500);
		assertEquals(paused, progress.getText().toString());
		screen.findViewById(R.id.btn_pause).performClick();

		screen.findViewById(R.id.btn_ff).performClick();
		// Fast forward skips 3 s at once; playing on would take 2 s or more for it, longer than is waited here.
		int skipped = Integer.parseInt(paused.substring(6, 8)) + 3;
		for (long until = System.currentTimeMillis() + 1500; System.currentTimeMillis() < until
				&& Integer.parseInt(progress.getText().toString().substring(6, 8)) < skipped;) {
			Page.idle(50);
		}
		int second = Integer.parseInt(progress.getText().toString().substring(6, 8));
		assertTrue(progress.getText().toString(), second >= skipped);
		assertTrue(Page.closes(screen, 12));
		assertEquals("00:00:09/00:00:08", progress.getText().toString());
	}
}
