package dh.android.protocol.dssprotocol;

/** The reply to a Logout request: its status alone. */
public class DHCFLLogoutResponse extends DHCFLResponse {
}
