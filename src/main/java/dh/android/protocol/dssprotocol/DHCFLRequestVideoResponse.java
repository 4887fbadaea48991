package dh.android.protocol.dssprotocol;

/** Where a stream is: its RTSP URL, the token the URL takes and the stream's session. */
public class DHCFLRequestVideoResponse extends DHCFLResponse {
	public String getRtspUrl() {
		return get("url");
	}

	public String getToken() {
		return get("token");
	}

	public int getSessionId() {
		return getInt("sessionid");
	}
}
