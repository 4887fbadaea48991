/*
 * Checked exception for a data direction, built with or without a message.
 */
package com.zendetro.mobile.plugins.http;

public class LawlessDataDirectionException extends Exception {


	private static final long serialVersionUID = 1L;

	public LawlessDataDirectionException() {
		super();
	}

	public LawlessDataDirectionException(String msg) {
		super(msg);
	}

}
