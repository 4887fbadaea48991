package dh.android.protocol.dssprotocol;

/** Where a playback stream is, as for a live one. */
public class DHCFLStartPlayBackResponse extends DHCFLRequestVideoResponse {
}
