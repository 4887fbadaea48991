/* Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/** Hands a request to WeChat. */
	boolean sendReq(BaseReq req);

	/** Turns the intent WeChat starts the entry activity with into onResp; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
