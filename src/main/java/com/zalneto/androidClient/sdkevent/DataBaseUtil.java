/*
 * Stores per-event counts in tb_eventType through one shared static SQLiteDatabase that
 * createSQLiteDatabase opens from the DBHelper singleton. Every query and write runs in a
 * synchronized block on DB_LOCK, and nested calls, such as updateEventToDB calling
 * selectEventByID, re-enter the same monitor. Errors are swallowed: reads report them as -500 or
 * null, and writes do nothing, including when the database was never opened.
 */
package com.zalneto.androidClient.sdkevent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {

	private static SQLiteDatabase db;
	private static final int ERROR_CODE = -500;
	protected static DBHelper dbHelper;
	protected static final String DB_LOCK = "db_lock";

	public static void createSQLiteDatabase(){
		// Opens only once and requires DBHelper.createDBHelper to have run first, since a null
		// helper makes getReadableDatabase throw here.
		if(db == null){
			dbHelper = DBHelper.getDBHelper();
			db = dbHelper.getReadableDatabase();
		}
	}
	
	public static void removeSQLiteDatabase(){
		if(db != null){
			db = null;
		}
	}
	
	//返回数据库实例
	protected static SQLiteDatabase getSQLiteDatabase(){
		return db;
	}
	
	//判断DB是否为null
	public static boolean dbIsNull(){
		if(getSQLiteDatabase() == null){
			return true;
		}else{
			return false;
		}
	}
	
	/*  如果数据库表存在此类型,执行sql：update-> amount += 1;
	*   如果数据库表不存在此类型：增加此类型，设置类型值为1。
	*/
	protected static void updateEventToDB(String eventID){
		synchronized(DB_LOCK) {
			try{
				// Stored values act as states: -2 becomes -1 on this increment, which
				// RecordEventUtil uses to mark a one-time event as sent, while a positive count
				// such as 3 becomes 4.
				int isExist = selectEventByID(eventID);
				if(isExist == ERROR_CODE){
					return;
				}
				else if(isExist == 0){
					insertEventWithID(eventID,1);
				}
				else{	
					String sql = "UPDATE tb_eventType"
							   + " SET et_amount = et_amount+1"
							   + " WHERE et_id = ? ";
					getSQLiteDatabase().execSQL(sql,new Object[]{ eventID});
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/*向数据库表中添加事件类型*/
	protected static void insertEventWithID(String eventID,int amount){
		synchronized(DB_LOCK) {
			try{
				String sql = "INSERT INTO tb_eventType(et_id,et_amount)"
						   + " values (?,?)";
				getSQLiteDatabase().execSQL(sql,new Object[]{eventID,amount});
			}catch(Exception e){
				
			}
		}
	}
	
	/*返回数据库的总条目,-500(数据库操作错误)*/
	protected static int selectEventAmount(){
		int eventAmount = 0;
		synchronized(DB_LOCK) {
			try{
				String sql = "SELECT COUNT(et_id)"
						   + " FROM tb_eventType";
				// COUNT yields a single row, so the loop reads one value; a null database throws
				// and gives -500.
				Cursor c = getSQLiteDatabase().rawQuery(sql,null);
				while(c.moveToNext()){
					eventAmount = c.getInt(0);
				}
				c.close();
			}catch(Exception e){
				eventAmount = ERROR_CODE;
			}
		}
		return eventAmount;
	}


	/*根据事件类型id查询条目,-500(数据库操作错误，0(未找到该类型)*/
	protected static int selectEventByID(String eventID){
		// Also 0 when the row exists with amount 0, which callers cannot tell apart from a missing
		// id.
		int eventAmount = 0;
		synchronized(DB_LOCK) {
			try{
				String sql = "SELECT et_amount"
						   + " FROM tb_eventType"
						   + " WHERE et_id = ? ";
				Cursor c = getSQLiteDatabase().rawQuery(sql,new String[]{eventID});
				while(c.moveToNext()){
					eventAmount = c.getInt(0);
				}
				c.close();
			}catch(Exception e){
				eventAmount = ERROR_CODE;
			}
		}
		return eventAmount;
	}
	
	protected static void deleteEventByID(String eventID){
		synchronized(DB_LOCK) {
			try{
				String sql = "DELETE From tb_eventType"
						   + " WHERE et_id = ? ";
				getSQLiteDatabase().execSQL(sql,new Object[]{eventID});
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * 查询所有记录
	 */
	protected static List<EventType> selectAllRecord(){
		List<EventType> list = null;
		synchronized(DB_LOCK) {
			try{
				list = new ArrayList<EventType>();
				
				//查询
				String sql = "SELECT * FROM tb_eventType";
				Cursor c = getSQLiteDatabase().rawQuery(sql, null);
				
				while(c.moveToNext()){
					
					// Column indexes follow the table definition: 0 is et_id and 1 is et_amount.
					String eventID = c.getString(0);
					int eventAmount = c.getInt(1);
					list.add(new EventType(eventID,eventAmount));
				}
				
				c.close();
			}catch(Exception e){
				
				// Null, not an empty list, signals failure; a table with no rows gives an empty
				// list.
				list = null;
			}
		}
		return list;
	}
	
}
