package com.jalrotro.mobile.libspeed.object;

/**
 * Result of a user number query: the number, or the error message.
 */
public class USER_NUMRst {
	private String user_num;
	private String errorMessage;
	public String getUser_num() {
		return user_num;
	}
	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
