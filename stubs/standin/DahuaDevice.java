package standin;

import com.mm.android.avnetsdk.protocolstack.DvrPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for a Dahua camera (a device, not rebuilt here), speaking the messages of DvrPDU: it logs in the
 * user dahua.user / dahua.password (default admin / admin) and refuses a wrong password or user, answers
 * heartbeats, streams a live channel as 64x48 JPEG frames (5 a second) on the connection that asks for it,
 * plays back a time range as one frame per recorded second (10 a second, with pause and seek), takes PTZ
 * commands, and answers the 0xF6 JSON-RPC calls (door, call state, remote devices). Each command it takes
 * is printed and kept in LOG.
 */
public class DahuaDevice {
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	private static final int CHANNELS = 4;
	private static final Set<Integer> s_sessions = Collections.synchronizedSet(new HashSet<Integer>());

	public static ServerSocket start(int port) throws IOException {
		return Main.listen(port, "dahua", new Main.Connections() {
			public void serve(Socket socket) {
				new DahuaDevice().serve(socket);
			}
		});
	}

	private OutputStream m_out;
	private volatile boolean m_bPause;
	private volatile int m_nSeekTo = -1;

	private static void log(String line) {
		LOG.add(line);
		System.out.println("dahua: " + line);
	}

	private synchronized void send(DvrPDU pdu) throws IOException {
		m_out.write(pdu.Serialize());
		m_out.flush();
	}

	private DvrPDU reply(DvrPDU req, int cmd, int status) {
		DvrPDU rep = new DvrPDU(cmd, req.m_nSequenceID, req.m_session);
		rep.m_status = status;
		return rep;
	}

