/*
 * Sends requests to a remote HTTP API and reports each outcome either to a caller's Handler or
 * through CommDialog dialogs. Each public action builds a request body (a form-encoded query
 * string or a JSON object), attaches a fresh UTC stamp, CommPackage.APP_ID and an auth value
 * derived from that same stamp, and runs it on an HttpAsyncTask. The completion listener parses
 * the reply with CommParser: status 0 marks an API-reported failure and -1 marks a transport
 * error. State is shared through CommPackage statics: APP_ID (which CommInit.init sets),
 * SPEEDING_ID (written after a successful SPEEDING call) and TIME1_VALUE (read when a payment is
 * confirmed).
 */
package com.jalrotro.mobile.libspeed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cmcc.js.rdc.common.communication.HttpAsyncTask;
import cmcc.js.rdc.common.communication.InputParam;
import cmcc.js.rdc.common.communication.OutputParam;

import com.jalrotro.mobile.libspeed.object.GoodsRecord;
import com.jalrotro.mobile.libspeed.object.NetworkInfo;
import com.jalrotro.mobile.libspeed.object.PaymentItem;
import com.jalrotro.mobile.libspeed.object.QUERY_SPEEDINGRst;
import com.jalrotro.mobile.libspeed.object.SPEEDINGRst;
import com.jalrotro.mobile.libspeed.object.USER_NUMRst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SPEED-OPEN™开放API接口单元
 * 
 */
public class CommFunction {

	// The API's address is a setting: system property speed.url, the given host by default.
	private static String server(String page) {
		// Builds each endpoint by plain concatenation: server("payment") with no property set
		// yields the default base followed by "payment". A speed.url value must therefore end with
		// "/", or the page name is glued onto the last path segment.
		return System.getProperty("speed.url", "https://api.netboost.example/api/mobile/") + page;
	}

	// ******************************************************************************************
	// 上网卡用户信息获取
	// ******************************************************************************************
	public static String getPack_USER_NUM(String imsiOrIP) {

		// Starts empty, so a null imsiOrIP produces an empty POST body rather than an exception.
		String QUERY_STRING = "";

		if (imsiOrIP != null) {

			// CommPackage.isIP picks the parameter name, so one argument can carry either
			// identifier: a value isIP accepts is sent as private_info, and any other value as
			// imsi.
			if (CommPackage.isIP(imsiOrIP)) {
				QUERY_STRING += "private_info" + "=" + imsiOrIP;
			} else {
				QUERY_STRING += "imsi" + "=" + imsiOrIP;
			}

		}

		return QUERY_STRING;

	}

	/**
	 * Handler-based counterpart of the payment flows: the reply is wrapped in a USER_NUMRst and
	 * delivered as one Message whose what field carries the status.
	 */
	public static void USER_NUM(Context context, String imsiOrIP, Handler hComplete) {

		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@SuppressLint("NewApi")
			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				USER_NUMRst user_numRst = new USER_NUMRst();

				// A null str_error means the HTTP exchange itself succeeded; only then is
				// result_string parsed.
				if (result.str_error == null) {

					// The API status becomes msg.what, so the handler can branch on 0 (API
					// failure), -1 (transport error) or any other value (success) without
					// inspecting obj.
					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						msg.obj = CommParser.getErrorMessage(result.result_string);
						user_numRst.setErrorMessage(msg.obj.toString());
					} else {
						msg.obj = CommParser.getUserNum(result.result_string);
						user_numRst.setUser_num(msg.obj.toString());
					}

				} else {
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;
					user_numRst.setErrorMessage(msg.obj.toString());
				}

				// The parsed text in msg.obj is only an intermediate value; it is replaced here,
				// so the handler always receives the USER_NUMRst, and the error text or user
				// number is read from it.
				msg.obj = user_numRst;

