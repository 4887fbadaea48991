package dh.android.protocol.dssprotocol;

/** The reply to a StopVideo request: its status alone. */
public class DHCFLStopVideoResponse extends DHCFLResponse {
}
