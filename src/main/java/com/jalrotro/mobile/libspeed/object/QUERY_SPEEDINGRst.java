/*
 * Result holder for a speeding query: a success flag, an error message and a NetworkInfo. isDone
 * is a boxed Boolean, so it is null until set, and unboxing it then throws.
 */
package com.jalrotro.mobile.libspeed.object;

public class QUERY_SPEEDINGRst {
	private Boolean isDone;
	private String errorMessage;
	private NetworkInfo networkInfo;
	public Boolean getIsDone() {
		return isDone;
	}
	public void setIsDone(Boolean isDone) {
		this.isDone = isDone;
	}
	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}
	public void setNetworkInfo(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
}
