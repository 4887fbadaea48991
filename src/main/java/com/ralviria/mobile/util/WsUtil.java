/*
 * Builds SOAP requests for a device-management web service with ksoap2, sends them, and turns the
 * replies into nested maps. It also holds small helpers for time formatting, name masking and
 * deleting local media files. Each service helper wraps its arguments as JSON entries holding a
 * value and a type, groups them under one request-name key, and hands that object to callWs.
 * callWs converts the object into a SoapObject, posts it to the shared static serviceURL with the
 * shared timeout, and returns the parsed reply map, or null when the call fails. regDev and
 * getDeviceStatus then read a Result field from the Body of that map.
 */
package com.ralviria.mobile.util;

import android.os.Environment;
import android.util.Log;

import com.ralviria.pinganyun.MainActivity;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService方法调用类
 */
public class WsUtil {
	/**
	 * Read once when the class loads: the "ws.url" system property wins, otherwise the built-in
	 * default is used. Every wrapper below passes this field to callWs, so reassigning it
	 * redirects all later calls.
	 */
	public static String serviceURL = System.getProperty("ws.url", "http://mobile.example:9000/cxf/MobileService");//服务器地址
	public static String nameSpace = "http://www.service.example/ns1MobileServices/";
	
	private static final String LOGTAG = WsUtil.class.getCanonicalName();
	
	/**
	 * Connection timeout in milliseconds handed to each HttpTransportSE that callWs creates, so a
	 * silent server gives up after 30 seconds.
	 */
	private static int timeout = 30000;
	
