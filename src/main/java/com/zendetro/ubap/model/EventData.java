package com.zendetro.ubap.model;

/** An event: started and ended, or triggered once (no duration). */
public class EventData extends TimedData {
	private String eventCode;

	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}
}
