package dh.android.protocol.dssprotocol;

/** The reply to a Ptz request: its status alone. */
public class DHCFLPtzResponse extends DHCFLResponse {
}
