/* Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** What became of a request. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
