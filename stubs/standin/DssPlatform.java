package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for a DSS video platform (its CMS and a DMS on the same port), speaking the client's
 * CFL messages: "POST http://ip:port/<operation> HTTP/1.1" with a CFL_Asynch header
 * ("operation=..&sequence=..&") and a "name=value&" body, answered "HTTP/1.1 <code> <reason>" with
 * the request's CFL_Asynch. It logs in dss.user / dss.password (default admin / admin; another
 * password gets 401), says it is version dss.version (default 3.0; 2.2 serves the 2.x calls), and
 * keeps a tree of two devices with two channels each (root department "001"). It answers login,
 * logout, heartbeat, the organisation tree (3.x cuGetOrgTree in GBK, zipped when asked, and
 * cuGetDevTree; 2.x cuGetUserGroups, cuGetFile and cuDeviceGrant), the server list (this DMS, or
 * this MGW), the DMS of a device, the DMS connection (then it pushes each device online), PTZ,
 * camera operations and preset points (printed), snapshots (a small JPEG pushed as cuSnapPicBak)
 * and record queries (each channel records all the time in files of an hour). A channel's live video,
 * a recording's playback and talk are RTSP URLs of the media server (RtspServer) on 127.0.0.1, port
 * dss.rtsp.port (default 9554); a camera it does not have gets 432. push() sends the
 * clients a message of the platform's own (alarms, messages, shared videos). Each message it takes
 * is printed and kept in LOG; another operation gets 404.
 */
public class DssPlatform {
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	private static final String[][] DEVICES = { { "1000001", "Gate" }, { "1000002", "Garage" } };
	private static final int CHANNELS = 2;
	private static final List<DssPlatform> s_clients = Collections.synchronizedList(new ArrayList<DssPlatform>());
	private static int s_nPort;
	private static int s_nSession = 0;

	public static ServerSocket start(int port) throws IOException {
		ServerSocket server = Main.listen(port, "dss", new Main.Connections() {
			public void serve(Socket socket) {
				new DssPlatform().serve(socket);
			}
		});
		s_nPort = server.getLocalPort();
		return server;
	}

	/** Sends the clients that logged in (role "CMS") or connected to the DMS ("DMS") a message. */
	public static void push(String role, String operation, String body) throws IOException {
		for (DssPlatform client : new ArrayList<DssPlatform>(s_clients)) {
			if (role.equals(client.m_role)) {
				client.send("POST http://127.0.0.1:" + s_nPort + "/" + operation + " HTTP/1.1",
						"operation=" + operation + "&unit=" + role + "&sequence=0&", body.getBytes("UTF-8"), null);
			}
		}
	}

	private OutputStream m_out;
	private String m_role;

	private static void log(String line) {
		LOG.add(line);
		System.out.println("dss: " + line);
	}

	private synchronized void send(String startLine, String asynch, byte[] body, String contentBase) throws IOException {
		String head = startLine + "\r\nCFL_Asynch: " + asynch + "\r\n" + (contentBase == null ? "" : "Content-Base: " + contentBase + "\r\n")
				+ "Content-Length: " + body.length + "\r\n\r\n";
		m_out.write(head.getBytes("ISO-8859-1"));
		m_out.write(body);
		m_out.flush();
	}

