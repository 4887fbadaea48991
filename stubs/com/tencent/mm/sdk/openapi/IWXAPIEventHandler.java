/* Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
