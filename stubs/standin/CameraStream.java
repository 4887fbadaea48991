/*
 * Plain stand-in for a camera's live media stream (the player's local, direct and relay play URLs):
 * it listens on 127.0.0.1 and sends each connection 1 KB frames, 25 a second, each beginning with
 * its number, until the player closes the connection. The libvlc stand-in reads them.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

public class CameraStream {
	public static ServerSocket start(int port) throws IOException {
		return Main.listen(port, "camera", new Main.Connections() {
			public void serve(Socket socket) {
				send(socket);
			}
		});
	}

	static void send(Socket s) {
		byte[] frame = new byte[1024];
		try {
			OutputStream out = s.getOutputStream();
			for (int n = 0;; n++) {
				ByteBuffer.wrap(frame).putInt(n);
				out.write(frame);
				Thread.sleep(40);
			}
		} catch (Exception e) {
			// the player went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
