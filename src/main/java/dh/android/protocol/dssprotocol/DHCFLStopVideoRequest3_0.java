package dh.android.protocol.dssprotocol;

/** 3.x: ends the live stream of a session and its plan. */
public class DHCFLStopVideoRequest3_0 extends DHCFLStopVideoRequest {

	public void setPlanID(String planID) {
		put("planid", planID);
	}
}
