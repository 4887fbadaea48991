/*
 * Plain stand-in for a STUN server (RFC 5389), the live view's stunIp/stunPort: on UDP 127.0.0.1 it
 * answers each Binding request with the address and port it came from, in XOR-MAPPED-ADDRESS.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public class StunServer {
	static final int MAGIC = 0x2112A442;

	public static DatagramSocket start(int port) throws IOException {
		final DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("stun") {
			@Override
			public void run() {
				byte[] buf = new byte[548];
				while (true) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
						ByteBuffer req = ByteBuffer.wrap(buf, 0, p.getLength());
						if (p.getLength() < 20 || req.getShort(0) != 0x0001 || req.getInt(4) != MAGIC) {
							continue;
						}
						ByteBuffer res = ByteBuffer.allocate(32);
						res.putShort((short) 0x0101).putShort((short) 12).putInt(MAGIC).put(buf, 8, 12);
						res.putShort((short) 0x0020).putShort((short) 8).put((byte) 0).put((byte) 1);
						res.putShort((short) (p.getPort() ^ (MAGIC >>> 16)));
						res.putInt(ByteBuffer.wrap(p.getAddress().getAddress()).getInt() ^ MAGIC);
						socket.send(new DatagramPacket(res.array(), res.position(), p.getSocketAddress()));
					} catch (IOException e) {
						if (socket.isClosed()) {
							return;
						}
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return socket;
	}
}
