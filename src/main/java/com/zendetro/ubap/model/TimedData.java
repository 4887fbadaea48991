package com.zendetro.ubap.model;

/** A record that opens and closes: when, and how long it ran (ms). */
public class TimedData extends BaseData {
	private long openedTime;
	private long closedTime;
	private long operatingTime;

	public long getOpenedTime() {
		return openedTime;
	}

	public void setOpenedTime(long openedTime) {
		this.openedTime = openedTime;
	}

	public void setClosedTime(long closedTime) {
		this.closedTime = closedTime;
	}

	public void setOperatingTime(long operatingTime) {
		this.operatingTime = operatingTime;
	}
}
