/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

public abstract class BaseResp {
	/** 0 shared, -1 failed, -2 cancelled, -3 not sent, -4 refused. */
	public int errCode;
	public String errStr;
	public String transaction;

	/** The type of the request answered. */
	public abstract int getType();
}
