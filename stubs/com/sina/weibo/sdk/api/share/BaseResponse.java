/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 shared; anything else did not share, errMsg says why. */
	public int errCode;
	public String errMsg;
	public String transaction;
}
