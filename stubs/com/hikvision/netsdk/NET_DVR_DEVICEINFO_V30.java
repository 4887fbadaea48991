package com.hikvision.netsdk;

/** Stand-in (Hikvision netsdk, see HCNetSDK): the device information a login fills; the app reads none of it. */
public class NET_DVR_DEVICEINFO_V30 {
}
