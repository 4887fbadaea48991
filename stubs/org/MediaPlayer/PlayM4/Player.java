package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PlayM4 decoder (a native library that can't be had), with the members the app
 * calls. It draws nothing: it takes the packets of a stream or a .hk file (as the netsdk stand-in
 * receives and saves them: a header "HK width height fps", then one JPEG per frame), keeps the frame
 * last shown, answers the picture size and that frame as the snapshot's JPEG, and plays a file on
 * its own clock with pause, fast play and seek, calling the end callback at its last frame.
 */
public class Player {
	public static final int STREAM_REALTIME = 0;
	public static final int STREAM_FILE = 1;

	static final int ERR_PORT = 2, ERR_ORDER = 3, ERR_DATA = 8, ERR_FILE = 9;

	private static Player instance;
	private final Port[] ports = new Port[16];
	private int lastError;

	public static class MPInteger {
		public int value;
	}

	/** One decoding channel. */
	static class Port {
		int width, height, fps;
		boolean open, playing, paused;
		int speed = 1, played;
		byte[] frame;
		List<byte[]> frames;
		PlayerCallBack.PlayerPlayEndCB endCB;
		Thread clock;

		/** Reads "HK width height fps". */
		boolean header(byte[] head, int size) {
			String[] w = new String(head, 0, size).split(" ");
			if (w.length != 4 || !"HK".equals(w[0])) {
				return false;
			}
			width = Integer.parseInt(w[1]);
			height = Integer.parseInt(w[2]);
			fps = Integer.parseInt(w[3]);
			return open = true;
		}
	}

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	private Port port(int port) {
		if (port < 0 || port >= ports.length || ports[port] == null) {
			lastError = ERR_PORT;
			return null;
		}
		return ports[port];
	}

	public synchronized int getPort() {
		for (int i = 0; i < ports.length; i++) {
			if (ports[i] == null) {
				ports[i] = new Port();
				return i;
			}
		}
		lastError = ERR_PORT;
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (port(port) == null) {
			return false;
		}
		ports[port] = null;
		return true;
	}

	public int getLastError(int port) {
		return lastError;
	}

	public int getSdkVersion() {
		return 0x07000000;
	}

	public boolean setStreamOpenMode(int port, int mode) {
		return port(port) != null;
	}

	/** The stand-in streams are not encrypted: any key is taken. */
	public boolean setSecretKey(int port, int type, byte[] key, int bits) {
		return port(port) != null;
	}

	public synchronized boolean openStream(int port, byte[] head, int size, int bufferSize) {
		Port p = port(port);
		if (p == null || !p.header(head, size)) {
			lastError = ERR_DATA;
			return false;
		}
		return true;
	}

	/** A frame of a stream: shown at once while the port plays. */
	public synchronized boolean inputData(int port, byte[] data, int size) {
		Port p = port(port);
		if (p == null || !p.open || p.frames != null) {
			lastError = ERR_ORDER;
			return false;
		}
		if (p.playing && !p.paused) {
			p.frame = new byte[size];
			System.arraycopy(data, 0, p.frame, 0, size);
			p.played++;
		}
		return true;
	}

	public synchronized boolean openFile(int port, String path) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(path));
			List<byte[]> frames = new ArrayList<byte[]>();
			boolean head = false;
			while (true) {
				int type;
				try {
					type = in.readInt();
				} catch (EOFException e) {
					break;
				}
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (!head) {
					head = p.header(data, data.length);
					if (!head) {
						break;
					}
				} else {
					frames.add(data);
				}
			}
			if (!head) {
				lastError = ERR_FILE;
				return false;
			}
			p.frames = frames;
			return true;
		} catch (IOException e) {
			lastError = ERR_FILE;
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/** Starts showing; on a file already playing it goes back to normal speed. */
	public synchronized boolean play(int port, SurfaceHolder holder) {
		final Port p = port(port);
		if (p == null || !p.open) {
			lastError = ERR_ORDER;
			return false;
		}
		p.speed = 1;
		p.paused = false;
		p.playing = true;
		if (p.frames != null && p.clock == null) {
			final int number = port;
			p.clock = new Thread() {
				@Override
				public void run() {
					int state;
					// steps on the wall clock: a step that comes late (a busy machine) is made up at once
					long next = System.currentTimeMillis();
					while ((state = tick(p)) == 0) {
						next += 1000 / Math.max(1, p.fps);
						try {
							Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
						} catch (InterruptedException e) {
							return;
						}
					}
					if (state == 1 && p.endCB != null) {
						p.endCB.onPlayEnd(number);
					}
				}
			};
			p.clock.start();
		}
		return true;
	}

	/** One clock step of a file: 0 goes on, 1 at its end, 2 when stopped. */
	private synchronized int tick(Port p) {
		if (!p.playing || p.frames == null) {
			return 2;
		}
		if (!p.paused) {
			p.played = Math.min(p.played + p.speed, p.frames.size());
			if (p.played > 0) {
				p.frame = p.frames.get(p.played - 1);
			}
		}
		return p.played < p.frames.size() ? 0 : 1;
	}

	/** pause 1 pauses, 0 goes on. */
	public synchronized boolean pause(int port, int pause) {
		Port p = port(port);
		if (p == null || !p.playing) {
			lastError = ERR_ORDER;
			return false;
		}
		p.paused = pause == 1;
		return true;
	}

	/** Each call doubles a file's speed, up to 16 times. */
	public synchronized boolean fast(int port) {
		Port p = port(port);
		if (p == null || p.frames == null || !p.playing) {
			lastError = ERR_ORDER;
			return false;
		}
		p.speed = Math.min(p.speed * 2, 16);
		return true;
	}

	public synchronized boolean setPlayPos(int port, float position) {
		Port p = port(port);
		if (p == null || p.frames == null || position < 0 || position > 1) {
			lastError = ERR_ORDER;
			return false;
		}
		p.played = (int) (position * p.frames.size());
		return true;
	}

	public synchronized int getFileTotalFrames(int port) {
		Port p = port(port);
		return p == null || p.frames == null ? 0 : p.frames.size();
	}

	public synchronized int getPlayedFrames(int port) {
		Port p = port(port);
		return p == null ? 0 : p.played;
	}

	/** Seconds. */
	public synchronized long getFileTime(int port) {
		return getFileTotalFrames(port) / Math.max(1, fps(port));
	}

	/** Seconds. */
	public synchronized long getPlayedTime(int port) {
		return getPlayedFrames(port) / Math.max(1, fps(port));
	}

	private int fps(int port) {
		Port p = port(port);
		return p == null ? 0 : p.fps;
	}

	/** Known once a frame has been shown. */
	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		Port p = port(port);
		if (p == null || p.frame == null) {
			lastError = ERR_ORDER;
			return false;
		}
		width.value = p.width;
		height.value = p.height;
		return true;
	}

	/** The frame last shown, as a JPEG. */
	public synchronized boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger jpegSize) {
		Port p = port(port);
		if (p == null || p.frame == null || p.frame.length > bufferSize) {
			lastError = ERR_ORDER;
			return false;
		}
		System.arraycopy(p.frame, 0, buffer, 0, p.frame.length);
		jpegSize.value = p.frame.length;
		return true;
	}

	public boolean playSound(int port) {
		return port(port) != null;
	}

	public boolean stopSound() {
		return true;
	}

	public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
		return port(port) != null;
	}

	public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
		Port p = port(port);
		if (p == null) {
			return false;
		}
		p.endCB = callBack;
		return true;
	}

	/** Nothing is drawn, so there is nothing to call it with. */
	public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
		return port(port) != null;
	}

	public synchronized boolean stop(int port) {
		Port p = port(port);
		if (p == null || !p.playing) {
			lastError = ERR_ORDER;
			return false;
		}
		p.playing = false;
		return true;
	}

	public synchronized boolean closeStream(int port) {
		return close(port);
	}

	public synchronized boolean closeFile(int port) {
		return close(port);
	}

	private boolean close(int port) {
		Port p = port(port);
		if (p == null || !p.open) {
			lastError = ERR_ORDER;
			return false;
		}
		p.open = false;
		p.frames = null;
		p.frame = null;
		return true;
	}
}
