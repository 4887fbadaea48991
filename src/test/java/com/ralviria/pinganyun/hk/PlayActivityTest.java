package com.ralviria.pinganyun.hk;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.ralviria.pinganyun.MainActivity;
import com.ralviria.pinganyun.R;
import com.ralviria.pinganyun.User;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.MediaPlayer.PlayM4.Player;
import org.apache.cordova.Page;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.HikDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private HikDevice device;
	private Page page;

	@After
	public void stopDevice() throws Exception {
		if (device != null) {
			device.server.close();
		}
	}

	private Activity open(String extras) throws Exception {
		page = Page.open();
		page.exec("UtilPlugin", "startActivity", "[\"com.ralviria.pinganyun.hk.PlayActivity\"," + extras + "]");
		Activity activity = Page.start(page.nextStarted());
		Page.showSurfaces(activity.getWindow().getDecorView());
		Page.idle(2500);
		return activity;
	}

	/** Lets the app run until the player shows a picture this wide (at most 10 s). */
	private static void shows(Activity activity, int width) throws Exception {
		byte[] jpeg = new byte[1 << 20];
		Player.MPInteger size = new Player.MPInteger();
		for (int i = 0; i < 100; i++) {
			if (Player.getInstance().getJPEG(ReflectionHelpers.<Integer>getField(activity, "m_iPort"), jpeg, jpeg.length, size)
					&& ImageIO.read(new ByteArrayInputStream(jpeg, 0, size.value)).getWidth() == width) {
				return;
			}
			Page.idle(100);
		}
	}

	private Activity live(String password) throws Exception {
		device = HikDevice.start(0);
		return open("{\"playType\":\"0\",\"videoTitle\":\"gate\",\"serverAddr\":\"127.0.0.1\",\"serverPort\":\""
				+ device.server.getLocalPort() + "\",\"username\":\"admin\",\"password\":\"" + password
				+ "\",\"did\":\"hk9\",\"cloudsControlFlag\":\"Y\"}");
	}

	private static void tap(Activity activity, String... views) {
		for (String v : views) {
			Page.tap(activity, v);
			Page.idle(300);
		}
	}

	private static int width(File[] jpegs, int i) throws Exception {
		return ImageIO.read(jpegs[i]).getWidth();
	}

	@Test
	public void liveSessionSnapsRecordsMovesAndReportsTraffic() throws Exception {
		Activity activity = live("12345");
		shows(activity, 640);

		tap(activity, "btn_record");
		tap(activity, "btn_photo", "btn_record");
		Page.idle(1200);
		tap(activity, "btn_record", "btn_up");
		// a click turns the head for 1.5 s
		for (int i = 0; i < 100 && device.tilt == 0; i++) {
			Page.idle(100);
		}
		assertTrue(device.tilt >= 10);
		tap(activity, "long:ib_btn3", "item:1", "btn_right");
		for (int i = 0; i < 100 && device.pan == 0; i++) {
			Page.idle(100);
		}
		assertTrue(device.pan >= 10);
		// preset 2 here, then a tap on 3 goes back to 3
		tap(activity, "long:ib_btn2", "item:1", "ib_btn3");
		assertEquals(0, device.pan);

		// the sub stream, then a second snapshot of it
		tap(activity, "btn_quality");
		shows(activity, 320);
		tap(activity, "btn_photo", "btn_record");
		File[] jpegs = new File(MainActivity.IMG_PATH).listFiles();
		File[] videos = new File(MainActivity.VIDEO_PATH).listFiles();
		assertEquals(2, jpegs.length);
		assertEquals(640 + 320, width(jpegs, 0) + width(jpegs, 1));
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".hk") && videos[0].length() > 10000);
		List<String> files = Page.rows("SELECT type, recordTime FROM device_file WHERE deviceid = ? ORDER BY type", "hk9");
		assertEquals(3, files.size());
		assertTrue(files.get(2).startsWith("1 0:0:"));

		tap(activity, "btn_bck");
		assertTrue(Page.closes(activity, 20));
		assertTrue(page.drain().toString().contains("script: updateDataflow('hk9',"));
		assertEquals(1, Page.rows("SELECT deviceid, nettype FROM data_flow WHERE deviceid = ?", "hk9").size());
		// nothing of the closed screen keeps running
		User.close(activity);
		Handler handler = ReflectionHelpers.getField(activity, "PPPPMsgHandler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.<Runnable>getField(activity, "runnable")));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Activity activity = live("54321");
		Page.closes(activity, 20);
		assertEquals("无法连接到设备", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(Page.rows("SELECT deviceid, nettype FROM data_flow WHERE deviceid = ?", "hk9").isEmpty());
	}

	private static int played(Activity activity) {
		return Player.getInstance().getPlayedFrames(ReflectionHelpers.<Integer>getField(activity, "m_iPort"));
	}

	@Test
	public void localFilePausesRunsFastRewindsAndEnds() throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "hk-test.hk");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		byte[] header = "HK 320 180 25".getBytes("US-ASCII");
		out.writeInt(1);
		out.writeInt(header.length);
		out.write(header);
		for (int i = 0; i < 150; i++) {
			out.writeInt(2);
			out.writeInt(8);
			out.write(new byte[8]);
		}
		out.close();
		Activity activity = open("{\"playType\":\"1\",\"videoTitle\":\"gate\",\"filePath\":\"" + file + "\",\"did\":\"hk9\"}");
		// two seconds of it, so that there is something to rewind
		for (int i = 0; i < 100 && played(activity) < 50; i++) {
			Page.idle(100);
		}
		assertTrue(played(activity) > 0);

		tap(activity, "btn_pause");
		int paused = played(activity);
		Page.idle(800);
		assertEquals(paused, played(activity));

		tap(activity, "btn_pause", "btn_rew");
		int before = played(activity);
		Page.idle(1000);
		assertTrue(played(activity) < before);

		tap(activity, "btn_ff");
		before = played(activity);
		Page.idle(1000);
		assertTrue(played(activity) - before > 35);

		assertTrue(((TextView) activity.findViewById(R.id.progress_tv)).getText().toString().matches("00:00:0[1-6]/00:00:06"));

		assertTrue(Page.closes(activity, 20));
	}
}
