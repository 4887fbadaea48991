/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
	/** Registers the app id with Yixin; false without one. */
	boolean registerApp();

	/** Hands a request to Yixin. */
	boolean sendRequest(BaseReq req);

	/** Turns the intent Yixin starts the entry activity with into onResp; false when it carries none. */
	boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}
