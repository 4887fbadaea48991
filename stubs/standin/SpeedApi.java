package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the network speed-up and carrier billing API that libspeed's CommFunction calls
 * (system property speed.url, e.g. https://127.0.0.1:8443/api/mobile/). It speaks HTTPS with the
 * self-signed certificate that the build makes with keytool (target/speed.p12), which runs and
 * tests trust through javax.net.ssl.trustStore. Speed-ups live in memory. A purchase stays unpaid:
 * its confirmation answers an error unless a test has called setPaid(true).
 */
public class SpeedApi implements HttpHandler {
	static final String KEYSTORE = "target/speed.p12";
	static final String PASSWORD = "standin";
	static final String USER_NUM = "13800138000";

	private static volatile boolean paid;
	private final Map<String, Map<String, String>> speedings = new HashMap<String, Map<String, String>>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger();

	public static HttpsServer start(int port) throws Exception {
		char[] pw = PASSWORD.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(KEYSTORE);
		try {
			ks.load(in, pw);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/mobile/", new SpeedApi());
		server.start();
		return server;
	}

	/** Only a test calls this: the billing then accepts confirmations as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void handle(HttpExchange ex) {
		try {
			String page = ex.getRequestURI().getPath().substring("/api/mobile/".length());
			String method = ex.getRequestMethod();
			String text = new String(readAll(ex.getRequestBody()), "UTF-8");
			boolean json = text.startsWith("{");
			String answer;
			if (ex.getRequestHeaders().getFirst("X-Application-Auth") == null) {
				answer = error("missing X-Application-Auth");
			} else {
				synchronized (this) {
					answer = answer(method, page, json ? json(text) : form(text));
				}
			}
			byte[] out = answer.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private String answer(String method, String page, Map<String, String> in) {
		String subscriber = in.containsKey("imsi") ? in.get("imsi") : in.get("private_info");
		if (page.startsWith("speeding/")) {
			String id = page.substring("speeding/".length());
			Map<String, String> s = speedings.get(id);
			if (s == null) {
				return error("no speed-up with id '" + id + "'");
			}
			if (method.equals("DELETE")) {
				speedings.remove(id);
				return result("speeed_id", id);
			}
			return result("speeed_id", id, "level", s.get("level"), "duration", s.get("duration"), "max_volume", s.get("max_volume"));
		}
		if (subscriber == null) {
			return error("imsi or private_info is required");
		}
		if (page.equals("user_num")) {
			return result("user_num", USER_NUM);
		}
		if (page.equals("speeding")) {
			if (in.get("product_id") == null) {
				return error("product_id is required");
			}
			String id = "SP" + ids.incrementAndGet();
			speedings.put(id, in);
			return result("speeed_id", id);
		}
		if (page.equals("payment/password")) {
			passwords.put(subscriber, in.get("password"));
			return result("done", "True");
		}
		if (page.equals("payment/confirm")) {
			return paid ? result("done", "True") : error("未支付");
		}
		if (page.equals("payment")) {
			// The step each payment type asks of the user next (the states of CommParser.getErrorState).
			String type = in.get("type");
			String state = type.equals("0") ? "0" : type.equals("1") ? "6" : type.equals("2") || type.equals("4") ? "5"
					: type.equals("3") ? (passwords.containsKey(subscriber) ? "4" : "3") : null;
			if (state == null) {
				return error("unknown payment type " + type);
			}
			return result("payment_id", in.get("payment_id"), "user_id", in.get("user_id"), "total_fee", in.get("total_fee"),
					"type", type, in.containsKey("imsi") ? "imsi" : "private_info", subscriber, "sp_name", "speed stand-in",
					"state", state, "user_num", USER_NUM, "confirmURL", "payment/confirm", "time1", in.get("time1"));
		}
		return error("no page " + page);
	}

	/** A "name=value&..." form; the values are URL-decoded, the names taken as they are. */
	static Map<String, String> form(String text) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	/** The string fields at the top of a flat JSON object (enough for the app's payment bodies). */
	private static Map<String, String> json(String text) {
		Map<String, String> m = new HashMap<String, String>();
		Matcher mat = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(text);
		while (mat.find()) {
			if (!m.containsKey(mat.group(1))) {
				m.put(mat.group(1), mat.group(2).replace("\\/", "/").replace("\\\"", "\""));
			}
		}
		return m;
	}

	private static String result(String... pairs) {
		StringBuilder sb = new StringBuilder("{\"result\":{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		}
		return sb.append("}}").toString();
	}

	private static String error(String message) {
		return "{\"error\":{\"message\":" + quote(message) + "}}";
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
