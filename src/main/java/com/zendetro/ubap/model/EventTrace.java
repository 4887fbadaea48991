package com.zendetro.ubap.model;

/** A user's trail of events: the codes of the events started or triggered, each ended by "|". */
public class EventTrace extends BaseData {
	private String trace;

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}
