package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): the device's channels, as NET_DVR_GET_IPPARACFG_V40 answers them. */
public class NET_DVR_IPPARACFG_V40 {
	public int dwAChanNum;
	public int dwStartDChan;
}
