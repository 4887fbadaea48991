/*
 * Turns raw JSON response strings into plain values and holder objects. Each response is read as
 * an envelope with a top-level result or error object. Each method parses the string afresh,
 * catches any exception, prints its stack trace and returns a default instead of throwing. getSTA
 * tells success from failure, getErrorMessage and getErrorState give text for failures, and the
 * other methods pull fields out of the result object. getPaymentItem also writes time1 into
 * CommPackage.TIME1_VALUE.
 */
package com.jalrotro.mobile.libspeed;

import com.jalrotro.mobile.libspeed.object.GoodsRecord;
import com.jalrotro.mobile.libspeed.object.NetworkInfo;
import com.jalrotro.mobile.libspeed.object.PaymentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommParser {
	/**
	 * Returns 1 when the top-level object has a result key, even if error is also present. Returns
	 * 0 for an error-only object, an object with neither key, or text that is not valid JSON.
	 */
	public static int getSTA(String sj){
		int result = 0;
		try{
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				result = 1;
			}else if(j.has("error")){
				result = 0;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Keeps "unknown error" when the text is not JSON, has no error key, or that object lacks
	 * message. If error is not an object, getJSONObject throws and the fallback is kept.
	 */
	public static String getErrorMessage(String sj){
		String result = "unknown error";
		try{
			JSONObject j = new JSONObject(sj);
			if (j.has("error")) {
				j = j.getJSONObject("error");
				if (j.has("message")) {
					result = j.getString("message");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Maps a state code string, such as a payment's state field, to Chinese display text. For
	 * example, "3" means the user must set a password and "5" means SMS verification is needed;
	 * any other code gives the unknown-error text. A null argument throws NullPointerException,
	 * which is not caught here.
	 */
	public static String getErrorState(String s1){
		String result = "未知错误";
		if (s1.equals("0")) {
			result = "已出单，未支付";
		}else if (s1.equals("1")) {
			result = "已支付";
		}else if (s1.equals("2")) {
			result = "商品已变更，不能支付";
		}else if (s1.equals("3")) {
			result = "需要设置用户密码";
		}else if (s1.equals("4")) {
			result = "需要输入密码";
		}else if (s1.equals("5")) {
			result = "需要短信验证";
		}else if (s1.equals("6")) {
			result = "需要输入手机号码后四位";
		}
		return result;
	}
	/**
	 * Returns null unless result.user_num exists.
	 */
	public static String getUserNum(String sj){
		String s = null;
		try {
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				j = j.getJSONObject("result");
				if (j.has("user_num")) {
					s = j.getString("user_num");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**获取加速ID
	 */
	public static String getSpeedingId(String sj){
		String s = null;
		try {
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				j = j.getJSONObject("result");
				if (j.has("speeed_id")) {
					s = j.getString("speeed_id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**获取网络加速的信息
	 */
	public static NetworkInfo getSpeedingDuration(String sj){
		NetworkInfo s = null;
		try {
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				j = j.getJSONObject("result");
				s = new NetworkInfo();
				if (j.has("speeed_id")) {
					s.setSpeeed_id(j.getString("speeed_id"));
				}
				if (j.has("duration")) {
					s.setDuration(Integer.parseInt(j.getString("duration")));
				}
				if (j.has("level")) {
					s.setLevel(Integer.parseInt(j.getString("level")));
				}
				if (j.has("max_volume")) {
					s.setMax_volume(Integer.parseInt(j.getString("max_volume")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**获取支付确认
	 */
	public static String getPaymentConfirm(String sj){
		String s = null;
		try {
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				j = j.getJSONObject("result");
				if (j.has("done")) {
					s = j.getString("done");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**获取支付信息
	 */
	public static PaymentItem getPaymentItem(String sj){
		PaymentItem item = new PaymentItem();
		try {
			JSONObject j = new JSONObject(sj);
			if (j.has("result")) {
				j = j.getJSONObject("result");
				if (j.has(CommPackage.PAYMENT_ID)) {
					item.setPAYMENT_ID(j.getString(CommPackage.PAYMENT_ID));
				}
				if (j.has(CommPackage.USER_ID)) {
					item.setUSER_ID(j.getString(CommPackage.USER_ID));
				}
				if (j.has(CommPackage.TOTAL_FEE)) {
					item.setTOTAL_FEE(j.getString(CommPackage.TOTAL_FEE));
				}
				if (j.has(CommPackage.TYPE)) {
					item.setTYPE(j.getString(CommPackage.TYPE));
				}
				if (j.has(CommPackage.PRIVATE_INFO)) {
					item.setPRIVATE_INFO(j.getString(CommPackage.PRIVATE_INFO));
				}
				if (j.has(CommPackage.IMSI)) {
					item.setIMSI(j.getString(CommPackage.IMSI));
				}
				if (j.has("sp_name")) {
					item.setSP_NAME(j.getString("sp_name"));
				}
				if (j.has("state")) {
					item.setSTATE(j.getString("state"));
				}
				if (j.has("user_num")) {
					item.setUSER_NUM(j.getString("user_num"));
				}
				if (j.has("confirmURL")) {
					item.setCONFIRM_URL(j.getString("confirmURL"));
				}
				if (j.has(CommPackage.TIME1)) {
					item.setTIME1(j.getString(CommPackage.TIME1));
					// The shared static keeps the latest time1 so other code can read it without
					// holding this item.
					CommPackage.TIME1_VALUE = j.getString(CommPackage.TIME1);
				}
				if (j.has("speeed_id")) {
					item.setSPEED_ID(j.getString("speeed_id"));
				}
				if (j.has(CommPackage.GOODS_RECORD)) {
					// Each array element must be a JSON object; otherwise the cast throws
					// ClassCastException, which is caught below. The list is attached only after
					// the loop, so the item keeps its other fields but LISTGOODS stays null.
					JSONArray ja = j.getJSONArray(CommPackage.GOODS_RECORD);
					ArrayList<GoodsRecord> list = new ArrayList<GoodsRecord>();
					for (int i = 0; i < ja.length(); i++) {
						GoodsRecord record = new GoodsRecord();
						JSONObject json = (JSONObject) ja.get(i);
						if (json.has(CommPackage.PRODUCT_NAMES)) {
							record.setPRODUCT_NAMES(json.getString(CommPackage.PRODUCT_NAMES));
						}
						if (json.has(CommPackage.PRODUCT_NUM)) {
							record.setPRODUCT_NUM(json.getString(CommPackage.PRODUCT_NUM));
						}
						if (json.has(CommPackage.TOOLS_ID)) {
							record.setTOOLS_ID(json.getString(CommPackage.TOOLS_ID));
						}
						if (json.has(CommPackage.SIGLE_FEE)) {
							record.setSIGLE_FEE(json.getString(CommPackage.SIGLE_FEE));
						}
						list.add(record);
					}
					item.setLISTGOODS(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
}
