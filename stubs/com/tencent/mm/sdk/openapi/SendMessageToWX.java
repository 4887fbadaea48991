/* Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 a chat, 1 the moments timeline. */
		public int scene;
	}
}
