package object.p2pipcam.nativecaller;

import android.util.Log;

import com.ralviria.pinganyun.ryht.BridgeService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the P2P camera library (a native device library that can't be had): a plain camera
 * per P2P id, in this process, that lets the app's code run. It answers through the context given
 * to PPPPSetCallbackContext (the app's BridgeService), on threads of its own, as the library does.
 * StartPPPP reports status 0 (connecting), then 2 when the user and password are the camera's
 * (settings p2pcam.user and p2pcam.password, default admin and 123456), else 3. The live stream
 * sends YUV420 frames, 160x120 (320x240 after quality 1), 10 a second, and 8 kHz 16-bit mono PCM
 * once audio is on; PTZ moves the picture. While it streams the camera records to its SD card: a
 * folder per P2P id under the setting p2pcam.sd (default p2pcam-sd in the temp folder), one file
 * named yyyyMMddHHmmss.yuv per stream of frames (width, height, then the YUV bytes each). The
 * card is listed by page and a recording on it plays back (the start offset is not used).
 */
public class NativeCaller {
	private static final String TAG = "NativeCaller";
	private static BridgeService context;
	private static final Map<String, Camera> cameras = new HashMap<String, Camera>();

	private static class Camera {
		volatile boolean online;
		volatile boolean streaming;
		volatile boolean audio;
		volatile int resolution = 3;
		volatile int panX;
		volatile int panY;
		volatile Thread playback;
		File card;
	}

	private static synchronized Camera camera(String did) {
		Camera cam = cameras.get(did);
		if (cam == null) {
			cam = new Camera();
			cameras.put(did, cam);
		}
		cam.card = new File(System.getProperty("p2pcam.sd", new File(System.getProperty("java.io.tmpdir"), "p2pcam-sd").getPath()), did);
		return cam;
	}

	public static void PPPPSetCallbackContext(BridgeService bridge) {
		context = bridge;
	}

	/** Nothing to set up in the stand-in. */
	public static void Init() {
	}

	public static void StartPPPP(final String did, final String user, final String pwd) {
		final Camera cam = camera(did);
		new Thread() {
			@Override
			public void run() {
				context.PPPPMsgNotify(did, 0, 0);
				pause(100);
				cam.online = System.getProperty("p2pcam.user", "admin").equals(user)
						&& System.getProperty("p2pcam.password", "123456").equals(pwd);
				context.PPPPMsgNotify(did, 0, cam.online ? 2 : 3);
			}
		}.start();
	}

	public static void StartPPPPLivestream(final String did, int streamType) {
		final Camera cam = camera(did);
		if (!cam.online || cam.streaming) {
			return;
		}
		cam.streaming = true;
		new Thread() {
			@Override
			public void run() {
				cam.card.mkdirs();
				File record = new File(cam.card, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".yuv");
				DataOutputStream out = null;
				try {
					out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(record)));
					for (int n = 0; cam.streaming; n++) {
						int w = cam.resolution == 1 ? 320 : 160;
						int h = w * 3 / 4;
						byte[] frame = picture(cam, w, h, n);
						context.VideoData(did, frame, 1, frame.length, w, h);
						out.writeInt(w);
						out.writeInt(h);
						out.write(frame);
						if (cam.audio) {
							byte[] pcm = new byte[1600];
							context.AudioData(did, pcm, pcm.length);
						}
						pause(100);
					}
				} catch (Exception e) {
					Log.e(TAG, "live stream of " + did, e);
				}
				close(out);
			}
		}.start();
	}

	public static void StopPPPPLivestream(String did) {
		camera(did).streaming = false;
	}

	public static void PPPPStartAudio(String did) {
		camera(did).audio = true;
	}

	public static void PPPPStopAudio(String did) {
		camera(did).audio = false;
	}

	/** Only the resolution (0x10: 1 high, else low) is a setting of the stand-in camera. */
	public static void PPPPCameraControl(String did, int param, int value) {
		if (param == 0x10) {
			camera(did).resolution = value;
		}
	}

	public static void PPPPGetSystemParams(String did, int type) {
		Camera cam = camera(did);
		if (cam.online) {
			context.CameraParamNotify(did, cam.resolution, 128, 128, 128, 128, 0);
		}
	}

	/** 0 up, 2 down, 4 left, 6 right: turns the camera, so the picture moves. */
	public static void PPPPPTZControl(String did, int command) {
		Camera cam = camera(did);
		Log.i(TAG, "PTZ " + did + " " + command);
		if (command == 0 || command == 2) {
			cam.panY += command == 0 ? -8 : 8;
		} else if (command == 4 || command == 6) {
			cam.panX += command == 4 ? -8 : 8;
		}
	}

	/** The card's recordings, by name, page pageindex (from 0) of pagesize: an empty page answers one empty entry. */
	public static void PPPPGetSDCardRecordFileList(String did, int pageindex, int pagesize) {
		Camera cam = camera(did);
		if (!cam.online) {
			return;
		}
		String[] names = cam.card.list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		int size = Math.max(pagesize, 1);
		int pagecount = (names.length + size - 1) / size;
		int from = pageindex * size;
		int to = Math.min(names.length, from + size);
		if (from >= to) {
			context.RecordFileSearchResult(did, "", 0, names.length, pagecount, pageindex, pagesize, 1);
		}
		for (int i = from; i < to; i++) {
			context.RecordFileSearchResult(did, names[i], (int) new File(cam.card, names[i]).length(), names.length, pagecount,
					pageindex, pagesize, i == to - 1 ? 1 : 0);
		}
	}

	public static void StartPlayBack(final String did, String filePath, int offset) {
		final Camera cam = camera(did);
		if (!cam.online) {
			return;
		}
		final File record = new File(cam.card, new File(filePath).getName());
		cam.playback = new Thread() {
			@Override
			public void run() {
				DataInputStream in = null;
				try {
					in = new DataInputStream(new BufferedInputStream(new FileInputStream(record)));
					while (cam.playback == this && in.available() > 0) {
						int w = in.readInt();
						int h = in.readInt();
						byte[] frame = new byte[w * h * 3 / 2];
						in.readFully(frame);
						context.PlaybackVideoData(did, frame, 1, frame.length, w, h);
						pause(100);
					}
				} catch (Exception e) {
					Log.e(TAG, "playback of " + record, e);
				}
				close(in);
			}
		};
		cam.playback.start();
	}

	public static void StopPlayBack(String did) {
		camera(did).playback = null;
	}

	/** YUV420 planar (I420) to RGB565, two bytes a pixel, low byte first. */
	public static void YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
		int frame = width * height;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = 1192 * Math.max((yuv[j * width + i] & 0xff) - 16, 0);
				int c = (j / 2) * (width / 2) + i / 2;
				int u = (yuv[frame + c] & 0xff) - 128;
				int v = (yuv[frame + frame / 4 + c] & 0xff) - 128;
				int r = clamp((y + 1634 * v) >> 10);
				int g = clamp((y - 833 * v - 400 * u) >> 10);
				int b = clamp((y + 2066 * u) >> 10);
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				rgb[2 * (j * width + i)] = (byte) p;
				rgb[2 * (j * width + i) + 1] = (byte) (p >> 8);
			}
		}
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}

	/** A moving pattern, shifted by the camera's pan and tilt. */
	private static byte[] picture(Camera cam, int w, int h, int n) {
		byte[] yuv = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				yuv[y * w + x] = (byte) (((x + cam.panX) ^ (y + cam.panY)) + 4 * n);
			}
		}
		Arrays.fill(yuv, w * h, w * h * 5 / 4, (byte) 96);
		Arrays.fill(yuv, w * h * 5 / 4, yuv.length, (byte) 160);
		return yuv;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}
	}
}
