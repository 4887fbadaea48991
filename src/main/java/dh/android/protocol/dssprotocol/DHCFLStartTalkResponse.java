package dh.android.protocol.dssprotocol;

/** Where a talk stream is, as for a live one, and its audio: sample rate, bits, type. */
public class DHCFLStartTalkResponse extends DHCFLRequestVideoResponse {
	public int getAuSampleRate() {
		return getInt("samplerate");
	}

	public int getAudiobit() {
		return getInt("audiobit");
	}

	public int getAutiotype() {
		return getInt("audiotype");
	}
}
