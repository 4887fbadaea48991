/*
 * Plain stand-in for a camera in set-up mode: the HTTP service it offers on its own hotspot at
 * http://192.168.0.1:8888/wifi (system property camera.url). A POSTed <GET_WIFI_REQ/> gets the
 * networks around the camera (SSID, Security 0 open .. 4 WPA2-PSK, Signal); a <SET_WIFI_REQ> gets
 * Result 0 when its SSID is one of them and a secured one comes with a password, else 1, and the
 * camera keeps the network it was given. It joins no network.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class CameraAp {
	/** The networks the camera sees: SSID, security, signal. */
	static final String[][] NETWORKS = { { "HomeNet", "4", "80" }, { "Cafe", "0", "55" }, { "Lab&Co", "3", "30" } };

	public final HttpServer server;
	/** The network the camera was last set to join, and its password. */
	public volatile String ssid, password;

	/** Starts the camera's service on 127.0.0.1 (port 0: any free port). */
	public static CameraAp start(int port) throws Exception {
		return new CameraAp(port);
	}

	private CameraAp(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wifi", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				int status = 200;
				String reply;
				try {
					Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
					if (req.getTagName().equals("GET_WIFI_REQ")) {
						StringBuilder sb = new StringBuilder("<GET_WIFI_RES><Result>0</Result>");
						for (String[] n : NETWORKS) {
							sb.append("<WifiSSID><SSID>").append(MobileService.escape(n[0])).append("</SSID><Security>").append(n[1])
									.append("</Security><Signal>").append(n[2]).append("</Signal></WifiSSID>");
						}
						reply = sb.append("</GET_WIFI_RES>").toString();
					} else if (req.getTagName().equals("SET_WIFI_REQ")) {
						reply = "<SET_WIFI_RES><Result>" + set(text(req, "SSID"), text(req, "Password")) + "</Result></SET_WIFI_RES>";
					} else {
						throw new IllegalArgumentException(req.getTagName());
					}
				} catch (Exception e) {
					status = 400;
					reply = "<ERROR/>";
				}
				MobileService.reply(exchange, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply);
			}
		});
		server.start();
	}

	private int set(String ssid, String password) {
		for (String[] n : NETWORKS) {
			if (n[0].equals(ssid) && (n[1].equals("0") || password.length() > 0)) {
				this.ssid = ssid;
				this.password = password;
				return 0;
			}
		}
		return 1;
	}

	private static String text(Element e, String name) {
		return e.getElementsByTagName(name).item(0).getTextContent();
	}
}
