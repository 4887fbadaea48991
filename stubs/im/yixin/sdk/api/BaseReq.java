/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;

	/** 1: send a message. */
	public abstract int getType();
}