	private void serve(Socket socket) {
		try {
			m_out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] head = new byte[DvrPDU.HEADER_LEN];
			while (true) {
				in.readFully(head);
				byte[] pdu = new byte[DvrPDU.HEADER_LEN + ExtByte.getDWORD(head, 4)];
				System.arraycopy(head, 0, pdu, 0, head.length);
				in.readFully(pdu, head.length, pdu.length - head.length);
				DvrPDU req = new DvrPDU();
				req.Deserialize(pdu);
				handle(req);
			}
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e1) {
			}
		}
	}

	private void handle(DvrPDU req) throws IOException {
		boolean loggedIn = s_sessions.contains(ExtByte.getDWORD(req.m_session, 0));
		switch (req.m_cmd) {
		case DvrPDU.CMD_LOGIN: {
			String[] userPassword = new String(req.m_body, "utf-8").split("&&", 2);
			int status = !userPassword[0].equals(System.getProperty("dahua.user", "admin")) ? 2
					: userPassword.length < 2 || !userPassword[1].equals(System.getProperty("dahua.password", "admin")) ? 1 : 0;
			DvrPDU rep = reply(req, DvrPDU.ACK_LOGIN, status);
			if (status == 0) {
				int session = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
				s_sessions.add(session);
				ExtByte.DWORD(rep.m_session, 0, session);
				rep.m_param[0] = CHANNELS;
				rep.m_body = "IPC".getBytes("utf-8");
			}
			log("login " + userPassword[0] + (status == 0 ? " ok" : " refused (" + (status == 1 ? "wrong password" : "no such user") + ")"));
			send(rep);
			break;
		}
		case DvrPDU.CMD_HEARTBEAT:
			send(reply(req, DvrPDU.ACK_HEARTBEAT, loggedIn ? 0 : 1));
			break;
		case DvrPDU.CMD_PTZ:
			log("PTZ channel=" + req.m_param[0] + " type=" + req.m_param[1] + " speed=" + req.m_param[2] + " stop=" + (req.m_param[3] == 1));
			break;
		case DvrPDU.CMD_REALPLAY: {
			boolean ok = loggedIn && req.m_param[0] < CHANNELS;
			log("realplay channel=" + req.m_param[0] + " stream=" + req.m_param[1] + (ok ? "" : " refused"));
			send(reply(req, DvrPDU.ACK_STREAM, ok ? 0 : 1));
			if (ok) {
				stream(-1, -1);
			}
			break;
		}
		case DvrPDU.CMD_PLAYBACK: {
			int start = ExtByte.getDWORD(req.m_body, 4), end = ExtByte.getDWORD(req.m_body, 8);
			boolean ok = loggedIn && end > start;
			log("playback " + start + "-" + end + (ok ? "" : " refused"));
			DvrPDU rep = reply(req, DvrPDU.ACK_STREAM, ok ? 0 : 1);
			rep.m_body = new byte[ok ? 8 : 0];
			if (ok) {
				ExtByte.DWORD(rep.m_body, 0, start);
				ExtByte.DWORD(rep.m_body, 4, end);
			}
			send(rep);
			if (ok) {
				stream(start, end);
			}
			break;
		}
		case DvrPDU.CMD_SEEK:
			log("seek " + req.getParam());
			m_nSeekTo = req.getParam();
			break;
		case DvrPDU.CMD_PAUSE:
			log(req.m_param[0] == 1 ? "pause" : "resume");
			m_bPause = req.m_param[0] == 1;
			break;
		case DvrPDU.RPC: {
			String json = new String(req.m_body, "utf-8");
			String method = field(json, "\"method\":\"([^\"]*)\"");
			log("rpc " + method + " target=" + field(json, "\"target\":(\\d+)"));
			String params = "null";
			if (method.equals("VideoTalkPhone.getCallState")) {
				params = "{\"callState\":\"Idle\"}";
			} else if (method.equals("RemoteDevice.getDeviceInfos")) {
				params = "{\"infos\":[{\"DeviceType\":\"IPC\"}]}";
			}
			DvrPDU rep = reply(req, DvrPDU.RPC, loggedIn ? 0 : 1);
			rep.m_body = ("{\"id\":" + req.m_nSequenceID + ",\"result\":" + loggedIn + ",\"params\":" + params + "}").getBytes("utf-8");
			send(rep);
			break;
		}
		default:
			log("unknown command 0x" + Integer.toHexString(req.m_cmd));
		}
	}

	private static String field(String json, String regex) {
		Matcher m = Pattern.compile(regex).matcher(json);
		return m.find() ? m.group(1) : "";
	}

	/** Live (start -1): a frame stamped now every 200 ms; playback: one frame per second of [start, end), then the end mark. */
	private void stream(final int start, final int end) {
		new Thread("dahua stream") {
			public void run() {
				try {
					int n = 0;
					int t = start;
					while (start < 0 || t < end) {
						if (m_nSeekTo >= 0) {
							t = m_nSeekTo;
							m_nSeekTo = -1;
						}
						if (!m_bPause) {
							DvrPDU frame = new DvrPDU(DvrPDU.MEDIA, 0, null);
							frame.setParam(start < 0 ? (int) (System.currentTimeMillis() / 1000) : t++);
							frame.m_body = picture(n++);
							send(frame);
						}
						Thread.sleep(start < 0 ? 200 : 100);
					}
					send(new DvrPDU(DvrPDU.MEDIA_END, 0, null));
				} catch (Exception e) {
					// the client closed the stream
				}
			}
		}.start();
	}

	private static byte[][] s_pictures;

	/** The n-th frame's picture: one of 20 (64x48, a hue each), encoded on first use and then reused. */
	private static synchronized byte[] picture(int n) throws IOException {
		if (s_pictures == null) {
			byte[][] pictures = new byte[20][];
			for (int i = 0; i < pictures.length; i++) {
				BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.getHSBColor(i / 20f, 0.6f, 0.9f));
				g.fillRect(0, 0, 64, 48);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", out);
				pictures[i] = out.toByteArray();
			}
			s_pictures = pictures;
		}
		return s_pictures[n % 20];
	}
}
