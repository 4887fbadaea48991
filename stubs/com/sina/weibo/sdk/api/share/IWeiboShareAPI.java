/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	/** Registers the app key with Weibo; false without one. */
	boolean registerApp();

	/** Hands a share to Weibo. */
	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	/** Turns the intent Weibo returns to the app with into onResponse; false when it carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
