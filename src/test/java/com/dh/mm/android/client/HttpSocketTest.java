package com.dh.mm.android.client;

import dh.android.protocol.dssprotocol.Operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What arrives on a client's connection is split into the platform's messages. */
@RunWith(RobolectricTestRunner.class)
public class HttpSocketTest {
	@Test
	public void splitsMessagesKeepsAPartOneAndTellsItsProgress() throws Exception {
		final List<String> heard = new ArrayList<String>();
		HttpSocket socket = new HttpSocket();
		socket.setClient(new Client() {
			@Override
			public int onOperation(Operation operation) {
				heard.add(operation.getCommand() + ":" + operation.getPDU().getSequence());
				return 0;
			}

			@Override
			public int onParseProgress(int nCurDataLen, int nTotalDataLen) {
				heard.add(nCurDataLen + "/" + nTotalDataLen);
				return 0;
			}
		});
		String body = "session=8&userid=1&version=3.0";
		byte[] stream = ("HTTP/1.1 200 OK\r\nCFL_Asynch: operation=cuHeartbeat&sequence=5&\r\nContent-Length: 0\r\n\r\n"
				+ "HTTP/1.1 200 OK\r\nCFL_Asynch: operation=cuLogin&sequence=6&\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
				.getBytes("ISO-8859-1");
		int first = stream.length - 20;
		int left = socket.onData(0, stream, first);
		assertEquals("[6:5, " + (body.length() - 20) + "/" + body.length() + "]", heard.toString());
		assertEquals(0, socket.onData(0, Arrays.copyOfRange(stream, first - left, stream.length), left + 20));
		assertEquals("[6:5, " + (body.length() - 20) + "/" + body.length() + ", 2:6]", heard.toString());
	}
}
