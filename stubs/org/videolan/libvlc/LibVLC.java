/*
 * Plain stand-in for libvlc (VLC for Android's player, a native renderer): it decodes and shows
 * nothing. It opens the media (a TCP connection to a network URL's host and port, or a local file),
 * reads it as a stream of 1 KB frames, 25 a second, and posts through EventHandler the events the
 * players wait for: Buffering 100 and Playing once the media opens, then Vout (after telling the
 * attached IVideoPlayer of a 640x360 picture) once a surface is attached; TimeChanged and
 * PositionChanged each second of stream, EndReached when the stream ends, EncounteredError when the
 * media cannot be opened, Stopped on stop(). A snapshot is a PNG of the size asked for, in one grey;
 * a recording is the stream's bytes, written to the path asked for plus ".mp4", whose full name
 * event 0x114 carries when the recording stops. Files have a length (their frames); streams 0.
 */
package org.videolan.libvlc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Surface;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class LibVLC {
	static final int FRAME = 1024;
	static final int FRAME_MS = 40;
	static final int WIDTH = 640;
	static final int HEIGHT = 360;

	private static LibVLC instance;

	private String mrl;
	/** The thread that reads the current media; a reader that is no longer current posts nothing. */
	private Thread reader;
	private Closeable source;
	private RandomAccessFile file;
	private boolean opened;
	private boolean playing;
	private boolean vout;
	private IVideoPlayer videoPlayer;
	private long time;
	private long length;
	private long seekTo = -1;
	private OutputStream recording;
	private String recordingPath;

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	/** A local path as a file: URI; anything with a scheme stays as it is. */
	public static String nativeToURI(String path) {
		return path.contains("://") ? path : new File(path).toURI().toString();
	}

	/** Hardware decoding on or off: nothing decodes here. */
	public void setIomx(boolean iomx) {
	}

	/** Opens and plays the media; the public address (from STUN) and the traffic flag go to the network, unused here. */
	public void readMedia(String mrl, boolean novideo, String publicIp, Integer publicPort, boolean directional) {
		open(mrl);
	}

	public void readMedia(String mrl, String publicIp, int publicPort, boolean directional) {
		open(mrl);
	}

	private synchronized void open(final String uri) {
		close();
		mrl = uri;
		playing = true;
		reader = new Thread("libvlc " + uri) {
			@Override
			public void run() {
				read(this, uri);
			}
		};
		reader.start();
	}

	private void read(Thread self, String uri) {
		DataInputStream in;
		try {
			URI u = new URI(uri);
			if ("file".equals(u.getScheme())) {
				RandomAccessFile f = new RandomAccessFile(new File(u), "r");
				in = new DataInputStream(new FileInputStream(f.getFD()));
				synchronized (this) {
					file = f;
					length = f.length() / FRAME * FRAME_MS;
				}
				onOpen(self, f);
			} else {
				Socket s = new Socket();
				onOpen(self, s);
				s.connect(new InetSocketAddress(u.getHost(), u.getPort() > 0 ? u.getPort() : "rtsp".equals(u.getScheme()) ? 554 : 80), 5000);
				in = new DataInputStream(s.getInputStream());
			}
		} catch (Exception e) {
			post(self, EventHandler.MediaPlayerEncounteredError, null);
			return;
		}
		synchronized (this) {
			if (self != reader) {
				return;
			}
			opened = true;
		}
		post(self, EventHandler.MediaPlayerBuffering, 100f);
		post(self, EventHandler.MediaPlayerPlaying, null);
		synchronized (this) {
			startVideo();
		}
		byte[] frame = new byte[FRAME];
		try {
			for (long frames = 1;; frames++) {
				synchronized (this) {
					while (self == reader && !playing) {
						wait();
					}
					if (self != reader) {
						return;
					}
					if (seekTo >= 0 && file != null) {
						file.seek(Math.min(seekTo / FRAME_MS * FRAME, file.length()));
						time = seekTo / FRAME_MS * FRAME_MS;
						seekTo = -1;
					}
				}
				in.readFully(frame);
				if (file != null) {
					Thread.sleep(FRAME_MS);
				}
				synchronized (this) {
					if (self != reader) {
						return;
					}
					time += FRAME_MS;
					if (recording != null) {
						recording.write(frame);
					}
				}
				if (frames % (1000 / FRAME_MS) == 0) {
					post(self, EventHandler.MediaPlayerTimeChanged, null);
					post(self, EventHandler.MediaPlayerPositionChanged, null);
				}
			}
		} catch (Exception e) {
			// the stream ended (or was closed by stop)
		}
		synchronized (this) {
			if (self == reader) {
				playing = false;
			}
		}
		post(self, EventHandler.MediaPlayerEndReached, null);
	}

	private synchronized void onOpen(Thread self, Closeable c) throws Exception {
		if (self != reader) {
			c.close();
		}
		source = c;
	}

	/** Posts an event for the current media only. */
	private void post(Thread self, int event, Float data) {
		Bundle b = new Bundle();
		if (data != null) {
			b.putFloat("data", data);
		}
		synchronized (this) {
			if (self != reader) {
				return;
			}
		}
		EventHandler.getInstance().callback(event, b);
	}

	/** Video comes out once the media is open and a surface is attached (lock held). */
	private void startVideo() {
		if (opened && videoPlayer != null && !vout) {
			vout = true;
			videoPlayer.setSurfaceSize(WIDTH, HEIGHT, WIDTH, HEIGHT, 1, 1);
			EventHandler.getInstance().callback(EventHandler.MediaPlayerVout, new Bundle());
		}
	}

	/** Ends the current media: its reader stops, a recording is finished. */
	private synchronized void close() {
		StopRecording();
		reader = null;
		opened = false;
		playing = false;
		vout = false;
		time = 0;
		length = 0;
		seekTo = -1;
		file = null;
		if (source != null) {
			try {
				source.close();
			} catch (Exception e) {
			}
			source = null;
		}
		notifyAll();
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player) {
		videoPlayer = player;
		startVideo();
	}

	public synchronized void detachSurface() {
		videoPlayer = null;
		vout = false;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/** Goes on after a pause, or plays the last media again after stop or its end. */
	public synchronized void play() {
		if (mrl == null || playing) {
			return;
		}
		if (reader == null || !opened) {
			open(mrl);
			return;
		}
		playing = true;
		notifyAll();
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
	}

	public synchronized void pause() {
		if (playing) {
			playing = false;
			EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused, new Bundle());
		}
	}

	public synchronized void stop() {
		if (reader != null) {
			close();
			EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, new Bundle());
		}
	}

	public void destroy() {
		synchronized (this) {
			close();
			mrl = null;
			videoPlayer = null;
		}
		synchronized (LibVLC.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public synchronized long getTime() {
		return time;
	}

	/** Seeks in a file; a live stream has no time to go to. */
	public synchronized long setTime(long time) {
		if (file != null) {
			seekTo = Math.max(0, time);
		}
		return time;
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized float getPosition() {
		return length > 0 ? (float) time / length : 0f;
	}

	/** A PNG of the picture, once there is one. */
	public synchronized boolean takeSnapShot(String path, int width, int height) {
		if (!vout) {
			return false;
		}
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff404040);
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				return picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized boolean isRecordable() {
		return opened;
	}

	public synchronized boolean StartRecording(String path) {
		if (!opened || recording != null) {
			return false;
		}
		try {
			recordingPath = path + ".mp4";
			recording = new FileOutputStream(recordingPath);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized void StopRecording() {
		if (recording == null) {
			return;
		}
		try {
			recording.close();
		} catch (Exception e) {
		}
		recording = null;
		Bundle b = new Bundle();
		b.putString("data", recordingPath);
		EventHandler.getInstance().callback(EventHandler.MediaPlayerRecordingFinished, b);
	}
}
