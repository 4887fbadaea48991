package com.zendetro.stun;

/**
 * What a STUN binding found: the local address the request went from and the public address the
 * server saw it come from ("" and 0 when no server answered).
 */
public class DiscoveryInfo {
	private final String localIpAddress;
	private final int localPort;
	private String publicIpAddress = "";
	private int publicPort;

	DiscoveryInfo(String localIpAddress, int localPort) {
		this.localIpAddress = localIpAddress;
		this.localPort = localPort;
	}

	void setPublic(String ipAddress, int port) {
		publicIpAddress = ipAddress;
		publicPort = port;
	}

	public String getLocalIpAddress() {
		return localIpAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	public String getPublicIpAddress() {
		return publicIpAddress;
	}

	public int getPublicPort() {
		return publicPort;
	}
}
