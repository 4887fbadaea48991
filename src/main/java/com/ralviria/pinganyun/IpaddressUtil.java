/*
 * Reports network state: whether the Wi-Fi network is connected, whether the active network is
 * mobile LTE, and the first non-loopback IPv4 address across the device's network interfaces.
 * isWifi and isFourInfo read from ConnectivityManager through the Activity. getLocalHostIp walks
 * NetworkInterface and needs no Context.
 */
package com.ralviria.pinganyun;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpaddressUtil {
	// 判断是否是 Wifi
		public static boolean isWifi(Activity activity) {
			// Asks for the Wi-Fi network specifically rather than the active one, so this can be
			// true while mobile data carries the traffic. A device with no Wi-Fi network info gets
			// null here and returns false.
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				return wifiNetworkInfo.isConnected();
			}
			return false;
		}

		// 判断是否4g
		public static boolean isFourInfo(Activity activity) {
			// Only LTE counts: other mobile subtypes, Wi-Fi, or having no active network all
			// return false.
			ConnectivityManager connManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
				return true;
			}
			return false;
		}

	    /**  
	     * 获取当前ip地址  
	     */  
	    public static String getLocalHostIp()    {    
	    	// Returns the first matching address in interface enumeration order. It returns this
	    	// empty string when none is found or the interface list cannot be read.
	    	String ipaddress = "";    
				try {    
					Log.d("iaap", "0");
				    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
					Log.d("iaap", "1");
					        // 遍历所用的网络接口 
					        while (en.hasMoreElements()) {     
					        	Log.d("iaap", "2");
					            
					        	NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip 
					        	Log.d("iaap", "3");
					            
					        	Enumeration<InetAddress> inet = nif.getInetAddresses(); 
					        	Log.d("iaap", "4");
					        	
					        	// 遍历每一个接口绑定的所有ip   
					        	while(inet.hasMoreElements()) {  
					        		Log.d("iaap", "5");
					        		InetAddress ip = inet.nextElement(); 
					        		Log.d("iaap", "6");
					        		// Loopback and all IPv6 addresses are skipped, so an interface
					        		// with only IPv6 addresses contributes nothing.
					        		if(!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
					        			Log.d("iaap", "7");
					            		ipaddress = ip.getHostAddress();    
					            		Log.d("iaap", "8");
					            		return ipaddress;    
					            	} 
					        	} 
					        } 
					    }catch (SocketException e)    {    
					        e.printStackTrace();    
					    } 
					Log.d("iaap", "9");
					return ipaddress;     
				
	    }    
	
	
}
