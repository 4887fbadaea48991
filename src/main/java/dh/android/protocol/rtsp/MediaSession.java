package dh.android.protocol.rtsp;

/** An RTSP session that plays a stream (MediaSession2_2 or MediaSession3_0, by platform version). */
public abstract class MediaSession {
	public int Play(String strURL) {
		return Play(strURL, (String) null);
	}

	public abstract int Play(String strURL, String clock);

	public abstract int Play(String strURL, String url, String clock);

	public abstract int Stop();

	public abstract int Stop(String url);

	public abstract int pausePlay(boolean isPlay);

	public abstract int move(String clock);

	public abstract int move(int rangBegin);

	public abstract int heartbeat();

	public abstract int sendVoiceData(byte[] data, int nLen);
}
