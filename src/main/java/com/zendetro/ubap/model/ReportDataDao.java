/*
 * Stores report records in a local SQLite table through Android's SQLiteOpenHelper, which creates
 * the tables on first open and calls onUpgrade after a version change. Each row holds an id,
 * content, a type, a save time and a status; status 0 marks a record not yet reported, and update
 * sets it to 1. Queries rebuild ReportData objects by column position, and each method gets the
 * database from the helper on every call.
 */
package com.zendetro.ubap.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportDataDao extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "ubap.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with an older value.
	 */
	private static final int VERSION = 1;

	public ReportDataDao(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	public ReportDataDao(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here (id, content, type, time, status) is what the positional insert in
		// save and the cursor indexes in the queries depend on.
		db.execSQL("CREATE TABLE IF NOT EXISTS report_data " +
				"(id VARCHAR(40) primary key , content text, type INTEGER, time long, status integer)");
		db.execSQL("create table if not exists event_trace (id varchar(40) primary key, event_trace text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only report_data is dropped, so its rows are lost on upgrade; event_trace keeps its data
		// because onCreate uses IF NOT EXISTS.
		db.execSQL("DROP TABLE IF EXISTS report_data");
		onCreate(db);
	}

	/**
	 * 删除一条数据
	 */
	public void delete(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("report_data", "id=?", new String[]{id});
	}
	
	/**
	 * 删除全部数据
	 */
	public void delete(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from report_data");
	}
	
	/**
	 * 删除未上报的错误数据
	 */
	public void deleteUncerrectData(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every record still at status 0, that is, every record update has not yet marked
		// as reported.
		db.execSQL("delete from report_data where status=0");
	}

	/**
	 * 保存一条数据
	 */
	public void save(ReportData reportData){
		SQLiteDatabase db = this.getWritableDatabase();
		// The time column gets the current clock in milliseconds rather than a time from
		// reportData; saving an id that already exists fails on the primary key.
		db.execSQL("insert into report_data values(?,?,?,?,?)",
				new Object[]{reportData.getId(),reportData.getContent(),
				reportData.getType(),new Date().getTime(),reportData.getStatus()});
	}
	
	/**
	 * 更新一条数据
	 */
	public void update(ReportData reportData){
		SQLiteDatabase db = this.getWritableDatabase();
		// Besides storing the new content, this marks the row reported by forcing status to 1; an
		// unknown id changes nothing.
		db.execSQL("update report_data set content=?, status=1 where id=?",
				new Object[]{reportData.getContent(),reportData.getId()});
	}

	/**
	 * 通过ID查询一条数据
	 */
	public ReportData findById(String id){
		ReportData reportData = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from report_data where id=?", new String[]{id});
		// id is the primary key, so at most one row matches, and null is returned when none does.
		while (cursor.moveToNext()) {
			// The constructor takes id, type, content, time and status, so cursor indexes 0, 2, 1,
			// 3 and 4 map the table's column order onto it.
			reportData = new ReportData(cursor.getString(0), cursor.getInt(2),
					cursor.getString(1), cursor.getLong(3), cursor.getInt(4));
		}
		cursor.close();
		return reportData;
	}

	/**
	 * 通过type查询一条数据
	 */
	public ReportData find(Integer type){
		ReportData reportData = null;
		SQLiteDatabase db = this.getReadableDatabase();
		//按时间降序排序
		Cursor cursor = db.rawQuery("select * from report_data where type=? and status=0 order by time desc", new String[]{type.toString()});
		// Only the first row is read, which is the newest unreported record of that type; null is
		// returned when there is none.
		if (cursor.moveToNext()) {
			reportData = new ReportData(cursor.getString(0), cursor.getInt(2),
					cursor.getString(1), cursor.getLong(3), cursor.getInt(4));
		}
		cursor.close();
		return reportData;
	}
	
	
	/**
	 * 查询数据
	 * @param status参数 -1：查询全部数据；  0：只查询error Data；  1：只查询正确上报的数据
	 */
	public List<ReportData> getAll(int status){
		List<ReportData> reports = new ArrayList<ReportData>();
		SQLiteDatabase db = this.getReadableDatabase();
		
		// -1 returns every row with no filter; any other value, not just 0 or 1, is matched
		// against status, and rows with null content are left out.
		if(status == -1){
			Cursor cursor = db.rawQuery("select * from report_data", null);
			while(cursor.moveToNext()){
				ReportData reportData = new ReportData(cursor.getString(0), cursor.getInt(2), 
						cursor.getString(1), cursor.getLong(3), cursor.getInt(4));
				reports.add(reportData);
			}
			cursor.close();
			return reports;
		}else{
			Cursor cursor = db.rawQuery("select * from report_data where status=? and content is not null", new String[]{status+""});
			while(cursor.moveToNext()){
				ReportData reportData = new ReportData(cursor.getString(0), cursor.getInt(2), 
						cursor.getString(1), cursor.getLong(3), cursor.getInt(4));
				reports.add(reportData);
			}
			cursor.close();
			return reports;
		}
	}
}
