/*
 * Plain stand-in for the mobile SOAP service that the app reaches through WsUtil (system property
 * ws.url). It answers each "<op>Req" SOAP 1.1 request with "<op>Res" in the request's namespace:
 * Result 0 for every operation, with these rules: addDev binds a device to the first account
 * that adds it (later accounts get Result 6 and BindAccount), getDeviceStatus gives 1 (online)
 * for a bound device and 0 otherwise, getPlayUrlHX gives the three play URLs of the device, on the
 * camera stream's address (setting camera.addr, 127.0.0.1 by default; the local one as the player
 * reads it, rtsp://addr/device). The devices listed in the
 * system property soap.devices ("id:code,...") must be added with their code (Result 4 otherwise);
 * others are taken with any code. It reaches no camera. Any other request gets a SOAP fault. Each
 * operation answered is printed and kept in calls.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MobileService {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Each operation answered, with its fields: "ptzControl {Account=..., ...}". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** Starts the service on 127.0.0.1 (port 0: any free port); its URL is the server's address. */
	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final Map<String, String> owners = new HashMap<String, String>();
		final Map<String, String> codes = new HashMap<String, String>();
		for (String device : System.getProperty("soap.devices", "").split(",")) {
			if (device.indexOf(':') > 0) {
				codes.put(device.substring(0, device.indexOf(':')), device.substring(device.indexOf(':') + 1));
			}
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				int status = 200;
				String reply;
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setNamespaceAware(true);
					Element env = f.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
					// The request element, then every element inside it (nested ones too), in order.
					NodeList all = ((Element) env.getElementsByTagNameNS(ENV, "Body").item(0)).getElementsByTagName("*");
					Element req = (Element) all.item(0);
					String name = req.getLocalName();
					if (!name.endsWith("Req")) {
						throw new IllegalArgumentException("no operation " + name);
					}
					Map<String, String> in = new HashMap<String, String>();
					for (int i = 1; i < all.getLength(); i++) {
						in.put(all.item(i).getLocalName(), all.item(i).getTextContent());
					}
					String op = name.substring(0, name.length() - 3);
					reply = envelope("<ns1:" + op + "Res xmlns:ns1=\"" + req.getNamespaceURI() + "\">"
							+ fields(answer(op, in, owners, codes)) + "</ns1:" + op + "Res>");
				} catch (Exception e) {
					status = 500;
					reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
							+ "</faultstring></soap:Fault>");
				}
				reply(exchange, status, reply);
			}
		});
		server.start();
		return server;
	}

	/** Sends an XML answer. */
	static void reply(HttpExchange exchange, int status, String xml) {
		try {
			byte[] body = xml.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	static Map<String, String> answer(String op, Map<String, String> in, Map<String, String> owners, Map<String, String> codes) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		String dev = in.get("DevID");
		String call = op + " " + new TreeMap<String, String>(in);
		calls.add(call);
		System.out.println("soap: " + call);
		out.put("Result", "0");
		synchronized (owners) {
			if (op.equals("addDev")) {
				out.put("ApFlag", "Y");
				if (codes.containsKey(dev) && !codes.get(dev).equals(in.get("DevKey"))) {
					out.put("Result", "4");
				} else if (owners.containsKey(dev)) {
					out.put("Result", "6");
					out.put("BindAccount", owners.get(dev));
				} else {
					owners.put(dev, in.get("Account"));
				}
			} else if (op.equals("getDeviceStatus")) {
				out.put("Result", owners.containsKey(dev) ? "1" : "0");
			}
		}
		if (op.equals("getPlayUrlHX")) {
			String device = System.getProperty("camera.addr", "127.0.0.1") + "/" + dev;
			String path = device + "/" + in.get("ChannelNo") + "/" + in.get("StreamType");
			out.put("DirectPlayUrl", "rtsp://" + path);
			out.put("RelayPlayUrl", "rtsp://relay." + path);
			out.put("LocalPlayUrl", "rtsp://" + device);
		}
		return out;
	}

	private static String fields(Map<String, String> values) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		return sb.toString();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
