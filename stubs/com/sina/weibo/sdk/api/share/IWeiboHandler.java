/* Stand-in for the Weibo SDK (not served by Maven Central): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	/** Gets what became of a share. */
	interface Response {
		void onResponse(BaseResponse resp);
	}
}
