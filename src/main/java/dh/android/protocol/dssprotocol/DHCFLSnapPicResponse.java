package dh.android.protocol.dssprotocol;

/** The reply to a SnapPic request: its status alone. */
public class DHCFLSnapPicResponse extends DHCFLResponse {
}
