package dh.android.protocol.dssprotocol;

/** 3.x: the recordings of a camera, with the user and the card number. */
public class DHCFLQueryRecordRequest3_0 extends DHCFLQueryRecordRequest {

	public void setUserID(int userID) {
		put("userid", userID);
	}

	public void setCardInfo(String cardInfo) {
		put("cardinfo", cardInfo);
	}
}
