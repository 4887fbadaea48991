package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): what a real-time stream asks for. */
public class NET_DVR_CLIENTINFO {
	public int lChannel;
	/** Top bit set: the sub stream, else the main stream. */
	public int lLinkMode;
	public String sMultiCastIP;
}
