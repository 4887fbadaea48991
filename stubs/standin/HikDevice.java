package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.hikvision.netsdk.HCNetSDK;

/**
 * Stand-in for a Hikvision camera, on 127.0.0.1, spoken to by the netsdk stand-in
 * (stubs/com/hikvision/netsdk/HCNetSDK.java) in its plain protocol. It lets in the user and password
 * of the system properties hk.user and hk.password (default admin / 12345) and refuses others, has
 * one analog channel, turns its head while a pan/tilt command runs (one degree a 100 ms), keeps
 * presets, and streams a header and 25 JPEG frames a second (main stream 640x360, sub 320x180).
 */
public class HikDevice {
	static final int HEADER = 1, FRAME = 2, FPS = 25;

	public final ServerSocket server;
	/** Degrees the head has turned. */
	public volatile int pan, tilt;
	public final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
	private int moving;
	private long movingSince;

	private HikDevice(int port) throws IOException {
		server = Main.listen(port, "hikvision", new Main.Connections() {
			public void serve(Socket socket) {
				HikDevice.this.serve(socket);
			}
		});
	}

	public static HikDevice start(int port) throws IOException {
		return new HikDevice(port);
	}

	void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			boolean loggedIn = false;
			while (true) {
				String[] words = new String[in.readByte()];
				for (int i = 0; i < words.length; i++) {
					words[i] = in.readUTF();
				}
				String answer;
				if (words[0].equals("LOGIN")) {
					loggedIn = words[1].equals(System.getProperty("hk.user", "admin"))
							&& words[2].equals(System.getProperty("hk.password", "12345"));
					answer = loggedIn ? "OK" : "REFUSED";
					words = new String[] { "LOGIN", words[1] };
				} else if (!loggedIn) {
					answer = "REFUSED";
				} else if (words[0].equals("CONFIG")) {
					answer = "1,0";
				} else if (words[0].equals("PLAY")) {
					out.writeUTF("OK");
					stream(out, Integer.parseInt(words[2]) < 0);
					return;
				} else {
					answer = command(words[0], Integer.parseInt(words[2]), Integer.parseInt(words[3])) ? "OK" : "ERROR";
				}
				System.out.println("hk device: " + String.join(" ", words) + " -> " + answer
						+ (words[0].startsWith("P") ? " (pan " + pan + ", tilt " + tilt + ")" : ""));
				out.writeUTF(answer);
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** PTZ 21..24 (up, down, left, right) with 0 to start, 1 to stop; PRESET 8 sets, 9 clears, 39 goes to. */
	synchronized boolean command(String what, int command, int value) {
		int[] preset = presets.get(value);
		if (what.equals("PTZ") && command >= 21 && command <= 24) {
			if (value == 0) {
				moving = command;
				movingSince = System.currentTimeMillis();
			} else if (moving == command) {
				int degrees = (int) ((System.currentTimeMillis() - movingSince) / 100);
				tilt += command == 21 ? degrees : command == 22 ? -degrees : 0;
				pan += command == 24 ? degrees : command == 23 ? -degrees : 0;
				moving = 0;
			}
		} else if (what.equals("PRESET") && command == 8) {
			presets.put(value, new int[] { pan, tilt });
		} else if (what.equals("PRESET") && command == 9 && preset != null) {
			presets.remove(value);
		} else if (what.equals("PRESET") && command == 39 && preset != null) {
			pan = preset[0];
			tilt = preset[1];
		} else {
			return false;
		}
		return true;
	}

	/** Sends the header, then frames until the client goes away. */
	void stream(DataOutputStream out, boolean sub) throws IOException {
		int width = sub ? 320 : 640, height = sub ? 180 : 360;
		HCNetSDK.writePacket(out, HEADER, ("HK " + width + " " + height + " " + FPS).getBytes("US-ASCII"));
		out.flush();
		byte[][] frames = new byte[FPS][];
		for (int i = 0; i < FPS; i++) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(sub ? new Color(0x2e7d32) : new Color(0x1565c0));
			g.fillRect(0, 0, width, height);
			g.setColor(Color.WHITE);
			g.fillRect(i * width / FPS, 0, width / FPS, height);
			g.dispose();
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", jpeg);
			frames[i] = jpeg.toByteArray();
		}
		System.out.println("hk device: streaming " + (sub ? "sub" : "main") + " stream " + width + "x" + height);
		for (int i = 0;; i++) {
			HCNetSDK.writePacket(out, FRAME, frames[i % FPS]);
			out.flush();
			try {
				Thread.sleep(1000 / FPS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