				// 处理完成
				if (hComplete != null) {
					hComplete.sendMessage(msg);
				}

			}

		});

		// 异步请求
		try {
			// The same stamp goes into the request and into getAuth, so the time header and the
			// auth value describe the same moment.
			String utc = CommPackage.getUTC();
			InputParam iparam = new InputParam("POST", server("user_num"),
					"String", getPack_USER_NUM(imsiOrIP).getBytes(), null, utc,
					CommPackage.APP_ID, CommPackage.getAuth(utc), CommPackage.Accept, "application/x-www-form-urlencoded");
			
			// execute returns at once, and the listener runs when the reply arrives. If building
			// the request throws, the exception is only printed, and the handler never receives a
			// message.
			task.execute(iparam); // 执行InputParam

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ******************************************************************************************
	// 连接开始
	// ******************************************************************************************
	public static String getPack_SPEEDING(String imsiOrIP, String user_id, String product_id, int level,
			int duration, int max_volume) {
		// Because the identifier is optional but the later keys always start with "&", a null
		// imsiOrIP makes the body begin with "&". Example: an imsiOrIP that isIP rejects, user_id
		// "u", product_id null, level -1, duration 30 and max_volume -1 give
		// imsi=…&user_id=u&level=0&duration=30&max_volume=0.
		String QUERY_STRING = "";

		if (imsiOrIP != null) {
			if (CommPackage.isIP(imsiOrIP)) {
				QUERY_STRING += "private_info" + "=" + imsiOrIP;
			} else {
				QUERY_STRING += "imsi" + "=" + imsiOrIP;
			}
		}

		if (user_id != null) {
			QUERY_STRING += "&" + "user_id" + "=" + user_id;
		}

		if (product_id != null) {
			QUERY_STRING += "&" + "product_id" + "=" + product_id;
		}

		// -1 is the "not given" marker for all three numbers. It is replaced by 0 for level, 60
		// for duration and 0 for max_volume, so those keys are always present in the body.
		if(level!=-1){
			QUERY_STRING += "&" + "level" + "=" + level;
		}else{
			QUERY_STRING += "&" + "level" + "=" + 0;
		}
		
		if(duration!=-1){
			QUERY_STRING += "&" + "duration" + "=" + duration;
		}else{
			QUERY_STRING += "&" + "duration" + "=" + 60;
		}
		
		if(max_volume!=-1){
			QUERY_STRING += "&" + "max_volume" + "=" + max_volume;
		}else{
			QUERY_STRING += "&" + "max_volume" + "=" + 0;
		}
		
		return QUERY_STRING;

	}

	public static void SPEEDING(Context context, String imsiOrIP, String user_id, String product_id,
			Handler hComplete) {
		
		// Passes -1 for level, duration and max_volume, so the server defaults chosen in
		// getPack_SPEEDING apply.
		SPEEDING(context, imsiOrIP, user_id, product_id, -1, -1, -1, hComplete);

	}
	
	public static void SPEEDING(Context context, String imsiOrIP, String user_id, String product_id,int level,int duration,int max_volume,
			Handler hComplete) {

		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				SPEEDINGRst speedingRst = new SPEEDINGRst();

				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						msg.obj = CommParser.getErrorMessage(result.result_string);
						speedingRst.setErrorMessage(msg.obj.toString());
						speedingRst.setIsDone(false);
					} else {
						// On success the returned id is stored in the shared
						// CommPackage.SPEEDING_ID, overwriting any earlier value. If the parser
						// returns null, neither the id nor isDone is set, but the handler is still
						// notified with the positive status.
						msg.obj = CommParser.getSpeedingId(result.result_string);
						if (msg.obj != null) {
							CommPackage.SPEEDING_ID = msg.obj.toString();
							speedingRst.setSpeeed_id(msg.obj.toString());
							speedingRst.setIsDone(true);
						}
					}

				} else {
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;
					speedingRst.setErrorMessage(msg.obj.toString());
					speedingRst.setIsDone(false);
				}

				// As in USER_NUM, the handler always gets the result object, here a SPEEDINGRst.
				msg.obj = speedingRst;

				// 处理完成
				if (hComplete != null) {
					hComplete.sendMessage(msg);
				}

			}

		});

		// 异步请求
		try {
			String utc = CommPackage.getUTC();
			InputParam iparam = new InputParam("POST", server("speeding"),
					"String", getPack_SPEEDING(imsiOrIP, user_id, product_id, level, duration, max_volume).getBytes(), null, utc,
					CommPackage.APP_ID, CommPackage.getAuth(utc), CommPackage.Accept, "application/x-www-form-urlencoded");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	// ******************************************************************************************
	// 信息查询
	// ******************************************************************************************
	public static void QUERY_SPEEDING(Context context, String imsiOrIP, String speed_id, Handler hComplete) {

		// Reads a session by its id: a GET with no body, where speed_id is placed in the path and
		// followed by "?". The reply becomes a QUERY_SPEEDINGRst.
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				QUERY_SPEEDINGRst speedingRst = new QUERY_SPEEDINGRst();

				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						msg.obj = CommParser.getErrorMessage(result.result_string);
						speedingRst.setErrorMessage(msg.obj.toString());
						speedingRst.setIsDone(false);
					} else {
						// The cast assumes getSpeedingDuration returns a NetworkInfo; any other
						// type would throw a ClassCastException inside the callback, before the
						// handler is notified.
						msg.obj = CommParser.getSpeedingDuration(result.result_string);
						speedingRst.setNetworkInfo((NetworkInfo) msg.obj);
						speedingRst.setIsDone(true);
					}

				} else {
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;
					speedingRst.setErrorMessage(msg.obj.toString());
					speedingRst.setIsDone(false);
				}

				msg.obj = speedingRst;

				// 处理完成
				if (hComplete != null) {
					hComplete.sendMessage(msg);
				}

			}

		});

		// 异步请求
		try {

			String utc = CommPackage.getUTC();
			// The URL is "speeding/" + speed_id + "?" on the configured base, so the id must
			// already be safe to place in a URL path.
			InputParam iparam = new InputParam("GET", server("speeding/" + speed_id + "?"),
					"String", null, null, utc, CommPackage.APP_ID, CommPackage.getAuth(utc),
					CommPackage.Accept,
					"application/x-www-form-urlencoded");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ******************************************************************************************
	// 结束连接
	// ******************************************************************************************
	public static void CLOSE_SPEEDING(Context context, String imsiOrIP, String speed_id, Handler hComplete) {

		// Ends a session with a DELETE on the same URL form as QUERY_SPEEDING. Unlike SPEEDING, it
		// leaves CommPackage.SPEEDING_ID unchanged.
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				SPEEDINGRst speedingRst = new SPEEDINGRst();

				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						msg.obj = CommParser.getErrorMessage(result.result_string);
						speedingRst.setErrorMessage(msg.obj.toString());
						speedingRst.setIsDone(false);
					} else {
						msg.obj = CommParser.getSpeedingId(result.result_string);
						// Here isDone becomes true whenever the status is non-zero, even if no id
						// could be parsed from the reply.
						speedingRst.setSpeeed_id((String) msg.obj);
						speedingRst.setIsDone(true);
					}

				} else {
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;
					speedingRst.setErrorMessage(msg.obj.toString());
					speedingRst.setIsDone(false);
				}

				msg.obj = speedingRst;

				// 处理完成
				if (hComplete != null) {
					hComplete.sendMessage(msg);
				}

			}

		});

		// 异步请求
		try {

			String utc = CommPackage.getUTC();
			InputParam iparam = new InputParam("DELETE", server("speeding/" + speed_id + "?"),
					"String", null, null, utc, CommPackage.APP_ID, CommPackage.getAuth(utc),
					CommPackage.Accept,
					"application/x-www-form-urlencoded");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	// ******************************************************************************************
	// 预付费(计费) / 统一发起接口
	// ******************************************************************************************	
	public static String getPack_PAYMENT(ArrayList<GoodsRecord> listGoodsRecord, String type,
			String user_id, String total_fee, String payment_id, String imsiOrIP) throws Exception {
		
		// With org.json, put with a null value removes the key, so any null argument here is
		// simply left out of the JSON.
		JSONObject jo = new JSONObject();  
		jo.put("type", type);
		jo.put("user_id", user_id);
		jo.put("total_fee", total_fee);
		jo.put("payment_id", payment_id);
		// time1 comes from a separate getUTC call, so it can differ from the stamp the caller
		// sends with the request headers.
		jo.put("time1", CommPackage.getUTC());		

		if (imsiOrIP != null) {

			if (CommPackage.isIP(imsiOrIP)) {
				jo.put("private_info", imsiOrIP);
			} else {
				jo.put("imsi", imsiOrIP);
			}			

		}
		
		// goods_record is added only for a non-null, non-empty list; each GoodsRecord becomes one
		// object with the same four keys, in list order.
		if (listGoodsRecord!=null){
			
			 //构造JSON数组  
	        if(listGoodsRecord.size()!=0){  
	        	
	            JSONArray jo_array=new JSONArray();  
	            for(int i=0;i<listGoodsRecord.size();i++){  
	            	
	            	JSONObject jo_ob = new JSONObject();  
	            	
	            	GoodsRecord goodsRecord = listGoodsRecord.get(i);
	            	
	            	jo_ob.put("product_names", goodsRecord.getPRODUCT_NAMES());
	            	jo_ob.put("product_num", goodsRecord.getPRODUCT_NUM());
	            	jo_ob.put("tools_id", goodsRecord.getTOOLS_ID());
	            	jo_ob.put("sigle_fee", goodsRecord.getSIGLE_FEE());
	            	
	            	jo_array.put(jo_ob);
	            }  
	            
	            jo.put("goods_record", jo_array);  
	            
	        }  
			
		}
		
		return jo.toString();

	}
	
	/**
	 * Outcomes appear only as CommDialog dialogs, so this flow needs a Context that can show them;
	 * no Handler is involved.
	 */
	public static void PAYMENT(final Context context, ArrayList<GoodsRecord> listGoodsRecord, 
					final String type, final String user_id, final String total_fee, final String payment_id, String imsiOrIP) {
		
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						
						msg.obj = CommParser.getErrorMessage(result.result_string);
						// On an API failure the dialog shows the caller's total_fee. The
						// type-specific failures below show the fee echoed back in the PaymentItem
						// instead.
						CommDialog.pay_failed(context, total_fee, msg.obj.toString());
						
					} else {
						
						PaymentItem paymentItem;
						msg.obj = CommParser.getPaymentItem(result.result_string);
						paymentItem = (PaymentItem) msg.obj;
						
						// Dispatch on the echoed TYPE and STATE strings. Type "0" needs state "0",
						// type "1" needs state "6" and type "2" needs state "5". Type "3" accepts
						// state "3" (pay_type4_1) or "4" (pay_type4). Any other state gives
						// pay_failed with CommParser.getErrorState text. A TYPE outside "0"–"3"
						// shows no dialog at all.
						if (paymentItem.getTYPE().equals("0")){
							
							if (paymentItem.getSTATE().equals("0")){		
								
								CommDialog.pay_type1(context, paymentItem);
								
							}else{
								
								msg.what = 0;
								msg.obj = CommParser.getErrorState(paymentItem.getSTATE());
								CommDialog.pay_failed(context, paymentItem.getTOTAL_FEE(), msg.obj.toString());
								
							}							
						
						}else if(paymentItem.getTYPE().equals("1")){
							
							if (paymentItem.getSTATE().equals("6")){		
								
								CommDialog.pay_type3(context, paymentItem);
								
							}else{
								
								msg.what = 0;
								msg.obj = CommParser.getErrorState(paymentItem.getSTATE());
								CommDialog.pay_failed(context, paymentItem.getTOTAL_FEE(), msg.obj.toString());
								
							}								
							
						}else if(paymentItem.getTYPE().equals("2")){
							
							if (paymentItem.getSTATE().equals("5")){		
								
								CommDialog.pay_type2(context, paymentItem);
								
							}else{
								
								msg.what = 0;
								msg.obj = CommParser.getErrorState(paymentItem.getSTATE());
								CommDialog.pay_failed(context, paymentItem.getTOTAL_FEE(), msg.obj.toString());
								
							}								
							
						}else if(paymentItem.getTYPE().equals("3")){
							
							if (paymentItem.getSTATE().equals("3")){		
								
								CommDialog.pay_type4_1(context, paymentItem);
								
							}else if (paymentItem.getSTATE().equals("4")){		
								
								CommDialog.pay_type4(context, paymentItem);
								
							}else{
								
								msg.what = 0;
								msg.obj = CommParser.getErrorState(paymentItem.getSTATE());
								CommDialog.pay_failed(context, paymentItem.getTOTAL_FEE(), msg.obj.toString());
								
							}								
							
						}
						
					}

				} else {
					
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;
					CommDialog.pay_failed(context, total_fee, msg.obj.toString());
					
				}

			}

		});

		// 异步请求
		try {
			
			String utc = CommPackage.getUTC();
			InputParam iparam = new InputParam("POST", server("payment"),
					"String", getPack_PAYMENT(listGoodsRecord, type, user_id, total_fee, payment_id, imsiOrIP).getBytes(), null, utc,
					CommPackage.APP_ID, CommPackage.getAuth(utc), CommPackage.Accept, "application/json");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	

	// ******************************************************************************************
	// 回传用户：重发验证码
	// ******************************************************************************************	
	public static void sendPack_RESEND_MESSAGE (final Context context, final PaymentItem item, final AlertDialog alertDialog) {	
		
		// Re-posts the stored payment to the same payment endpoint with type "4", using the fields
		// carried in the PaymentItem. On failure the open alertDialog is dismissed before the
		// failure dialog appears; on success nothing visible changes.
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					msg.arg1 = 0;
					msg.arg2 = 0;

					if (msg.what == 0) {
						
						msg.obj = CommParser.getErrorMessage(result.result_string);
						alertDialog.dismiss();
						CommDialog.pay_failed(context, item.getTOTAL_FEE(), msg.obj.toString());
						
					} else {
						
						msg.obj = CommParser.getPaymentItem(result.result_string);
						
					}

				} else {
					
					msg.what = -1;
					msg.arg1 = 0;
					msg.arg2 = 0;
					msg.obj = result.str_error;					
					alertDialog.dismiss();
					CommDialog.pay_failed(context, item.getTOTAL_FEE(), msg.obj.toString());
					
				}

			}

		});

		// 异步请求
		try {
			
			String utc = CommPackage.getUTC();
			
			String imsiOrIP;
			
			// IMSI is preferred when it is non-null and non-empty, otherwise PRIVATE_INFO is used.
			// getPack_PAYMENT then re-classifies the chosen value with isIP, so the JSON key
			// depends on the value's form, not on which field it came from.
			if (item.getIMSI()!=null && (!item.getIMSI().equals(""))){
				imsiOrIP = item.getIMSI();
			}else{
				imsiOrIP = item.getPRIVATE_INFO();
			}	
			
			InputParam iparam = new InputParam("POST", server("payment"),
					"String", getPack_PAYMENT(item.getLISTGOODS(), "4", item.getUSER_ID(), item.getTOTAL_FEE(), item.getPAYMENT_ID(), imsiOrIP).getBytes(), null, utc,
					CommPackage.APP_ID, CommPackage.getAuth(utc), CommPackage.Accept, "application/json");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	
	// ******************************************************************************************
	// 回传用户：密码输入
	// ******************************************************************************************	
	public static String getPack_PASSWORD(String imsiOrIP, String user_id, String password) {
		// Same layout as getPack_SPEEDING: optional identifier first, then "&"-prefixed fields.
		// The password is appended exactly as given, and a null password omits the key.
		String QUERY_STRING = "";

		if (imsiOrIP != null) {

			if (CommPackage.isIP(imsiOrIP)) {
				QUERY_STRING += "private_info" + "=" + imsiOrIP;
			} else {
				QUERY_STRING += "imsi" + "=" + imsiOrIP;
			}

		}

		if (user_id != null) {
			QUERY_STRING += "&" + "user_id" + "=" + user_id;
		}

		if (password != null) {
			QUERY_STRING += "&" + "password" + "=" + password;
		}
		
		return QUERY_STRING;

	}

	/**
	 * Submits a password for an existing payment. Success moves straight to pay_type4 with the
	 * same PaymentItem; failure shows pay_failed with the item's total fee.
	 */
	public static void sendPack_PASSWORD (final Context context, final PaymentItem item, String password) {
		
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					
					if (msg.what == 0) {
						
						msg.obj = CommParser.getErrorMessage(result.result_string);
						CommDialog.pay_failed(context, item.getTOTAL_FEE(), msg.obj.toString());
						
					} else {
						
						msg.obj = CommParser.getSpeedingId(result.result_string);				
						CommDialog.pay_type4(context, item);
						
					}

				} else {
					
					msg.what = -1;
					msg.obj = result.str_error;
					CommDialog.pay_failed(context, item.getTOTAL_FEE(), msg.obj.toString());
					
				}

			}

		});

		// 异步请求
		try {
			
			String utc = CommPackage.getUTC();
			String imsiOrIP;
			
			// Same identifier choice as in sendPack_RESEND_MESSAGE: a non-empty IMSI wins over
			// PRIVATE_INFO.
			if (item.getIMSI()!=null && (!item.getIMSI().equals(""))){
				imsiOrIP = item.getIMSI();
			}else{
				imsiOrIP = item.getPRIVATE_INFO();
			}	
			
			// This endpoint takes a form-encoded body, unlike the JSON payment and confirm calls.
			InputParam iparam = new InputParam("POST", server("payment/password"),
					"String", getPack_PASSWORD(imsiOrIP, item.getUSER_ID(), password).getBytes(), null, utc, CommPackage.APP_ID,
					CommPackage.getAuth(utc), CommPackage.Accept, "application/x-www-form-urlencoded");
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		
	}
	
		
	// ******************************************************************************************
	// 回传用户：支付完成
	// ******************************************************************************************	
	public static String getPack_PAYMENT_CONFIRM(ArrayList<GoodsRecord> listGoodsRecord, String type,
			String user_id, String total_fee, String payment_id, String imsiOrIP, 
			String confirmUrl, String user_num, String sp_name, String speeed_id, String state, String token) throws Exception {
		
		// Builds the confirm body on the same base as getPack_PAYMENT, plus the confirm-specific
		// fields; null values drop their keys for the same org.json reason.
		JSONObject jo = new JSONObject();  
		jo.put("type", type);
		jo.put("user_id", user_id);
		jo.put("total_fee", total_fee);
		jo.put("payment_id", payment_id);
		// time1 reuses the stored CommPackage.TIME1_VALUE, while time2 is taken now, so the body
		// carries two separate moments.
		jo.put("time1", CommPackage.TIME1_VALUE);
		jo.put("time2", CommPackage.getUTC());

		if (imsiOrIP != null) {

			if (CommPackage.isIP(imsiOrIP)) {
				jo.put("private_info", imsiOrIP);
			} else {
				jo.put("imsi", imsiOrIP);
			}			

		}
		
		jo.put("confirmURL", confirmUrl);
		jo.put("user_num", user_num);
		// The same user_num value is sent under both user_num and payment_num.
		jo.put("payment_num", user_num);
		jo.put("sp_name", sp_name);
		jo.put("speeed_id", speeed_id);
		jo.put("state", state);	
		
		// The explicit null check keeps token optional; when present it is sent as given.
		if (token!=null){			
			jo.put("token", token);							
		}
	
		
		// Goods are serialised exactly as in getPack_PAYMENT, so both bodies describe items with
		// the same four keys.
		if (listGoodsRecord!=null){
			
			 //构造JSON数组  
	        if(listGoodsRecord.size()!=0){  
	        	
	            JSONArray jo_array=new JSONArray();  
	            for(int i=0;i<listGoodsRecord.size();i++){  
	            	
	            	JSONObject jo_ob = new JSONObject();  
	            	
	            	GoodsRecord goodsRecord = listGoodsRecord.get(i);
	            	
	            	jo_ob.put("product_names", goodsRecord.getPRODUCT_NAMES());
	            	jo_ob.put("product_num", goodsRecord.getPRODUCT_NUM());
	            	jo_ob.put("tools_id", goodsRecord.getTOOLS_ID());
	            	jo_ob.put("sigle_fee", goodsRecord.getSIGLE_FEE());
	            	
	            	jo_array.put(jo_ob);
	            }  
	            
	            jo.put("goods_record", jo_array);  
	            
	        }  
			
		}
		
		return jo.toString();

	}
	
	public static void sendPack_PAYMENT_CONFIRM(final Context context, ArrayList<GoodsRecord> listGoodsRecord, 
					final String type, final String user_id, final String total_fee, final String payment_id, String imsiOrIP,
					String confirmUrl, final String user_num, final String sp_name, final String speeed_id, String state, String token) {
		
		// The final step of a payment: posts the JSON confirm body to payment/confirm and reports
		// through dialogs.
		HttpAsyncTask task = new HttpAsyncTask();
		task.setLoadComplete(new HttpAsyncTask.ICompleteListener() {

			@Override
			public void LoadComplete(OutputParam result) {

				Message msg = new Message();
				if (result.str_error == null) {

					msg.what = CommParser.getSTA(result.result_string);
					
					if (msg.what == 0) {
						msg.obj = CommParser.getErrorMessage(result.result_string);
						CommDialog.pay_failed(context, total_fee, msg.obj.toString());			
						
					} else {
						
						msg.obj = CommParser.getPaymentConfirm(result.result_string);						
						// Success requires the parsed value to equal "True" exactly. Any other
						// value, for example "true" or "False", shows no dialog even though the
						// status was positive.
						if (msg.obj.equals("True")){
							CommDialog.pay_success(context, total_fee, payment_id, sp_name, speeed_id);	
						}
						
					}

				} else {
					
					// Transport errors show pay_failed with the caller's total_fee, matching the
					// API-failure branch above.
					msg.what = -1;
					msg.obj = result.str_error;
					CommDialog.pay_failed(context, total_fee, msg.obj.toString());					
					
				}

			}

		});

		// 异步请求
		try {
			
			// One stamp serves the header and getAuth, while the body's time2 comes from a
			// separate getUTC call inside getPack_PAYMENT_CONFIRM.
			String utc = CommPackage.getUTC();
			InputParam iparam = new InputParam("POST",
					server("payment/confirm"),
					"String", getPack_PAYMENT_CONFIRM(listGoodsRecord, type, user_id, total_fee, payment_id, imsiOrIP, 
							confirmUrl, user_num, sp_name, speeed_id, state, token).getBytes(), null, utc, CommPackage.APP_ID,
					CommPackage.getAuth(utc), CommPackage.Accept, "application/json");
			// If building the body throws (getPack_PAYMENT_CONFIRM declares Exception), the error
			// is only printed, and no dialog tells the user.
			task.execute(iparam);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	
}
