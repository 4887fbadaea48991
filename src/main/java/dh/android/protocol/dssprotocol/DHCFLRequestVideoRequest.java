package dh.android.protocol.dssprotocol;

/** 2.x: asks for a channel's live stream in the same form as 3.0. */
public class DHCFLRequestVideoRequest extends DHCFLRequestVideoRequest3_0 {
}
