package com.zendetro.ubap.model;

/** One run of the app: where, on which network, and how long. */
public class RuntimeData extends TimedData {
	private String networkType;

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
