package com.zendetro.stun;

import java.net.DatagramSocket;

import org.junit.Test;

import standin.StunServer;

import static org.junit.Assert.assertEquals;

public class StunClientTest {
	@Test
	public void bindingReadsTheMappedAddressAndIsEmptyWithoutAnAnswer() throws Exception {
		DatagramSocket server = StunServer.start(0);
		int port = server.getLocalPort();
		DiscoveryInfo found = new StunClient("127.0.0.1", port).binding(null);
		assertEquals("127.0.0.1", found.getPublicIpAddress());
		assertEquals(found.getLocalPort(), found.getPublicPort());
		server.close();

		DiscoveryInfo none = new StunClient("127.0.0.1", port).binding(null);
		assertEquals("", none.getPublicIpAddress());
		assertEquals(0, none.getPublicPort());
	}
}
