package dh.android.protocol.dssprotocol;

/** The reply to a CancelGrant request: its status alone. */
public class DHCFLCancelGrantResponse extends DHCFLResponse {
}
