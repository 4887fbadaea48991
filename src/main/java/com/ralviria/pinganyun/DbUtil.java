/*
 * Stores and reads app records in one SQLite database file whose path initDb copies from
 * MainActivity.DB_PATH into dbName, so initDb has to run before any other method here. The tables
 * hold captured device files, voice files, data-flow amounts, per-account messages and screenshot
 * paths per device. Most methods open the database into the shared static myDb, run one statement
 * or query, close it and set myDb back to null. Exceptions are caught, and the method then returns
 * whatever result it had built up to that point.
 */
package com.ralviria.pinganyun;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUtil {
	private static final String TAG = DbUtil.class.getCanonicalName();
	/**
	 * Shared handle. Most methods open a fresh handle into this field and reset it to null after
	 * closing. The null checks in initDb, execMySQL and closeDb rely on that reset.
	 */
	private static SQLiteDatabase myDb;
	private static String dbName;
	/**
	 * Day-level stamp that insertRecord stores as createdtime. query(type, deviceId) groups rows
	 * by this string, so records made on the same day share one key.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Hour and minute stamp, stored as mytime by insertRecord next to the day in createdtime.
	 */
	private static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
	public static void initDb(Activity activity){
		// Creates every table if it is absent. When device_file lacks the deviceName column, the
		// table is dropped first so it is recreated with the current columns, and its rows are
		// lost. Columns carry no declared types, so SQLite keeps each value with the type it was
		// bound with.
		try {
			dbName= MainActivity.DB_PATH;
			if(myDb==null){
				// Opening with create makes sure the file exists; the handle is then closed and
				// reopened in read-write mode.
				myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);myDb.close();myDb=SQLiteDatabase.openDatabase(dbName, null, myDb.OPEN_READWRITE);
			}
			// getDeviceFileChange assigns a new handle to myDb, and the statements below run on
			// that handle.
			boolean bHave=getDeviceFileChange();
			if(!bHave)
				myDb.execSQL("DROP TABLE IF EXISTS device_file");//如果没有新增一列就删除表
			myDb.execSQL("CREATE TABLE IF NOT EXISTS device_file(id, deviceid, type, filename, filepath, createdtime, deviceName, mytime, recordTime)");
			myDb.execSQL("CREATE TABLE IF NOT EXISTS voice_file(id, deviceid, filetime, filename, filepath, createdtime, status)");
			myDb.execSQL("CREATE TABLE IF NOT EXISTS data_flow(id, deviceid, dataflow, nettype, createdtime)");
			myDb.execSQL("CREATE TABLE IF NOT EXISTS MSG (id, account, msgtitle, msgcontent, url)");
			myDb.execSQL("CREATE TABLE IF NOT EXISTS printscreen(id, deviceid, type, filepath)");
			// Closing and nulling here lets the next method open its own handle.
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static void alterTable(Activity activity){
		// Rebuilds device_file once per install. The SharedPreferences key version stays empty
		// until the rebuild finishes and is then set to v1.0, so later calls skip the rebuild. The
		// method uses myDb as it stands without opening it, so the caller must leave it open.
		SharedPreferences sp = activity.getSharedPreferences("alter_version", 0);
		SharedPreferences.Editor editor=sp.edit();
		
		editor.commit();
		if(sp.getString("version", "").equals("")){
			myDb.execSQL("alter table device_file rename to temptable");//将原表重命名为temptable
			// The new table adds my_id as an autoincrement integer key, which the copy below fills
			// with ascending values in the order rows are inserted.
			myDb.execSQL("create table device_file(id, deviceid, type, filename, filepath, createdtime, deviceName, mytime, recordTime," +
					"my_id integer primary key autoincrement)");//建立一张和表名一样的表，里面包含需要增加的列
			// Naming the nine columns explicitly leaves my_id to be assigned automatically.
			myDb.execSQL("insert into device_file(id, deviceid, type, filename, filepath, createdtime, deviceName, mytime, recordTime)" +
					" select id, deviceid, type, filename, filepath, createdtime, deviceName, mytime, recordTime from temptable");//从temptable中把数据插入到表中
			myDb.execSQL("drop table temptable");//删除temptable
			
			editor.putString("version", "v1.0");
			editor.commit();
			Log.d("version", "ok");
		}
	}
	
	public static void execMySQL(String sql){
		// Runs any statement text it is given, opening a handle only when none is open, and closes
		// the handle afterward. An exception ends the call without a log entry.
		try {
			if(myDb==null){
				myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			}
			myDb.execSQL(sql);
			myDb.close();myDb=null;
		} catch (Exception e) {
		}
	}
	
	public static void insertVoice(String deviceId, String filetime, String filename, String filepath, int status, String createtime){
		// Adds one voice_file row keyed by a fresh random UUID. Status is stored as its decimal
		// text, so queryVoice returns it as a string such as "1". createtime is stored exactly as
		// passed, and queryVoice sorts by it.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String id = UUID.randomUUID().toString();
			StringBuffer sql = new StringBuffer("insert into voice_file(id, deviceid, filetime, filename, filepath, createdtime, status) values(?,?,?,?,?,?,?)");
			Object[] bindArgs = { id, deviceId, filetime, filename, filepath, createtime, String.valueOf(status) };
			myDb.execSQL(sql.toString(), bindArgs);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	/**
	 * 
	 * 方法描述:判断新增的devicename是否在device_file里面有了
	 * 返回值：--true 说明有这一列，false说明没有
	 */
	private static boolean getDeviceFileChange(){
		boolean bHave=true;
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			// The statement fails when either the column or the whole table is missing, and that
			// exception is the false case. A fresh install therefore also gives false, which makes
			// initDb run a no-op drop and then create the table. Rows are never read, so the
			// cursor is closed at once.
			StringBuffer sql = new StringBuffer("select deviceName from device_file");//判断有没有新添加的列                           
			Cursor cur = myDb.rawQuery(sql.toString(), new String[]{});
			cur.close();//只用做判断
		} catch (Exception e) {
			bHave=false;
			Log.e(TAG, e.getLocalizedMessage());
		}
		return bHave;
	}
	
	public static List<Map<String, String>> queryVoice(String deviceId){
		// Returns one device's voice rows as maps keyed filetime, filename, filepath, status and
		// createtime. An unknown device or a failure gives an empty list.
		List<Map<String, String>> voiceList = new ArrayList<Map<String,String>>();
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select filetime, filename, filepath, status, createdtime from voice_file where deviceid=?");
			// createdtime is compared as text, so rows come out chronologically only when every
			// stored value uses the same sortable format.
			sql.append(" order by createdtime asc");
			Cursor cur = myDb.rawQuery(sql.toString(), new String[] { deviceId });
			if (cur.moveToFirst()) {
				do {
					Map<String, String> fileinfo=new HashMap<String,String>();
	    			String filetime = cur.getString(0);
	    			String filename = cur.getString(1);
	    			String filepath = cur.getString(2);
	    			String status = cur.getString(3);
	    			String createtime = cur.getString(4);
	    			try {
						fileinfo.put("filetime", filetime);
						fileinfo.put("filename", filename);
						fileinfo.put("filepath", filepath);
						fileinfo.put("status", status);
						fileinfo.put("createtime", createtime);
		    			voiceList.add(fileinfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		} while (cur.moveToNext());
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return voiceList;
	}
	
	public static void insertRecord(String deviceId, int type, String filename,String filepath, String devicename,String recordTime){
		// Adds one device_file row stamped with today's day in createdtime and the current hour
		// and minute in mytime. Type is stored as its decimal text, which the two query methods
		// match against the text they receive.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String createtime=sdf.format(new Date());
			String mytime=sdf2.format(new Date());
			String id = UUID.randomUUID().toString();
			StringBuffer sql = new StringBuffer("insert into device_file(id, deviceid, type, filename, filepath, createdtime, deviceName, mytime,recordTime) values(?,?,?,?,?,?,?,?,?)");
			Object[] bindArgs = { id, deviceId, String.valueOf(type), filename, filepath, createtime, devicename, mytime, recordTime };
			Log.i("LISE", sql.toString());
			myDb.execSQL(sql.toString(), bindArgs);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static void insertPrintScreen(String deviceId, String type, String filepath){
		// Always inserts a new row, even when the device already has one.
		// updatePrintScreenByDeviced changes existing rows instead, and queryPrintScreenByDeviceId
		// tells whether one with a path exists.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String id = UUID.randomUUID().toString();
			StringBuffer sql = new StringBuffer("insert into printscreen(id, deviceid, type, filepath) values(?,?,?,?)");
			Object[] bindArgs = { id, deviceId, type, filepath };
			myDb.execSQL(sql.toString(), bindArgs);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static void updatePrintScreenByDeviced(String deviceId, String filepath){
		// Rewrites filepath on every printscreen row of the device. When the device has no row,
		// nothing is inserted and zero rows change.
		try {
			myDb=SQLiteDatabase.openOrCreateDatabase(dbName, null);
			ContentValues values = new ContentValues();
			values.put("filepath", filepath);
			myDb.update("printscreen", values,"deviceid=?" , new String[] { deviceId });
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static boolean queryPrintScreenByDeviceId(String ID){
		// True when at least one printscreen row for the device has a non-null filepath. No rows,
		// only null paths, or a failure give false.
		boolean flag = false;
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select filepath from printscreen where deviceid=?");
			String[] params = { ID };
			Cursor cursor = myDb.rawQuery(sql.toString(), params);
			if(cursor.moveToFirst()){
				do {
					String path = cursor.getString(0);
					if(path != null){
						flag = true;
					}
				} while(cursor.moveToNext());
			}
			cursor.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return flag;
	}
	
	public static String queryFilePathByDeviceId(String ID){
		// path is overwritten on each row, so with several rows for one device the last row the
		// cursor yields wins. With no rows the result is null.
		String path = null;
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select filepath from printscreen where deviceid=?");
			String[] params = { ID };
			Cursor cursor = myDb.rawQuery(sql.toString(), params);
			if(cursor.moveToFirst()){
				do {
					path = cursor.getString(0);
				} while(cursor.moveToNext());
			}
			cursor.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return path;
	}
	
	public static JSONArray queryAllFilePath(){
		// Lists every printscreen row as an object with deviceid and filepath. No ORDER BY is
		// given, so the order is whatever the cursor yields.
		JSONArray result = new JSONArray();
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select deviceid, filepath from printscreen");
			Cursor cur = myDb.rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				do {
					JSONObject info=new JSONObject();
					String deviceId = cur.getString(0);
					String filepath = cur.getString(1);
					Log.d("ttt", String.valueOf(deviceId));
					Log.d("ttt", String.valueOf(filepath));
					info.put("deviceid", deviceId);
					info.put("filepath", filepath);
					result.put(info);
	    		} while (cur.moveToNext());
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
	
	public static void closeDb(){
		// Closes the shared handle if one is open and always leaves myDb null.
		if(myDb!=null){
			myDb.close();
		}
		myDb=null;
	}
	
	public static JSONObject query(String type, String deviceId){
		// Returns device_file rows for a comma-separated list of device ids, optionally filtered
		// by type. The result is grouped by the createdtime day: each key is a day string whose
		// value is an array of file objects. The LinkedHashMap keeps the days in ascending order.
		Map<String, JSONArray> map=new LinkedHashMap<String , JSONArray>();
		try {			
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer(
					"select filename, filepath, createdtime, deviceid, deviceName, mytime,recordTime,type from device_file where 1=1 ");
			List<String> params = new ArrayList<String>();
			// A null or empty type skips the filter, so rows of every type are returned.
			if(type!=null&&!type.equals("")){
				params.add(type);
				sql.append(" and type=?");
			}
			sql.append(" and deviceid in (");
			// Each id gets its own placeholder. For example, "a,b,c" builds deviceid in (?,?,?)
			// and appends a, b and c to the parameters after the optional type.
			String[] ss=deviceId.split(",");
			for (int i = 0; i < ss.length; i++) {
				if (i!=0) {
					sql.append(",");
				}
				sql.append("?");
				params.add(ss[i]);
			}
			sql.append(")");
			sql.append(" order by createdtime asc");
			Cursor cur = myDb.rawQuery(sql.toString(),
					params.toArray(new String[params.size()]));		
			if (cur.moveToFirst()) {
				do {
					JSONObject fileinfo=new JSONObject();
	    			String createtime = cur.getString(2);
	    			String filename = cur.getString(0);
	    			String filepath = cur.getString(1);
	    			String devid = cur.getString(3);
	    			String devname = cur.getString(4);
	    			String mytime = cur.getString(5);
	    			String recordTime=cur.getString(6);
	    			String rtype=cur.getString(7);
	    			try {
	    				fileinfo.put("createtime", createtime);
						fileinfo.put("fileName", filename);
						fileinfo.put("filePath", filepath);
						fileinfo.put("devid", devid);
						fileinfo.put("devname", devname);
						fileinfo.put("mytime", mytime);
						fileinfo.put("recordTime", recordTime);
						fileinfo.put("type", rtype);
						JSONArray list=null;
						// Rows arrive sorted by createdtime, so the first row of a day creates its
						// array and later rows of that day append to it. For example, three rows
						// spread over two days give two keys, with arrays of two rows and one row.
						list=map.get(createtime);
						if(list==null){
							list=new JSONArray();
						}
		    			list.put(fileinfo);
		    			map.put(createtime, list);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    			
	    		} while (cur.moveToNext());
			}
			cur.close();
			myDb.close();
			myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		JSONObject result = new LinkedJSONObject(map);
		// An empty map, caused either by no matching rows or by a failed query, returns null
		// rather than an empty object.
		if(map.size()==0){
			result = null;
		}
		return result;
	}

	public static JSONArray query(String type) throws JSONException {
		// Returns one object per device_file row of the given type, putting the same filepath
		// under both photo and preView. No matching rows give an empty array.
		JSONArray result = new JSONArray();
		try {			
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer(
					"select filename, filepath, createdtime from device_file where type=?");
			String[] params = { type };
			sql.append(" order by createdtime asc");
			Cursor cur = myDb.rawQuery(sql.toString(), params);
			if (cur.moveToFirst()) {
				do {
	    			JSONObject info = new JSONObject();
	    			String filepath = cur.getString(1);
	    			info.put("photo", filepath);
	    			info.put("preView", filepath);
	    			result.put(info);
	    		} while (cur.moveToNext());
			}
			cur.close();
			myDb.close();
			myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}

	public static void delFile(String filepath, String filename){
		// Deletes rows matching both path and name. A row whose stored path or name is null never
		// matches, because = with NULL is not true in SQL.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String sql = new String("delete from device_file where filepath=? and filename=?");
			Object[] bindArgs = { filepath, filename };
			myDb.execSQL(sql, bindArgs);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static void delFileByFilePath(String filepath){
		// Deletes every device_file row with this exact path, whatever its name or device.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String sql = "delete from device_file where filepath=?";
			Object[] args = { filepath };
			myDb.execSQL(sql, args);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static void delAllFiles(){
		// Empties device_file but keeps the table; the other tables are untouched.
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			String sql = "delete from device_file";
			myDb.execSQL(sql);
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	public static List<Map<String,Object>> queryDataFlowEveryMonth(int netType){
		// Sums dataflow per month of the current year for one network type. It returns one map per
		// month that has rows, with month as a two-digit string such as "03" and dataflow as a
		// double. Months without rows are absent rather than zero.
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		try {
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy"); 
			String currYear=dateformat.format(new Date()); 
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			// ym is compared as text, so the range YYYY-01 to YYYY-12 covers exactly the twelve
			// months of that year. If strftime cannot read createdtime, ym is null and the row
			// drops out.
			StringBuffer sql = new StringBuffer("select sum(dataflow) flow, strftime('%Y-%m' ,createdtime) ym, strftime('%m' ,createdtime) month from data_flow where nettype = ? and ym between ? and ? group by ym order by ym asc");
			// netType is bound as text, and the column has no declared type, so only rows whose
			// nettype was stored as that same text match.
			String[] params = { String.valueOf(netType) ,currYear+"-01", currYear+"-12"};
			Cursor cur = myDb.rawQuery(sql.toString(), params);
			if (cur.moveToFirst()) {
				do {
					Map<String,Object> tmp = new HashMap<String,Object>();
					tmp.put("dataflow", cur.getDouble(0));
					tmp.put("month", cur.getString(2));
					result.add(tmp);
	    		} while (cur.moveToNext());
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
	
	public static Map<String,Object> queryDataFlowCurrMonth(int netType){
		// Puts this month's total for the network type under dataflow and the yyyy-MM key under
		// yearmonth. With no rows the map stays empty.
		Map<String,Object> result = new HashMap<String,Object>();
		try {
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM"); 
			String currYearMonth=dateformat.format(new Date()); 
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select sum(dataflow) flow, strftime('%Y-%m' ,createdtime) ym from data_flow where nettype = ? and ym = ? group by ym order by ym asc");
			String[] params = { String.valueOf(netType) ,currYearMonth};
			Cursor cur = myDb.rawQuery(sql.toString(), params);
			if (cur.moveToFirst()) {
				result.put("dataflow", cur.getDouble(0));
				result.put("yearmonth", cur.getString(1));
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
	public static Map<String,Object> queryDataFlowToday(int netType){
		// Works like the monthly total but filters on today's yyyy-MM-dd value and returns it
		// under date.
		Map<String,Object> result = new HashMap<String,Object>();
		try {
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd"); 
			String currYearMonth=dateformat.format(new Date()); 
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select sum(dataflow) flow, strftime('%Y-%m-%d' ,createdtime) ymd from data_flow where nettype = ? and ymd = ? group by ymd order by ymd asc");
			String[] params = { String.valueOf(netType) ,currYearMonth};
			Cursor cur = myDb.rawQuery(sql.toString(), params);
			if (cur.moveToFirst()) {
				result.put("dataflow", cur.getDouble(0));
				result.put("date", cur.getString(1));
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
	
	
	public static JSONArray querySysMsgList(String account){
		// Lists one account's messages as objects with msgtitle, msgcontent and url, in cursor
		// order. The id column and index are used only for the log line.
		JSONArray result = new JSONArray();
		try {
			myDb = SQLiteDatabase.openOrCreateDatabase(dbName, null);
			StringBuffer sql = new StringBuffer("select id, msgtitle, msgcontent, url from MSG where account = ?");
			String[] params = { account };
			Cursor cur = myDb.rawQuery(sql.toString(), params);
			int index = 0;
			// A new cursor sits before its first row, so starting with moveToNext still visits
			// every row, and an empty result skips the loop.
			while(cur.moveToNext()){
				JSONObject obj = new JSONObject();
				obj.put("msgtitle", cur.getString(1));
				obj.put("msgcontent", cur.getString(2));
				obj.put("url", cur.getString(3));
				result.put(obj);
				index++;
				Log.i("LISE", "------------" + index + "---" + cur.getString(0) + "-----------");
			}
			cur.close();
			myDb.close();myDb=null;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return result;
	}
}
