package dh.android.protocol.dssprotocol;

/** The reply to a ControlMatrix request: its status alone. */
public class DHCFLControlMatrixResponse extends DHCFLResponse {
}
