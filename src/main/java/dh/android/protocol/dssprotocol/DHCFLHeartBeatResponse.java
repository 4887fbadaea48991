package dh.android.protocol.dssprotocol;

/** The reply to a HeartBeat request: its status alone. */
public class DHCFLHeartBeatResponse extends DHCFLResponse {
}
