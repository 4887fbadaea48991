package com.zendetro.ubap.model;

/** A visit to a page; quit tells that it ended because the app closed. */
public class PageData extends TimedData {
	private String pageCode;
	private boolean quit;

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public void setQuit(boolean quit) {
		this.quit = quit;
	}
}
