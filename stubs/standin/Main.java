package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the stand-in servers named on the command line, each on the port given with it, all on
 * 127.0.0.1: mvn -q compile exec:java -Dexec.args="name=port ...". The README lists the names.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			String name = arg.substring(0, eq);
			int port = Integer.parseInt(arg.substring(eq + 1));
			start(name, port);
			System.out.println(name + " stand-in listening on 127.0.0.1:" + port);
		}
		Thread.currentThread().join();
	}

	static void start(String name, int port) throws Exception {
		switch (name) {
		case "speed": SpeedApi.start(port); break;
		case "soap": MobileService.start(port); break;
		case "ubap": UbapCollector.start(port); break;
		case "hikvision": HikDevice.start(port); break;
		case "dahua": DahuaDevice.start(port); break;
		case "camera": CameraAp.start(port); break;
		case "stun": StunServer.start(port); break;
		case "voice": VoiceServer.start(port); break;
		case "stream": CameraStream.start(port); break;
		case "dss": DssPlatform.start(port); break;
		case "rtsp": RtspServer.start(port); break;
		default:
			throw new IllegalArgumentException("no stand-in named " + name);
		}
	}

	/** What a stand-in does with each connection it takes. */
	interface Connections {
		void serve(Socket socket);
	}

	/**
	 * Listens on 127.0.0.1:port (0: any free port) and serves each connection on a daemon thread of its
	 * own (main() keeps the JVM running).
	 */
	static ServerSocket listen(int port, final String name, final Connections connections) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(name) {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						Thread connection = new Thread(name + " connection") {
							public void run() {
								connections.serve(socket);
							}
						};
						connection.setDaemon(true);
						connection.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server;
	}
}
