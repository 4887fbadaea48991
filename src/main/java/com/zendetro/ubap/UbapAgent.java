/*
 * Static entry point of an in-app usage reporting agent: it builds records for app opens, first
 * run, page visits, timed and instant events, event traces and crashes. Each record is serialized
 * to JSON with Gson and stored through ReportDataDao as a ReportData with a numeric type code.
 * updateOnlineConfig must run first, because it fills the static context, DAO, collector, Gson and
 * preference fields that every other method reads. Timing works in pairs: a start call saves a
 * record, and an end call reloads a record by type to fill in closed and elapsed times. Stored
 * records are sent over NettyClient by saveReportStrategy or report, and msgNumber lets
 * sendSuccess close the connection after the last one.
 */
package com.zendetro.ubap;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.zendetro.ubap.io.ConfigThread;
import com.zendetro.ubap.io.NettyClient;
import com.zendetro.ubap.model.CrashData;
import com.zendetro.ubap.model.EventData;
import com.zendetro.ubap.model.EventTrace;
import com.zendetro.ubap.model.FirstRunData;
import com.zendetro.ubap.model.PageData;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.model.RuntimeData;
import com.zendetro.ubap.report.DataCollector;
import com.zendetro.ubap.report.ReportTaskReceiver;
import com.zendetro.ubap.util.UbapConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class UbapAgent {
	private static final String TAG = UbapAgent.class.getCanonicalName();

	private static ReportDataDao reportDataDao; 
	private static Gson gson;
	private static DataCollector dataCollector;
	private static NettyClient client = null;
	private static Context context;
	
	/**
	 * Count of records handed out in the latest send pass; sendSuccess decrements it and closes
	 * the connection once it reaches zero or below.
	 */
	private static Integer msgNumber = 0;
	
	/**
	 * Assigned in updateOnlineConfig; holds the first-use flag, the open event trace id, and the
	 * report strategy and frequency.
	 */
	public static SharedPreferences sharedPrefs; 
	
	public static boolean DEBUG = false;
	
	/**
	 * Read by getCityInfo and overridable through the ubap.city.url system property; the response
	 * must be a JSON object with string fields city, province and country.
	 */
	private static String CITY_INFO_URL = System.getProperty("ubap.city.url",
			"http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
	
	/**
	 * Filled by getCityInfo and copied into open and first-run records; these stay null while the
	 * lookup has not run or has failed.
	 */
	private static String country = null;
	private static String province = null;
	private static String city = null;
	
	/**
	 * Alarm intent for timed reporting; while it is non-null, strategy 1 schedules nothing new and
	 * strategy 0 has something to cancel.
	 */
	public static PendingIntent pi = null;
	
	/**
	 * 设置Debug状态
	 * @param debug
	 */
	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}
	
	/**
	 * 在使用应用上报功能时必须首先调用该接口当
	 * 应用启动时进行调用
	 * @param context
	 */
	public static void updateOnlineConfig(Context context) {
		// The stored context is used later for system services and for the alarm intent in
		// saveReportStrategy.
		UbapAgent.context = context;
		UbapAgent.reportDataDao = new ReportDataDao(context);
    	UbapAgent.dataCollector = new DataCollector(context);
    	UbapAgent.gson = new Gson();
    	client = NettyClient.getInstance();
    	
    	// 删除不正确数据
    	reportDataDao.deleteUncerrectData();
		
		sharedPrefs = context.getApplicationContext().getSharedPreferences("UBAP_PREFERENCES", Context.MODE_PRIVATE); 
		
		// Debug-only dump of every stored record, using getAll(-1) just as the plugin's findReport
		// does.
		if(DEBUG) {
			List<ReportData> reports = reportDataDao.getAll(-1);
			for(ReportData report : reports) {
				Log.d(TAG, report.getId() + "    " + report.getType() + "    " + report.getContent());
			}
		}
		
		// Starts ConfigThread on a new thread, so this method returns without waiting for it.
		ConfigThread thread = new ConfigThread();
		thread.start();	
	}
	
	/**
	 * 获取当前城市信息
	 */
	public static void getCityInfo() {
    	// Blocking network call that joins the whole response into one string before parsing. Any
    	// failure is only printed. If province or country is missing, city has already been
    	// overwritten while the other two keep their earlier values.
    	StringBuffer buffer = new StringBuffer();
		try {
			URL url = new URL(CITY_INFO_URL);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String input = null;
			while((input=br.readLine()) != null) {
				buffer.append(input);
			}
			
			JSONObject json = new JSONObject(buffer.toString());
			city = json.getString("city");
			province = json.getString("province");
			country = json.getString("country");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isServiceRunning(Context context) {  
        // Scans every running service for the ReportService class name; an empty list or no match
        // gives false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager  
                .getRunningServices(Integer.MAX_VALUE);  
        if (!(serviceList.size() > 0)) {  
            return false;  
        }  
        for (int i = 0; i < serviceList.size(); i++) {  
            if (serviceList.get(i).service.getClassName().equals(  
                    "com.zendetro.ubap.report.ReportService")) {  
                return true;  
            }  
        }  
        return false;  
    }
	
	/**
	 * 记录App单次启动信息
	 */
	public static void collectOpenInfo() {

		// Saved as a type 1 record with no status set here; exitApp later adds closed and
		// operating times to a type 1 record whose status is 0.
		RuntimeData runtimeData = dataCollector.getRuntimeData();
		runtimeData.setCity(city);
		runtimeData.setCountry(country);
		runtimeData.setProvince(province);
		runtimeData.setOpenedTime((new Date()).getTime());

		String runtimeJson = gson.toJson(runtimeData);
		if(DEBUG) {
			Log.d(TAG, runtimeJson);
		}

		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(runtimeJson);
		reportData.setType(1);
		
		reportDataDao.save(reportData);
	}

	/**
	 * 记录App第一次启动信息
	 */
	public static void collectFirstUseInfo() {
		// The flag defaults to true, so only the first call after install saves the type 0 record;
		// the flag is committed as false only after the save.
		Boolean isFirst = sharedPrefs.getBoolean("UBAP_FIRST_USE", true);
		if (isFirst) {
			
			FirstRunData firstRunData = dataCollector.collectFirstRunData();
			firstRunData.setRegTime((new Date()).getTime());
			firstRunData.setCity(city);
			firstRunData.setCountry(country);
			firstRunData.setProvince(province);

			String firstRunJson = gson.toJson(firstRunData);
			if(DEBUG) {
				Log.d(TAG, firstRunJson);
			}
			
			ReportData reportData = new ReportData();
			reportData.setId(UUID.randomUUID().toString());
			reportData.setContent(firstRunJson);
			reportData.setType(0);
			reportData.setStatus(1);
			
			reportDataDao.save(reportData);
			
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("UBAP_FIRST_USE", false);
			editor.commit();
		}
	}

	/**
	 * 开启一组用户行为轨迹信息，将此组内的所有事件组成一个轨迹链
	 */
	public static void openEventTrace() {
		// This id is also stored as UBAP_EVENT_TRACE_ID, so later startEvent and triggerEvent
		// calls append their codes to this record; calling again points them at a new record and
		// leaves the old one as it was.
		String eventId = UUID.randomUUID().toString();
		ReportData reportData = new ReportData();
		reportData.setId(eventId);
		reportData.setType(4);
		reportData.setStatus(1);
		
		EventTrace trace = new EventTrace();
		trace.setAppKey(getAppKey());
		trace.setAppVersion(dataCollector.getVersion());
		trace.setChannelNo(dataCollector.getChannel());
		trace.setUuid(dataCollector.getUUID());

		reportData.setContent(gson.toJson(trace));
		reportDataDao.save(reportData);
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("UBAP_EVENT_TRACE_ID", eventId);
		editor.commit();
	}
	
	/**
	 * 连接数据接收节点，并按实时策略上报数据
	 */
	public static void getConfig() {
		String dcNodeIp = UbapConstants.properties.getProperty("UBAP_CLUSTER_IP");
		// The port defaults to 8000 when absent; a non-numeric value throws NumberFormatException
		// here, before the try block.
		Integer dcNodePort = Integer.valueOf(UbapConstants.properties.getProperty("UBAP_CLUSTER_PORT", "8000"));
		
		if(DEBUG) {
			Log.d(TAG, "获取到的数据接收节点为：" + dcNodeIp + ":" + dcNodePort);
		}
		try {
			client.connect(dcNodeIp, dcNodePort);
			// Fixed three-second wait after connecting, then strategy 0 sends every pending record
			// at once.
			Thread.sleep(3000L);
			saveReportStrategy(0, 0);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * 在应用关闭时被调用
	 * @param context
	 */
	public static void exitApp(Context context) {
		// 关闭应用
		// 1、更新应用的运行时间
		ReportData reportData = reportDataDao.find(1);
		// Only a type 1 record with status 0 is updated. Operating time is closing minus opening
		// in milliseconds; for example, opened at 1000 and closed at 61000 gives 60000.
		if(reportData != null && reportData.getStatus() == 0) {
			String content = reportData.getContent();
			RuntimeData runtimeData = gson.fromJson(content, RuntimeData.class);
			
			long closedTime = (new Date()).getTime();
			long operatingTime = closedTime - runtimeData.getOpenedTime();
			
			runtimeData.setClosedTime(closedTime);
			runtimeData.setOperatingTime(operatingTime);
			
			reportData.setContent(gson.toJson(runtimeData));
			reportDataDao.update(reportData);
		}
		
		// 2、更新当前页面的运行时间
		reportData = reportDataDao.find(2);
		// Same update for the type 2 page record, but quit is set to true so that the last page
		// differs from one closed by leavePage, which sets false.
		if(reportData != null) {
			if(reportData != null && reportData.getStatus() == 0) {
				String content = reportData.getContent();
				
				PageData pageData = gson.fromJson(content, PageData.class);
				if(pageData != null) {
					long closedTime = (new Date()).getTime();
					long operatingTime = closedTime - pageData.getOpenedTime();
					
					pageData.setClosedTime(closedTime);
					pageData.setOperatingTime(operatingTime);
					
					pageData.setQuit(true);
					
					reportData.setContent(gson.toJson(pageData));
					reportDataDao.update(reportData);
				}
			}
			
		}
	}

	public static void loadProperties(Context context) { 
		// Loads res/raw/ubap into the shared properties that getConfig, saveReportStrategy and
		// report read for the host and port, so it must run before them. A missing resource gives
		// id 0, and the resulting exception is only logged.
		int id = context.getResources().getIdentifier("ubap", "raw",
				context.getPackageName());
		try {
			UbapConstants.properties.load(context.getResources().openRawResource(id));
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} 
	}

	/**
	 * 保存上报策略参数
	 * @param reportStrategy 上报策略
	 * @param frequency 若是定时上报策略则为定时频率
	 */
	public static void saveReportStrategy(int reportStrategy,int frequency) {
		// The strategy and frequency are persisted before acting on them, so they stay recorded
		// even if sending later fails.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("UBAP_REPORT_STRATEGY", reportStrategy);
		editor.putInt("UBAP_REPORT_FREQUENCY", frequency);
		editor.commit();
		
		// Strategy 0 cancels any alarm and sends pending records now, strategy 1 schedules
		// repeating broadcasts to ReportTaskReceiver, and other values are only saved.
		switch(reportStrategy) {
		case 0 : {
			// 取消定时上报
			if(pi != null) {
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);
				pi = null;
			}
			List<ReportData> reports = reportDataDao.getAll(1);
			
			// 当连接已关闭时重新连接上报节点
			if(client == null && reports.size() > 0) {
				client = NettyClient.getInstance();
				client.connect(UbapConstants.properties.getProperty("UBAP_CLUSTER_IP"),
						Integer.valueOf(UbapConstants.properties.getProperty("UBAP_CLUSTER_PORT", "8000")));
				try {
					Thread.sleep(3000L);
				} catch (Exception e) {}
			}
			
			if(DEBUG) {
				Log.d(TAG, "需要上报的数据有：" + reports.size());
			}
			
			msgNumber = reports.size();
			for(ReportData report : reports) {
				if(DEBUG) {
					Log.d(TAG, "上报数据：" + report.getContent());
				}
				if(report.getContent() == null) {
					continue;
				}
				client.report(report);
				// 每上报一条延迟0.5秒
				try {
					// Half-second pause between sends, so N records block this thread for at least
					// N times 500 ms; for example, 10 records take 5 seconds.
					Thread.sleep(500L);
				} catch (Exception e) {}
			}
			break;
		}
		case 1 :
			// pi stays set after scheduling, so a later call with a new frequency does not
			// reschedule until strategy 0 clears it.
			if(pi == null) {
		        Intent intent = new Intent(context, ReportTaskReceiver.class);
		        // The frequency also travels in the intent extras, so the receiver can read it.
		        intent.putExtra("UBAP_REPORT_FREQUENCY", frequency);  
		        pi = PendingIntent.getBroadcast(context, 0, intent,  
		                PendingIntent.FLAG_UPDATE_CURRENT);
		        
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			    long id = System.currentTimeMillis();
			    // The first alarm is due immediately, and frequency is the interval in
			    // milliseconds; the inexact variant lets the system batch deliveries.
			    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, id, frequency, pi);
			}
			break;
		default :
			break;
		}
	}
	
	/**
	 * 进入页面时用于收集页面相关信息
	 * 在每个页面的onCreate方法中调用
	 * @param pageCode 页面编码
	 */
	public static void enterPage(String pageCode) {
		// Type 2 record opened at the current time; leavePage or exitApp later looks up a type 2
		// record to close it.
		PageData pageData = new PageData();
		
		pageData.setUuid(dataCollector.getUUID());
		pageData.setPageCode(pageCode);
		pageData.setAppKey(dataCollector.getAppKey());
		pageData.setAppVersion(dataCollector.getVersion());
		pageData.setChannelNo(dataCollector.getChannel());
		pageData.setOpenedTime((new Date()).getTime());
		
		String pageJson = gson.toJson(pageData);
		
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(pageJson);
		reportData.setType(2);
		
		reportDataDao.save(reportData);
	}
    
	/**
	 * 离开页面时用于计算页面的运行时间
	 * 在页面的onDestroy方法中调用
	 */
	public static void leavePage() {
		ReportData reportData = reportDataDao.find(2);
		
		// Expects find(2) to return a record; only status 0 is updated, and quit is false to mark
		// a normal leave.
		if(reportData.getStatus() == 0) {
			String content = reportData.getContent();
			
			PageData pageData = gson.fromJson(content, PageData.class);
			long closedTime = (new Date()).getTime();
			long operatingTime = closedTime - pageData.getOpenedTime();
			
			pageData.setClosedTime(closedTime);
			pageData.setOperatingTime(operatingTime);
			pageData.setQuit(false);
			
			reportData.setContent(gson.toJson(pageData));
			reportDataDao.update(reportData);
		}
	}

	/**
	 * 开始收集事件信息
	 * @param eventCode
	 */
	public static void startEvent(String eventCode) {

		// Saved as a type 3 record without a status, for endEvent to close later.
		EventData eventData = new EventData();
		eventData.setEventCode(eventCode);
		eventData.setUuid(dataCollector.getUUID());
		eventData.setAppKey(dataCollector.getAppKey());
		eventData.setAppVersion(dataCollector.getVersion());
		eventData.setChannelNo(dataCollector.getChannel());
		eventData.setOpenedTime((new Date()).getTime());
		
		String pageJson = gson.toJson(eventData);
		
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(pageJson);
		reportData.setType(3);
		
		reportDataDao.save(reportData);
		
		
		// 如果轨迹信息已经开启，则更新轨迹单
		String eventId = sharedPrefs.getString("UBAP_EVENT_TRACE_ID", null);
		// With a trace open, the code is appended with a trailing bar; after events a then b, the
		// trace reads a|b|.
		if(eventId != null) {
			reportData = reportDataDao.findById(eventId);
			if(reportData != null) {
				EventTrace trace = gson.fromJson(reportData.getContent(), EventTrace.class);
				String content = trace.getTrace();
				if(content == null) {
					content = eventCode + "|";
				} else {
					content += eventCode + "|";
				}
				trace.setTrace(content);
				reportData.setContent(gson.toJson(trace));
				reportDataDao.update(reportData);
			}
		}
	}

	/**
	 * 结束收集事件信息
	 */
	public static void endEvent() {
		ReportData reportData = reportDataDao.find(3);
		
		// Like leavePage, it expects find(3) to return a record and updates only status 0.
		if(reportData.getStatus() == 0) {
			String content = reportData.getContent();
			
			EventData eventData = gson.fromJson(content, EventData.class);
			long closedTime = (new Date()).getTime();
			long operatingTime = closedTime - eventData.getOpenedTime();
			
			eventData.setClosedTime(closedTime);
			eventData.setOperatingTime(operatingTime);

			reportData.setContent(gson.toJson(eventData));
			reportDataDao.update(reportData);
		}
	}
	/**
	 * 获取基站信息
	 */
	public static void getBaseStationInfo() {
		dataCollector.getBaseStationInfo(reportDataDao);
	}
	
	/**
	 * 事件触发
	 * @param eventCode
	 */
	public static void triggerEvent(String eventCode) {
		EventData eventData = new EventData();
		eventData.setUuid(dataCollector.getUUID());
		eventData.setEventCode(eventCode);
		eventData.setAppKey(dataCollector.getAppKey());
		eventData.setAppVersion(dataCollector.getVersion());
		eventData.setChannelNo(dataCollector.getChannel());
		eventData.setOpenedTime((new Date()).getTime());
		// Open and closed times come from separate Date calls and may differ slightly, while
		// operating time is fixed at 0.
		eventData.setClosedTime((new Date()).getTime());
		eventData.setOperatingTime(0L);
		
		String pageJson = gson.toJson(eventData);
		
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		// Status 1 is set here, unlike startEvent, so endEvent's status 0 check does not update
		// this record.
		reportData.setStatus(1);
		reportData.setContent(pageJson);
		reportData.setType(3);
		
		reportDataDao.save(reportData);
		
		// 如果轨迹信息已经开启，则更新轨迹单
		String eventId = sharedPrefs.getString("UBAP_EVENT_TRACE_ID", null);
		if(eventId != null) {
			reportData = reportDataDao.findById(eventId);
			if(reportData != null) {
				EventTrace trace = gson.fromJson(reportData.getContent(), EventTrace.class);
				String content = trace.getTrace();
				if(content == null) {
					content = eventCode + "|";
				} else {
					content += eventCode + "|";
				}
				trace.setTrace(content);
				reportData.setContent(gson.toJson(trace));
				reportDataDao.update(reportData);
			}
		}
	}
	
	/**
	 * 删除指定ID的记录
	 * @param id
	 */
	public static void deleteReportData(String id) {
		// Removes one stored record by its UUID string id.
		reportDataDao.delete(id);
	}

	public static String getAppKey() {
		return dataCollector.getAppKey();
	}

	/**
	 * 上报数据
	 */
	public static void report() {
		// 获取要上报的数据
		List<ReportData> reports = reportDataDao.getAll(1);
		
		// Pending records come from getAll(1); when there are none, no connection is opened.
		if(reports.size() == 0) {
			if(DEBUG) {
				Log.d(TAG, "没有需要上报的数据");
			}
			return;
		} else {
			if(DEBUG) {
				Log.d(TAG, "需要上报的数据有：" + reports.size());
			}
			
			// 当连接关闭时重新连接上报节点
			if(client == null || client.isClosed()) {
				String dcNodeIp = UbapConstants.properties.getProperty("UBAP_CLUSTER_IP");
				Integer dcNodePort = Integer.valueOf(UbapConstants.properties.getProperty("UBAP_CLUSTER_PORT", "8000"));
				
				if(client == null) {
					client = NettyClient.getInstance();
				}
				client.connect(dcNodeIp, dcNodePort);
				
				try {
					Thread.sleep(3000L);
				} catch (Exception e) {
				}
			}
			
			try {
				// Resets msgNumber to this batch's size, so a pass started before earlier
				// acknowledgements arrive replaces the old count.
				msgNumber = reports.size();
				
				for(ReportData report : reports) {
					if(DEBUG) {
						Log.d(TAG, "上报数据：" + report.getContent());
					}
					if(report.getContent() == null) {
						continue;
					}
					client.report(report);
					// 每上报一条延迟0.5秒
					try {
						Thread.sleep(500L);
					} catch (Exception e) {}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	public static synchronized void sendSuccess() {
		// Synchronized, so concurrent acknowledgements decrement one at a time. At zero or below
		// the connection closes and the count is clamped to 0; with 3 sends, the third call closes
		// it.
		msgNumber -= 1;
		if(msgNumber <= 0) {
			close();
			msgNumber = 0;
		}
	}
	
	// 关闭连接
	public static void close() {
		// Clearing client makes report and strategy 0 reconnect on the next send.
		if(client != null) {
			client.close();
			client = null;
		}
	}

	// 记录异常信息
	public static void reportError(Throwable ex) {
		// Type 10 crash record with status 1, filled with device details from the collector.
		CrashData crashData = new CrashData();
		crashData.setAppKey(dataCollector.getAppKey());
		crashData.setAppVersion(dataCollector.getVersion());
		crashData.setChannelNo(dataCollector.getChannel());
		crashData.setUuid(dataCollector.getUUID());
		crashData.setOccuredTime((new Date()).getTime());
		
		crashData.setCarrierCode(dataCollector.getCarrierType());
		crashData.setManufacturer(dataCollector.getManufacturer());
		crashData.setModel(dataCollector.getModel());
		crashData.setNetworkType(dataCollector.getNetworkType());
		crashData.setOsVersion(dataCollector.getOSVersion());
		
		// The error field holds the exception's class name, while reason and stack come from the
		// direct cause if there is one, otherwise from the exception itself.
		crashData.setErrorMessgae(ex.getClass().getCanonicalName());
		Throwable t = ex.getCause();
		
		if(t != null) {
			crashData.setReason(t.getMessage());
		} else {
			crashData.setReason(ex.getMessage());
		}
		
		try {
			StackTraceElement[] elements;
			if(t != null) {
				elements = t.getStackTrace();
			} else {
				elements = ex.getStackTrace();
			}
			
			StringBuffer stack = new StringBuffer();
			for(StackTraceElement element : elements) {
				String className = element.getClassName();
				stack.append("at ").append(className).append(".")
						 .append(element.getMethodName()).append("(line ")
						 .append(element.getLineNumber()).append(")\n");
			}
			crashData.setStack(stack.toString());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		
		String runtimeJson = gson.toJson(crashData);
		if(DEBUG) {
			Log.d(TAG, runtimeJson);
		}
		
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(runtimeJson);
		reportData.setStatus(1);
		reportData.setType(10);
		
		reportDataDao.save(reportData);
	}

}
