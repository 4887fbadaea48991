/*
 * Result holder for a speeding request: a success flag, the returned speeed_id and an error
 * message. isDone is a boxed Boolean that stays null until set, and the id field keeps the three-e
 * spelling of the response key.
 */
package com.jalrotro.mobile.libspeed.object;

public class SPEEDINGRst {
	private Boolean isDone;
	private String speeed_id;
	private String errorMessage;
	public Boolean getIsDone() {
		return isDone;
	}
	public void setIsDone(Boolean isDone) {
		this.isDone = isDone;
	}
	public String getSpeeed_id() {
		return speeed_id;
	}
	public void setSpeeed_id(String speeed_id) {
		this.speeed_id = speeed_id;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
