/*
 * Plain stand-in for the voice file server of the live view's talkback (voiceBaseUrl, e.g.
 * http://127.0.0.1:8905/): "tykdFtpServer/ftpsvr/uploadFtpFile.action" takes a form with fileID and
 * fileContent (the file in Base64), keeps the file in memory and answers
 * {"result":"0","fileID":...,"fileURL":...}, or {"result":"1"} when no file could be read; the camera
 * fetches the file from fileURL ("tykdFtpServer/files/<fileID>").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class VoiceServer {
	public static HttpServer start(int port) throws Exception {
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		server.createContext("/tykdFtpServer/ftpsvr/uploadFtpFile.action", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				String reply = "{\"result\":\"1\"}";
				try {
					// the app's field names are plain words, which SpeedApi.form need not decode
					Map<String, String> form = SpeedApi.form(new String(SpeedApi.readAll(ex.getRequestBody()), "UTF-8"));
					String id = form.get("fileID");
					byte[] content = Base64.getDecoder().decode(form.get("fileContent"));
					if (id != null && id.matches("[\\w.-]+") && content.length > 0) {
						synchronized (files) {
							files.put(id, content);
						}
						reply = "{\"result\":\"0\",\"fileID\":\"" + id + "\",\"fileURL\":\"http://127.0.0.1:" + server.getAddress().getPort()
								+ "/tykdFtpServer/files/" + id + "\"}";
						System.out.println("voice: " + id + " (" + content.length + " bytes) from " + form.get("devID"));
					}
				} catch (Exception e) {
					// no readable file: result 1
				}
				send(ex, 200, reply.getBytes());
			}
		});
		server.createContext("/tykdFtpServer/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				byte[] file;
				synchronized (files) {
					file = files.get(ex.getRequestURI().getPath().substring("/tykdFtpServer/files/".length()));
				}
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange ex, int status, byte[] body) {
		try {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}
}
