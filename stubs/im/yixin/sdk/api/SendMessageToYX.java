/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

public class SendMessageToYX {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public YXMessage message;
		/** 0 a chat, 1 the timeline. */
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return TYPE;
		}
	}
}
