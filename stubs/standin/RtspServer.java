package standin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the DSS platform's media server, whose RTSP URLs the platform (DssPlatform) hands out.
 * It answers OPTIONS, SETUP, PLAY, PAUSE and TEARDOWN (CSeq, Session) and, once played, sends RTP
 * packets that carry the platform's header extension (one word: the packet's length, little-endian):
 * "$"-framed on the RTSP connection when SETUP asks for "interleaved" transport (3.x), else on a TCP
 * connection of their own whose port the SETUP reply names ("server_port=N", 2.x). The URL's path
 * says what it streams, 25 packets a second: "live/<camera>" a small JPEG picture until TEARDOWN,
 * "playback/<file>" 50 pictures (two seconds of the recording) and then the empty packet that ends a
 * recording, "talk/<camera>" 640 bytes of silence (8 kHz, 16 bits) while it takes the client's voice
 * ("$"-framed RTP). It prints each request but the OPTIONS keep-alives, the first voice it hears and,
 * when the session ends, what it sent and heard; LOG keeps those lines.
 */
public class RtspServer {
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	private static final int PLAYBACK_FRAMES = 50;
	private static byte[] s_picture;
	private static int s_nSession = 0;

	public static ServerSocket start(int port) throws IOException {
		return Main.listen(port, "rtsp", new Main.Connections() {
			public void serve(Socket socket) {
				new RtspServer().serve(socket);
			}
		});
	}

	private OutputStream m_rtsp;
	private volatile OutputStream m_rtp;
	private String m_strPath = "";
	private String m_strSession;
	private volatile boolean m_bPaused, m_bEnded;
	private Thread m_streamer;
	private int m_nSent, m_nHeard, m_nHeardBytes;

	private static void log(String line) {
		LOG.add(line);
		System.out.println("rtsp: " + line);
	}

	private void serve(Socket socket) {
		try {
			m_rtsp = socket.getOutputStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			int first;
			while ((first = in.read()) >= 0) {
				if (first == '$') {
					hear(in);
					continue;
				}
				String[] request = ((char) first + DssPlatform.readLine(in)).split(" ");
				Map<String, String> head = DssPlatform.readHead(in);
				in.skipBytes(head.containsKey("content-length") ? Integer.parseInt(head.get("content-length")) : 0);
				if (!"OPTIONS".equals(request[0])) {
					log(request[0] + " " + request[1] + (head.containsKey("transport") ? " " + head.get("transport") : "")
							+ (head.containsKey("range") ? " Range: " + head.get("range") : ""));
				}
				answer(request[0], request[1], head);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			end();
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** One "$"-framed RTP packet of the client's: its payload is voice. */
	private void hear(DataInputStream in) throws IOException {
		in.readUnsignedByte();
		byte[] packet = new byte[in.readUnsignedShort()];
		in.readFully(packet);
		synchronized (this) {
			if (m_nHeard++ == 0) {
				log(m_strPath + " hears voice");
			}
			m_nHeardBytes += packet.length - 12 - 4 * (packet[0] & 0x0f);
		}
	}

	private void answer(String method, String url, Map<String, String> head) throws IOException {
		String extra = "";
		if ("SETUP".equals(method)) {
			m_strSession = String.valueOf(nextSession());
			m_strPath = url.replaceFirst("^rtsp://[^/]*/", "").replaceFirst("\\?.*", "");
			String transport = head.get("transport");
			if (transport != null && transport.contains("interleaved")) {
				m_rtp = m_rtsp;
			} else {
				transport += ";server_port=" + listenForRtp();
			}
			extra = "Transport: " + transport + "\r\n";
		} else if ("PLAY".equals(method)) {
			m_bPaused = false;
			if (m_streamer == null) {
				m_streamer = new Thread("rtsp stream") {
					public void run() {
						stream();
					}
				};
				m_streamer.start();
			}
		} else if ("PAUSE".equals(method)) {
			m_bPaused = true;
		} else if ("TEARDOWN".equals(method)) {
			end();
		} else if (!"OPTIONS".equals(method)) {
			reply("405 Method Not Allowed", head, "");
			return;
		}
		reply("200 OK", head, extra);
	}

	private void reply(String status, Map<String, String> head, String extra) throws IOException {
		String text = "RTSP/1.0 " + status + "\r\nCSeq: " + head.get("cseq") + "\r\n"
				+ (m_strSession == null ? "" : "Session: " + m_strSession + "\r\n") + extra + "\r\n";
		synchronized (m_rtsp) {
			m_rtsp.write(text.getBytes("ISO-8859-1"));
			m_rtsp.flush();
		}
	}

	/** 2.x: the packets' own connection, on a port of its own; the client's voice comes on it too. */
	private int listenForRtp() throws IOException {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(15000);
		new Thread("rtsp rtp") {
			public void run() {
				try {
					Socket socket = server.accept();
					server.close();
					m_rtp = socket.getOutputStream();
					DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
					while (in.read() == '$') {
						hear(in);
					}
				} catch (IOException e) {
					// closed
				} finally {
					end();
				}
			}
		}.start();
		return server.getLocalPort();
	}

	private void stream() {
		boolean bPlayback = m_strPath.startsWith("playback/");
		byte[] payload = m_strPath.startsWith("talk/") ? new byte[640] : picture();
		long next = System.currentTimeMillis();
		try {
			while (!m_bEnded) {
				next += 40;
				Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
				OutputStream out = m_rtp;
				if (m_bPaused || out == null) {
					continue;
				}
				boolean bLast = bPlayback && m_nSent == PLAYBACK_FRAMES;
				byte[] packet = packet(m_nSent, bLast ? new byte[0] : payload);
				synchronized (out) {
					if (out == m_rtsp) {
						out.write(new byte[] { '$', 0, (byte) (packet.length >> 8), (byte) packet.length });
					}
					out.write(packet);
					out.flush();
				}
				m_nSent++;
				if (bLast) {
					return;
				}
			}
		} catch (Exception e) {
			end();
		}
	}

	/** An RTP packet with the extension whose word is the packet's length. */
	private static byte[] packet(int nSeq, byte[] payload) {
		ByteBuffer buf = ByteBuffer.allocate(20 + payload.length);
		buf.put((byte) 0x90).put((byte) 96).putShort((short) nSeq).putInt(nSeq * 3600).putInt(1);
		buf.putShort((short) 0).putShort((short) 1);
		buf.order(ByteOrder.LITTLE_ENDIAN).putInt(20 + payload.length);
		buf.put(payload);
		return buf.array();
	}

	private static synchronized byte[] picture() {
		if (s_picture == null) {
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(0x30, 0x70, 0xb0));
			g.fillRect(0, 0, 64, 48);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "jpg", jpeg);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			s_picture = jpeg.toByteArray();
		}
		return s_picture;
	}

	private synchronized void end() {
		if (!m_bEnded && m_strSession != null) {
			log(m_strPath + " ended: sent " + m_nSent + " packets, heard " + m_nHeard + " voice packets (" + m_nHeardBytes + " bytes)");
		}
		m_bEnded = true;
	}

	private static synchronized int nextSession() {
		return ++s_nSession;
	}
}
