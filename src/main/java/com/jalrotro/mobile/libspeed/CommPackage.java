/*
 * Holds the speed library's process-wide static settings: credentials, request header values,
 * endpoint strings and JSON key names. It also has helpers to check an IP string, build a UTC
 * timestamp and make an MD5 auth digest. As an Application subclass it captures the application
 * context when the platform creates it. CommParser looks up response fields by these key constants
 * and writes TIME1_VALUE, so these statics are state shared across the library.
 */
package com.jalrotro.mobile.libspeed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import cmcc.js.rdc.common.cipher.MD5;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommPackage extends Application{
	/**
	 * Set in onCreate; it stays null until the platform has created this Application.
	 */
	public static Context context ;
	public static String APP_ID="";
	/**
	 * getAuth concatenates APP_ID and then APP_SECURE at call time, so both must be assigned
	 * before a digest is requested.
	 */
	public static String APP_SECURE="";
	public static String Accept="application/vnd.ACCELERATION+json;version=20150701";
	public static String SPEEDING_ID ="";
	/**
	 * Overwritten by CommParser.getPaymentItem with the time1 value of the latest payment response
	 * that carried one.
	 */
	public static String TIME1_VALUE="";
	
	
	public static final String URL_BASE = " https://api.acceleration.example/api/mobile/";
	public static final String SERVER_PASSWORD = " https://api.acceleration.example/api/mobile/payment/password";
	public static final String SERVER_PAYMENT = " https://api.acceleration.example/api/mobile/payment";
	public static final String SERVER_PAYMENT_CONFIRM = " https://api.acceleration.example/api/mobile/payment/confirm";
	public static final String SERVER_SPEEDING = " https://api.acceleration.example/api/mobile/speeding";
	public static final String SERVER_USER_NUM = " https://api.acceleration.example/api/mobile/user_num";
	
	/**
	 * JSON key names; CommParser reads response fields by these exact strings.
	 */
	public static final String USER_ID="user_id";
	public static final String PASSWORD="password";
	public static final String IMSI="imsi";
	public static final String PAYMENT_ID="payment_id";
	public static final String TOTAL_FEE="total_fee";
	public static final String TYPE="type";
	public static final String PRODUCT_ID="product_id";
	public static final String PRIVATE_INFO="private_info";
	public static final String PRODUCT_NUM="product_num";
	public static final String TOOLS_ID="tools_id";
	public static final String SIGLE_FEE="sigle_fee";
	public static final String TIME1="time1";
	public static final String TIME2="time2";
	public static final String LEVEL="level";
	public static final String DURATION="duration";
	public static final String MAX_VOLUME="max_volume";
	public static final String PRODUCT_NAMES="product_names";
	public static final String GOODS_RECORD="goods_record";
	
	public static final String SERVER_PAGE_USER_NUM="user_num";
	public static final String SERVER_PAGE_PASSWORD="password";
	public static final String SERVER_PAGE_PAYMENT="payment";
	public static final String SERVER_PAGE_PAYMENT_CONFIRM="confirm";
	public static final String SERVER_PAGE_SPEEDING="speeding";
	
public static boolean isIP(String IP) {
		boolean b = false;
		if (IP.length() >= 7 && IP.length() <= 15 && !"".equals(IP)) {
			String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			Pattern pat = Pattern.compile(rexp);
			Matcher mat = pat.matcher(IP);
			b = mat.find();
		}
		return b;
	}
	@SuppressLint("SimpleDateFormat")
	public static String getUTC(){
		Calendar cal = Calendar.getInstance();    
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);    
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);     
		cal.add(java.util.Calendar.MILLISECOND, - (zoneOffset + dstOffset));   
		Date date = new Date(cal.getTimeInMillis());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		return df.format(date);
	}
	/**
	 * Hashes APP_ID, APP_SECURE and the given timestamp joined in that order, using the bytes of
	 * the platform default charset.
	 */
	public static String getAuth(String UTC){
		String string = APP_ID+APP_SECURE+UTC;
		return MD5.toMd5(string.getBytes());
	}
	@Override
	public void onCreate() {
		super.onCreate();
		CommPackage.context=getApplicationContext();
	}
}
