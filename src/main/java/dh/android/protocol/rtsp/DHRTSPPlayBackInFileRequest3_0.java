package dh.android.protocol.rtsp;

/** PLAY from a time of the recording: Range "clock=<clock>-". */
public class DHRTSPPlayBackInFileRequest3_0 extends DHRTSPPausePlayRequest3_0 {
	public DHRTSPPlayBackInFileRequest3_0() {
		super(true);
	}

	public void setClock(String clock) {
		setRang("clock=" + clock + "-");
	}
}
