package com.zendetro.stun;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Random;

/**
 * A STUN Binding (RFC 5389) over UDP: asks a server at which public address and port it sees this
 * client.
 */
public class StunClient {
	private static final int MAGIC = 0x2112A442;
	private static final int TRIES = 3;
	private static final int WAIT_MS = 500;

	private final String host;
	private final int port;

	public StunClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Sends a Binding request from localAddress (null: any) up to three times, half a second apart,
	 * and reads the mapped address from the answer; with no answer the public address stays "".
	 */
	public DiscoveryInfo binding(InetAddress localAddress) throws IOException {
		DatagramSocket socket = new DatagramSocket(0, localAddress);
		try {
			socket.connect(InetAddress.getByName(host), port);
			socket.setSoTimeout(WAIT_MS);
			byte[] id = new byte[12];
			new Random().nextBytes(id);
			byte[] request = ByteBuffer.allocate(20).putShort((short) 0x0001).putShort((short) 0).putInt(MAGIC).put(id).array();
			DiscoveryInfo info = new DiscoveryInfo(socket.getLocalAddress().getHostAddress(), socket.getLocalPort());
			byte[] buf = new byte[548];
			for (int i = 0; i < TRIES; i++) {
				socket.send(new DatagramPacket(request, request.length));
				try {
					DatagramPacket answer = new DatagramPacket(buf, buf.length);
					socket.receive(answer);
					if (read(ByteBuffer.wrap(buf, 0, answer.getLength()), id, info)) {
						break;
					}
				} catch (SocketTimeoutException e) {
					// sent again
				} catch (PortUnreachableException e) {
					break;
				}
			}
			return info;
		} finally {
			socket.close();
		}
	}

	/** Reads a Binding success answer to this request: its (XOR-)MAPPED-ADDRESS, IPv4. */
	private static boolean read(ByteBuffer answer, byte[] id, DiscoveryInfo info) throws IOException {
		if (answer.limit() < 20 || answer.getShort(0) != 0x0101 || answer.getInt(4) != MAGIC) {
			return false;
		}
		for (int i = 0; i < id.length; i++) {
			if (answer.get(8 + i) != id[i]) {
				return false;
			}
		}
		for (int at = 20; at + 4 <= answer.limit();) {
			int type = answer.getShort(at) & 0xffff;
			int length = answer.getShort(at + 2) & 0xffff;
			if ((type == 0x0001 || type == 0x0020) && length >= 8 && at + 12 <= answer.limit() && answer.get(at + 5) == 1) {
				int xor = type == 0x0020 ? MAGIC : 0;
				int mappedPort = (answer.getShort(at + 6) ^ (xor >>> 16)) & 0xffff;
				byte[] address = ByteBuffer.allocate(4).putInt(answer.getInt(at + 8) ^ xor).array();
				info.setPublic(InetAddress.getByAddress(address).getHostAddress(), mappedPort);
				return true;
			}
			at += 4 + (length + 3) / 4 * 4;
		}
		return false;
	}
}
