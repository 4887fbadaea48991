/* Stand-in for the Yixin SDK (not served by Maven Central): only the members this app calls. */
package im.yixin.sdk.api;

public class YXMessage {
	/** What a message shares: text, image, music, video or web page. */
	public interface YXMessageData {
	}

	public YXMessageData messageData;
	public String title;
	public String description;
	public String comment;
	public byte[] thumbData;

	public YXMessage() {
	}

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}
}
