package dh.android.protocol.dssprotocol;

/** The reply to a StopPlayBack request: its status alone. */
public class DHCFLStopPlayBackResponse extends DHCFLResponse {
}
