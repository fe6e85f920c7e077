/*
 * Keeps one process-wide SQLiteOpenHelper for the event counter database, whose single table maps
 * an event id to its count. createDBHelper must run before DataBaseUtil opens the database,
 * because DataBaseUtil reads the helper through getDBHelper.
 */
package com.zalneto.androidClient.sdkevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static String DATABASENAME = "LedoOverseasSdkEvent";
	private static int DATABASEVERSION = 1;
	private static DBHelper dbHelper;
	// 构造函数
	private DBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	
	public static DBHelper createDBHelper(Context context){
		if(dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}
	
	
	
	protected static void removeDBHelper() {
		if(dbHelper != null){
			dbHelper = null;
		}
	}

	//返回DBHelper实例
	protected static DBHelper getDBHelper(){
		return dbHelper;
	}

	// 创建数据库
	@Override
	public void onCreate(SQLiteDatabase db) {
		// et_id is the primary key, so each event id has at most one row and a second insert of
		// the same id fails.
		String sql = "create table tb_eventType(et_id varchar(20) primary key "
				+ "not null,et_amount interger not null)";
		db.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