	private void serve(Socket socket) {
		try {
			m_out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			while (true) {
				readLine(in); // the start line: CFL_Asynch names the operation
				Map<String, String> head = readHead(in);
				byte[] body = new byte[head.containsKey("content-length") ? Integer.parseInt(head.get("content-length")) : 0];
				for (int n = 0; n < body.length;) {
					int read = in.read(body, n, body.length - n);
					if (read < 0) {
						throw new IOException("closed");
					}
					n += read;
				}
				String asynch = head.get("cfl_asynch");
				String operation = form(asynch).get("operation");
				log((m_role == null ? "" : m_role + " ") + operation + " " + new String(body, "UTF-8"));
				answer(operation, form(new String(body, "UTF-8")), asynch);
			}
		} catch (Exception e) {
			s_clients.remove(this);
			try {
				socket.close();
			} catch (IOException e1) {
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				throw new IOException("closed");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** The header lines up to the empty one, by lower-cased name. */
	static Map<String, String> readHead(InputStream in) throws IOException {
		Map<String, String> head = new LinkedHashMap<String, String>();
		String line;
		while ((line = readLine(in)).length() > 0) {
			int colon = line.indexOf(':');
			head.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return head;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	private void reply(String asynch, int code, String reason, String body) throws IOException {
		reply(asynch, code, reason, body.getBytes("UTF-8"), null);
	}

	private void reply(String asynch, int code, String reason, byte[] body, String contentBase) throws IOException {
		send("HTTP/1.1 " + code + " " + reason, asynch, body, contentBase);
	}

	/** Answers one request; a new operation is one more case. */
	private void answer(String operation, Map<String, String> in, String asynch) throws IOException {
		String version = System.getProperty("dss.version", "3.0");
		if ("cuLogin".equals(operation)) {
			if (System.getProperty("dss.user", "admin").equals(in.get("username"))
					&& System.getProperty("dss.password", "admin").equals(in.get("password"))) {
				m_role = "CMS";
				s_clients.add(this);
				reply(asynch, 200, "OK", "session=" + nextSession() + "&userid=1&version=" + version);
			} else {
				reply(asynch, 401, "Unauthorized", "");
			}
		} else if ("cuConnectToDMS".equals(operation)) {
			m_role = "DMS";
			s_clients.add(this);
			reply(asynch, 200, "OK", "session=" + nextSession());
			for (String[] device : DEVICES) {
				push("DMS", "cuDeviceStatus", "id=" + device[0] + "&status=1");
			}
		} else if (m_role == null) {
			reply(asynch, 401, "Unauthorized", "");
		} else if ("cuGetOrgTree".equals(operation) || "cuGetFile".equals(operation)) {
			StringBuilder xml = new StringBuilder("<Organization dsstitle=\"DSS\"><Department id=\"001\" name=\"根部门\">");
			for (String[] device : DEVICES) {
				xml.append("<Device id=\"").append(device[0]).append('"');
				if ("cuGetFile".equals(operation)) {
					xml.append(" title=\"").append(device[1]).append("\" channel=\"").append(CHANNELS).append("\">");
					for (int i = 0; i < CHANNELS; i++) {
						xml.append("<Channel id=\"").append(channelId(device[0], i)).append("\" num=\"").append(i)
								.append("\" title=\"").append(device[1]).append(' ').append(i + 1).append("\"/>");
					}
					xml.append("</Device>");
				} else {
					xml.append("/>");
				}
			}
			xml.append("</Department></Organization>");
			byte[] body = xml.toString().getBytes("GBK");
			if ("1".equals(in.get("compresstype"))) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
				deflater.write(body);
				deflater.close();
				reply(asynch, 200, "OK", Base64.getEncoder().encode(zipped.toByteArray()), "zip");
			} else {
				reply(asynch, 200, "OK", body, null);
			}
		} else if ("cuGetDevTree".equals(operation)) {
			StringBuilder xml = new StringBuilder("<Devices>");
			for (String[] device : DEVICES) {
				if (("$" + in.get("devids") + "$").contains("$" + device[0] + "$")) {
					xml.append("<Device id=\"").append(device[0]).append("\" name=\"").append(device[1])
							.append("\" type=\"65537\"><UnitNodes type=\"1\" subType=\"1\" channelnum=\"").append(CHANNELS).append("\">");
					for (int i = 0; i < CHANNELS; i++) {
						xml.append("<Channel id=\"").append(channelId(device[0], i)).append("\" name=\"").append(device[1]).append(' ')
								.append(i + 1).append("\"/>");
					}
					xml.append("</UnitNodes></Device>");
				}
			}
			reply(asynch, 200, "OK", xml.append("</Devices>").toString());
		} else if ("cuGetUserGroups".equals(operation)) {
			reply(asynch, 200, "OK", "groupid=1");
		} else if ("cuDeviceGrant".equals(operation)) {
			reply(asynch, 200, "OK", "sessionid=" + nextSession() + "&token=1&dms=127.0.0.1:" + s_nPort + "&deviceip=&deviceport=0");
		} else if ("cuGetServerList".equals(operation)) {
			String list = "103".equals(in.get("type")) ? "<MGWList><MGW Id=\"mgw1\" TcpListenInfo=\"127.0.0.1:" + s_nPort + "\"/></MGWList>"
					: "<DMSList><DMS Id=\"dms1\" TcpListenInfo=\"127.0.0.1:" + s_nPort + "\"/></DMSList>";
			reply(asynch, 200, "OK", list);
		} else if ("cuGetDevDms".equals(operation)) {
			reply(asynch, 200, "OK", "dmsid=dms1");
		} else if ("cuQueryRecord".equals(operation)) {
			reply(asynch, 200, "OK", records(in.get("cameraid"), Integer.parseInt(in.get("begintime")), Integer.parseInt(in.get("endtime")),
					version.startsWith("3.0")), null);
		} else if ("cuSnapPic".equals(operation)) {
			reply(asynch, 200, "OK", "");
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
			push("DMS", "cuSnapPicBak", "deviceid=" + in.get("deviceid") + "&channel=" + in.get("channel") + "&picture="
					+ Base64.getEncoder().encodeToString(jpeg.toByteArray()));
		} else if ("cuRequestVideo".equals(operation) || "cuStartPlayBack".equals(operation) || "cuStartTalk".equals(operation)) {
			String camera = in.get("cameraid");
			String[] parts = camera == null ? new String[0] : camera.split("\\$");
			if (parts.length < 2 || !known(parts[0]) || !parts[parts.length - 1].matches("\\d+") || Integer.parseInt(parts[parts.length - 1]) >= CHANNELS) {
				reply(asynch, 432, "Not Found", "");
				return;
			}
			int session = nextSession();
			String path = "cuRequestVideo".equals(operation) ? "live/" + camera : "cuStartTalk".equals(operation) ? "talk/" + camera
					: "playback/" + in.get("filename");
			reply(asynch, 200, "OK", "url=rtsp://127.0.0.1:" + System.getProperty("dss.rtsp.port", "9554") + "/" + path + "&token=" + session
					+ "&sessionid=" + session + ("cuStartTalk".equals(operation) ? "&samplerate=8000&audiobit=16&audiotype=1" : ""));
		} else if ("cuHeartbeat".equals(operation) || "cuLogout".equals(operation) || "cuPtz".equals(operation)
				|| "cuCameraOperation".equals(operation) || "cuPrePoint".equals(operation) || "cuStopVideo".equals(operation)
				|| "cuStopPlayBack".equals(operation) || "cuStopTalk".equals(operation)) {
			reply(asynch, 200, "OK", "");
		} else {
			reply(asynch, 404, "Not Found", "");
		}
	}

	private static synchronized int nextSession() {
		return ++s_nSession;
	}

	private static boolean known(String deviceId) {
		for (String[] device : DEVICES) {
			if (device[0].equals(deviceId)) {
				return true;
			}
		}
		return false;
	}

	private static String channelId(String deviceId, int channel) {
		return deviceId + "$1$0$" + channel;
	}

	/**
	 * The hour files of a camera ("deviceId$1$0$channel") between two times (seconds), at most 48,
	 * in the layout of the client's native helper (3.x adds the camera id).
	 */
	private static byte[] records(String cameraId, int begin, int end, boolean v3) throws IOException {
		String[] parts = cameraId.split("\\$");
		int recordLen = v3 ? 240 : 200;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int index = 0;
		for (long hour = begin / 3600 * 3600L; hour < end && index < 48; hour += 3600, index++) {
			ByteBuffer buf = ByteBuffer.allocate(recordLen).order(ByteOrder.LITTLE_ENDIAN);
			buf.put((byte) 1).put((byte) 0).putShort((short) 0);
			buf.putInt((int) hour).putInt((int) hour + 3600).putInt(3600 * 64).putLong(0).putInt(1).putInt(index)
					.putInt(Integer.parseInt(parts[parts.length - 1]));
			text(buf, "disk1", 32);
			text(buf, parts[0], 32);
			text(buf, parts[0] + "_" + new SimpleDateFormat("yyyyMMddHH").format(new Date(hour * 1000)) + ".dav", 100);
			if (v3) {
				text(buf, cameraId, 40);
			}
			out.write(buf.array());
		}
		return out.toByteArray();
	}

	private static void text(ByteBuffer buf, String text, int size) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		buf.put(bytes, 0, Math.min(bytes.length, size));
		buf.position(buf.position() + Math.max(0, size - bytes.length));
	}
}
