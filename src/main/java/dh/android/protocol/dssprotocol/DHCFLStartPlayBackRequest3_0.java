package dh.android.protocol.dssprotocol;

/** 3.x: the stream of a recording, with the user. */
public class DHCFLStartPlayBackRequest3_0 extends DHCFLStartPlayBackRequest {

	public void setUserID(int userID) {
		put("userid", userID);
	}
}
