package dh.android.protocol.dssprotocol;

/** 3.x: the organisation tree, in the form of the 2.x organisation file; its devices carry their ids. */
public class DHCFLGetOrgTreeResponse extends DHCFLGetFileResponse {
}
