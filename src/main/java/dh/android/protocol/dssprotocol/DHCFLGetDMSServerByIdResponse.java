package dh.android.protocol.dssprotocol;

/** 3.x: the id of the DMS that serves the device asked about. */
public class DHCFLGetDMSServerByIdResponse extends DHCFLResponse {
	public String getDMSId() {
		return get("dmsid");
	}
}