	/**
	 * 服务调用
	 * @param serviceURL WS地址
	 * @param nameSpace 命名空间（仅在无参数时使用）
	 * @param methodName 方法名称（仅在无参数时使用）
	 * @param ver WebService版本
	 * @param params 参数，第一个键为请求名称
	 * @param soapAction SOAP Action
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> callWs(String serviceURL, String nameSpace, String methodName, 
			int ver, JSONObject params, String soapAction)
			throws Exception {
		HttpTransportSE ht = new HttpTransportSE(serviceURL, timeout);
		// ver is the ksoap2 envelope version constant; every wrapper here passes 110, the ksoap2
		// value for SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(ver);
		SoapObject request = null;
        // With params, the request element name comes from params itself, so nameSpace and
        // methodName are read only in the else branch.
        if (null != params) {
        	//请求参数. 调用WebService的参数，动态创建
        	String requestName = params.keys().next();
            JSONObject paramsObj = params.getJSONObject(requestName);
            //方法名称
            request = new SoapObject("http://www.service.example/ns1MobileServices/", requestName);
            // Each key of the request object becomes a child element of the same name, in the
            // order the JSONObject yields its keys.
            Iterator<String> iter = paramsObj.keys();
            while (iter.hasNext()) {
            	String key = iter.next();
            	// Every entry must itself be a JSON object; any other value throws here, outside
            	// the inner try, and the whole call fails.
            	JSONObject param = paramsObj.getJSONObject(key);
                try {
                	PropertyInfo p = new PropertyInfo();
                	p.namespace = "http://www.service.example/ns1MobileServices/";
                	p.name = key;
                	// A leaf entry carries "type" and "value". An entry with no "type" key makes
                	// getString throw, which sends it to the catch below as a nested object.
                	String type = param.getString("type");
                	if (type.toLowerCase().equals("string")) {
                		p.type = PropertyInfo.STRING_CLASS;
                		p.setValue(param.getString("value"));
                	} else if (type.toLowerCase().equals("int")) {
                		p.type = PropertyInfo.INTEGER_CLASS;
                		// The value is read back as text and parsed, so an int put as 5 travels as
                		// "5" and is turned back into Integer 5.
                		p.setValue(Integer.valueOf(param.getString("value")));
                	} else if (type.toLowerCase().equals("boolean")) {
                		p.type = PropertyInfo.BOOLEAN_CLASS;
                		p.setValue(Boolean.valueOf(param.getString("value")));
                	} else if (type.toLowerCase().equals("long")) {
                		p.type = PropertyInfo.LONG_CLASS;
                		p.setValue(Long.valueOf(param.getString("value")));
                	}
                	request.addProperty(p);
                } catch (Exception e) {//等于复杂对象,取出其中的参数
                	Iterator<String> iter2 = param.keys();
                	// The nested element is named after the outer key. For setWifi this turns the
                	// wifiSSID entry into a wifiSSID element holding SSID, Security and Password.
                	SoapObject param0 = new SoapObject("http://www.service.example/ns1MobileServices/", key);
                	
                	while (iter2.hasNext()) {
                    	String key2 = iter2.next();
                    	// A nested entry that is not an object, or that lacks a type, throws out
                    	// of the catch block and out of callWs.
                    	JSONObject param3 = param.getJSONObject(key2);
                    	PropertyInfo p = new PropertyInfo();
                    	p.namespace = "http://www.service.example/ns1MobileServices/";
                    	p.name = key2;
                    	String type = param3.getString("type");
                    	if (type.toLowerCase().equals("string")) {
                    		p.type = PropertyInfo.STRING_CLASS;
                    		p.setValue(param3.getString("value"));
                    	} else if (type.toLowerCase().equals("int")) {
                    		p.type = PropertyInfo.INTEGER_CLASS;
                    		p.setValue(Integer.valueOf(param3.getString("value")));
                    	} else if (type.toLowerCase().equals("boolean")) {
                    		p.type = PropertyInfo.BOOLEAN_CLASS;
                    		p.setValue(Boolean.valueOf(param3.getString("value")));
                    	} else if (type.toLowerCase().equals("long")) {
                    		p.type = PropertyInfo.LONG_CLASS;
                    		p.setValue(Long.valueOf(param3.getString("value")));
                    	}
                    	param0.addProperty(p);
                    }
                	request.addSoapObject(param0);
                }
			}
		}
        else {
            //方法名称
            request = new SoapObject(nameSpace, methodName);
        }
        //打包
        envelope.bodyOut = request;
        envelope.setOutputSoapObject(request);
        // With dotNet false, ksoap2 writes the non-.NET style of parameter namespaces.
        envelope.dotNet = false;
        
        // Debug mode makes ksoap2 keep the raw reply text in responseDump, which is parsed below;
        // without it the dump stays empty.
        ht.debug = true;
        
        try {
        	// An empty soapAction is passed by every wrapper here.
        	ht.call(soapAction, envelope);
			
	        if (envelope.getResponse() != null) {
	            // The raw envelope text is parsed instead of the ksoap2 object tree, so the
	            // callers' maps follow the reply's XML element names.
	            String result = ht.responseDump;
	            // Single quotes become double quotes, and line breaks and tabs are removed, before
	            // the text goes to XmlUtils.Dom2Map.
	            result = result.replaceAll("'", "\"");
	            result = result.replaceAll("\n", "");
	            result = result.replaceAll("\r", "");
	            result = result.replaceAll("\t", "");
	            return XmlUtils.Dom2Map(result);
	        } else {
	        	Log.e(LOGTAG, "不能获取到返回的数据");
	        }
		} catch (Exception e) {
			// Network, fault and parse errors are only logged, so callers get null rather than an
			// exception for a failed call.
			Log.e(LOGTAG, e.getLocalizedMessage(), e);
		}
        return null;
	}
	
	/*
	 *云台控制
	 */
	public static Map<String, Object> ptzControl(String account, String loginSession, 
			String devId, int channelNo, int ptzDirection) throws Exception {
		//参数
        JSONObject params = new JSONObject();
        // Every parameter is an object with "value" and "type". The type must be string, int,
        // boolean or long, matched without regard to case in callWs.
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        JSONObject param3 = new JSONObject(); //ChannelNo
        param3.put("value", channelNo);
        param3.put("type", "int");
        JSONObject param4 = new JSONObject(); //PtzDirection
        param4.put("value", ptzDirection);
        param4.put("type", "int");
        //包装起来
        JSONObject paramsObj = new JSONObject();
        // These keys become the SOAP element names exactly as written, including the casing of
        // DevID.
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        paramsObj.put("ChannelNo", param3);
        paramsObj.put("PtzDirection", param4);
        params.put("ptzControlReq", paramsObj);
		// Because params is non-null, callWs ignores the account passed as nameSpace and the empty
		// method name; the element name comes from "ptzControlReq".
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/*
	 *获取设备参数
	 */
	public static Map<String, Object> queryDevParam(String account, String loginSession, 
			String devId, int channelNo, int streamType) throws Exception {
		//参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        JSONObject param3 = new JSONObject(); //ChannelNo
        param3.put("value", channelNo);
        param3.put("type", "int");
        JSONObject param4 = new JSONObject(); //StreamType
        param4.put("value", streamType);
        param4.put("type", "int");
        
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        paramsObj.put("ChannelNo", param3);
        paramsObj.put("StreamType", param4);
        params.put("queryDevParamReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/*设置设备参数*/
	public static Map<String, Object> setDevParam(String account, String loginSession, 
			String devId, int channelNo, int streamType, int frameSize, int frameRate, 
			int rateType, int bitRate, int audioInput) throws Exception {
		//参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        JSONObject param3 = new JSONObject(); //ChannelNo
        param3.put("value", channelNo);
        param3.put("type", "int");
        JSONObject param4 = new JSONObject(); //StreamType
        param4.put("value", streamType);
        param4.put("type", "int");
        // All video settings travel as int leaves; callWs parses each one back from its text form.
        JSONObject param5 = new JSONObject(); //FrameSize
        param5.put("value", frameSize);
        param5.put("type", "int");
        JSONObject param6 = new JSONObject(); //FrameRate
        param6.put("value", frameRate);
        param6.put("type", "int");
        JSONObject param7 = new JSONObject(); //RateType
        param7.put("value", rateType);
        param7.put("type", "int");
        JSONObject param8 = new JSONObject(); //BitRate
        param8.put("value", bitRate);
        param8.put("type", "int");
        JSONObject param9 = new JSONObject(); //AudioInput
        param9.put("value", audioInput);
        param9.put("type", "int");
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        paramsObj.put("ChannelNo", param3);
        paramsObj.put("StreamType", param4);
        paramsObj.put("FrameSize", param5);
        paramsObj.put("FrameRate", param6);
        paramsObj.put("RateType", param7);
        paramsObj.put("BitRate", param8);
        paramsObj.put("AudioInput", param9);
        params.put("setDevParamReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/*获取WIFI*/
	public static Map<String, Object> queryWifi(String account, String loginSession, 
			String devId) throws Exception {
		//参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        params.put("queryWifiReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/*设置WIFI*/
	public static Map<String, Object> setWifi(String account, String loginSession, 
			String devId, String ssid, int security, String password) throws Exception {
		//参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        JSONObject param3 = new JSONObject(); //SSID
        param3.put("value", ssid);
        param3.put("type", "string");
        JSONObject param4 = new JSONObject(); //Security
        param4.put("value", security);
        param4.put("type", "int");
        JSONObject param5 = new JSONObject(); //Password
        param5.put("value", password);
        param5.put("type", "string");
        
        // This entry has no "type" key, so callWs treats it as a nested object and builds a
        // wifiSSID element from its three typed children.
        JSONObject param6 = new JSONObject(); //WifiSSID
        param6.put("SSID", param3);
        param6.put("Security", param4);
        param6.put("Password", param5);
        
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        paramsObj.put("wifiSSID", param6);
        params.put("setWifiReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/**
	 * 返回设备软件版本
	 * @param account
	 * @param loginSession
	 * @param devId
	 * @return
	 * @throws Exception 
	 */
	public static Map<String, Object> queryDevVer(String account, String loginSession, 
			String devId) throws Exception {
        //参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        params.put("queryDevVerReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/**
	 * 设备重启
	 * @param account
	 * @param loginSession
	 * @param devId
	 * @return
	 * @throws Exception 
	 */
	public static Map<String, Object> reboot(String account, String loginSession, 
			String devId) throws Exception {
        //参数
        JSONObject params = new JSONObject();
        JSONObject param0 = new JSONObject(); //Account
        param0.put("value", account);
        param0.put("type", "string");
        JSONObject param1 = new JSONObject(); //loginSession
        param1.put("value", loginSession);
        param1.put("type", "string");
        JSONObject param2 = new JSONObject(); //DevId
        param2.put("value", devId);
        param2.put("type", "string");
        //包装起来
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("Account", param0);
        paramsObj.put("LoginSession", param1);
        paramsObj.put("DevID", param2);
        params.put("rebootReq", paramsObj);
		return callWs(serviceURL, account, "", 110, params, "");
	}
	
	/**
	 * The reply map is untyped, so the nested lookups below are cast without checks.
	 */
	@SuppressWarnings("unchecked")
	public static String regDev(String account, String loginSession, 
			String devId, String devKey) {
		// Stays empty when callWs returns null or when any step below throws, so an empty string
		// signals failure to the caller.
		String rs = "";
        try {
            JSONObject params = new JSONObject();
            JSONObject param0 = new JSONObject(); //Account
            param0.put("value", account);
            param0.put("type", "string");
            JSONObject param1 = new JSONObject(); //loginSession
            param1.put("value", loginSession);
            param1.put("type", "string");
            JSONObject param2 = new JSONObject(); //DevId
            param2.put("value", devId);
            param2.put("type", "string");
            JSONObject param3 = new JSONObject(); //DevKey
            param3.put("value", devKey);
            param3.put("type", "string");
            //包装起来
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("Account", param0);
            paramsObj.put("LoginSession", param1);
            paramsObj.put("DevID", param2);
            paramsObj.put("DevKey", param3);
            params.put("addDevReq", paramsObj);
            Log.d("regDev", "1");
            Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL, account, "addDev", 110, params, "");
            Log.d("regDev", "2");
            if (result != null) {
            	Log.d("regDev", "3");
                // Walks Body, then addDevRes, then Result. A missing node gives null, the next
                // lookup throws NullPointerException, and the catch leaves rs empty.
                Map<String, Object> bodyNode = (Map<String, Object>) result.get("Body");
                Log.d("regDev", "4");
                Map<String, Object> getPlayUrlRes = (Map<String, Object>) bodyNode.get("addDevRes");
                Log.d("regDev", "5");
                int returnVal = Integer.valueOf(getPlayUrlRes.get("Result").toString());
                Log.d("regDev", "6");
                if (null != getPlayUrlRes.get("ApFlag")) {
                	Log.d("regDev", "7");
                	String apFlag = String.valueOf(getPlayUrlRes.get("ApFlag").toString());
                	Log.d("regDev", "8");
                	// With ApFlag "N", a Result of 0 or 6 is reported as 99. For example, Result 6
                	// with ApFlag "N" returns "99", and the BindAccount branch below is skipped.
                	if (apFlag.equals("N")) { //远程绑定
						if (returnVal == 0 || returnVal == 6) {
							returnVal = 99;
							Log.d("regDev", "9");
						}
					}
				}
                // Result 6 with any other ApFlag, or none, returns the code and the bound account
                // joined by a comma, such as "6,<BindAccount>"; every other code returns just the
                // number.
                if (returnVal == 6) {
                	rs = returnVal + "," + getPlayUrlRes.get("BindAccount").toString();
                	Log.d("regDev", "10");
				} else {
					rs = returnVal + "";
				}
                Log.d("regDev", "rs=" + rs);
            }
        } catch (Exception e) {
        	Log.d("regDev", "11");
            e.printStackTrace();
        }
        return rs;
	}
	
	/**
	 * 获取设备在线离线状态
	 * @param devId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static int getDeviceStatus(String devId) {
		// -1 means the call failed or the reply could not be read; otherwise it is the Result
		// value from getDeviceStatusRes.
		int returnVal = -1;
        try {
            JSONObject params = new JSONObject();
            JSONObject param2 = new JSONObject(); //DevId
            param2.put("value", devId);
            param2.put("type", "string");
            //包装起来
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("DevID", param2);
            params.put("getDeviceStatusReq", paramsObj);
            // No account is sent, so only the device id identifies the request.
            Map<String, Object> result = WsUtil.callWs(WsUtil.serviceURL, "", "getDeviceStatus", 110, params, "");
            if (result != null) {
                Map<String, Object> bodyNode = (Map<String, Object>) result.get("Body");
                Map<String, Object> getPlaybackUrlRes = (Map<String, Object>) bodyNode.get("getDeviceStatusRes");
                returnVal = Integer.valueOf(getPlaybackUrlRes.get("Result").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
	}

	/**
	 * 毫秒转成时分秒
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		// Milliseconds are truncated to whole seconds, and the parts are not zero-padded: 3725000
		// gives 3725 s, which yields "1:2:5".
		long l = time / 1000;
		int s = (int) (l % 60);
		int m = (int) ((l / 60) % 60);
		int h = (int) (l / 3600);
		return h + ":" + m + ":" + s;
	}
	
	/**
	 * 将用户名变成隐私形式
	 * @param name
	 * @return
	 */
	public static String maskName(String name) {
		StringBuffer nName = new StringBuffer();
		// Half the length, rounded down, is starred, starting after the first (length+1)/4
		// characters. "abcdefgh" keeps "ab", stars 4 and keeps "gh", giving "ab****gh"; "abc"
		// gives "a*c".
		int between = name.length() / 2;
		nName.append(name.substring(0, (name.length() + 1) / 4));
		for (int i = 0; i < between; i++) {
			nName.append("*");
		}
		// The kept tail starts after the prefix and the stars. A one-character name gets no stars
		// and comes back unchanged; a null name throws.
		nName.append(name.substring(((name.length() + 1) / 4) + between, name.length()));
		return nName.toString();
	}
	
	/**
	 * 删除本地的图片
	 * @param filePaths
	 */
	public static void delLocalImage(String[] filePaths) {
		// Nothing is deleted when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File img = new File(MainActivity.IMG_PATH);
			if (img != null) {
				// listFiles returns null when the directory is missing or unreadable, and the
				// method then returns without deleting.
				File[] files = img.listFiles();
				if (files == null) {
					return;
				}
				for (int i = 0; i < filePaths.length; i++) {
					for (int j = 0; j < files.length; j++) {
						// Only direct children of IMG_PATH whose absolute path exactly equals a
						// given path are deleted. Paths elsewhere, or relative paths, are ignored.
						if (filePaths[i].equals(files[j].getAbsolutePath())) {
							files[j].delete();
							break;
						} 
					}
				}
			}
		}
	}
	
	/**
	 * 删除本地的视频
	 * @param filePaths
	 */
	public static void delLocalVedio(String[] filePaths) {
		// Same matching rules as delLocalImage, applied to files directly inside VIDEO_PATH.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File video = new File(MainActivity.VIDEO_PATH);
			if (video != null) {
				File[] files = video.listFiles();
				if (files == null) {
					return;
				}
				for (int i = 0; i < filePaths.length; i++) {
					for (int j = 0; j < files.length; j++) {
						if (filePaths[i].equals(files[j].getAbsolutePath())) {
							files[j].delete();
							break;
						} 
					}
				}
			}
		}
	}
	
	/**
	 * 删除本地所有的图片和视频
	 */
	public static void delLoaclAllFiles() {
		// Clears both media directories, but only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File img = new File(MainActivity.IMG_PATH);
			if (img != null) {
				File[] files = img.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						// File.delete removes only files and empty directories, so a non-empty
						// subfolder is left in place, and the result of each delete is not
						// checked.
						files[i].delete();
					}
				}
			}
			File video = new File(MainActivity.VIDEO_PATH);
			if (video != null) {
				File[] files = video.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
				}
			}
		}
	}
}
