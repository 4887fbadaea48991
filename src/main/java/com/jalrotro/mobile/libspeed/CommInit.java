package com.jalrotro.mobile.libspeed;

/**
 * SPEED-OPEN™开放API接口初始化主程序
 * 
 */
public class CommInit {

	/**
	 * @param appid 网站申请的appid
	 * @param appsecure 网站申请的appSecure
	 */
	public static void init(String appid, String appsecure){
		// These values are read by every request's auth header and app id, so init must run before
		// any CommFunction call.
		CommPackage.APP_ID = appid;
		CommPackage.APP_SECURE = appsecure;
	}
	
}
