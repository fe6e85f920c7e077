/*
 * Persists payment transaction records in the SQLite table transRecord through DbHelper.
 * saveRecord inserts a row marked uploadflag 1 along with product, promotion, device and version
 * data. getPendingRecords reads back every row still flagged 1, and deleteRecord removes rows by
 * transaction ID. The constructor opens one writable database handle. getPendingRecords and
 * deleteRecord close that handle after their work, and saveRecord closes it after a successful
 * insert.
 */
package com.lanrevan.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevan.data.TransRecord;
import com.lanrevan.order.log.PayLog;
import com.lanrevan.order.poll.PayUtil;
import com.lanrevan.pay.Client;

import java.util.ArrayList;
import java.util.List;

public class TransRecordStore {
	private static String tableName = "transRecord";
	private Context context;
	private DbHelper dbHelper;
	private SQLiteDatabase database;

	public TransRecordStore(Context context) {
		this.dbHelper = new DbHelper(context);
		this.database = this.dbHelper.getWritableDatabase();
		this.context = context;
	}

	/**
	 * get records whose uploadflag is 1, or null if there are none
	 */
	public List getPendingRecords() {
		List<TransRecord> records = new ArrayList<TransRecord>();
		Cursor c = database.query(tableName, null, "uploadflag=?",
				new String[] { "1" }, null, null, null);
		while (c.moveToNext()) {
			TransRecord record = new TransRecord();
			record.transactionId = c.getString(c.getColumnIndex("transactionId"));
			record.productId = c.getString(c.getColumnIndex("productId"));
			// The column is spelled promotinId, matching the key saveRecord writes; renaming only
			// one side would lose the value.
			record.promotionId = c.getString(c.getColumnIndex("promotinId"));
			record.imsi = c.getString(c.getColumnIndex("imsi"));
			record.imei = c.getString(c.getColumnIndex("imei"));
			record.timestamp = c.getString(c.getColumnIndex("timestamp"));
			record.sdkVersion = c.getString(c.getColumnIndex("sdkVersion"));
			record.payType = c.getString(c.getColumnIndex("payType"));
			record.uploadFlag = c.getString(c.getColumnIndex("uploadflag"));
			// romVersion is the only column read as an int, matching the value saveRecord stores
			// from PayUtil.getRomVersion.
			record.romVersion = c.getInt(c.getColumnIndex("romVersion"));
			records.add(record);
		}
		c.close();
		database.close();

		// An empty result becomes null, so callers must test for null rather than for an empty
		// list.
		return records != null && records.size() > 0 ? records : null;
	}

	/**
	 * delete record from local database
	 */
	public boolean deleteRecord(String trans_id) {
		// Deletes every row with this transaction ID, so duplicates go together; two matching rows
		// give result 2 and a true return.
		int result = database.delete(tableName, "transactionId=?",
				new String[] { trans_id });
		database.close();

		return result == 0 ? false : true;
	}

	/**
	 * save trans record to local database, if save success, return true, else
	 * false
	 */
	public boolean saveRecord(String transactionId, String timestamp,
			int payType) {
		ContentValues values = new ContentValues();
		values.put("transactionId", transactionId);
		values.put("productId", Client.getProductId());
		values.put("promotinId", Client.getPromotionId());
		values.put("imsi", Client.m_iIMSI);
		values.put("imei", PayUtil.getImei(context));
		values.put("timestamp", timestamp);
		// The same integer version that PayStatusPoller sends as the v parameter.
		values.put("sdkVersion", 100036009);
		values.put("romVersion", PayUtil.getRomVersion());
		values.put("payType", payType);
		// New rows start pending, and 1 is the only flag value getPendingRecords selects.
		values.put("uploadflag", "1");
		// insert returns -1 on error; that branch returns false without closing the database.
		if (database.insert(tableName, null, values) == -1) {
			return false;
		} else {
			PayLog.debug("create a trans");
			database.close();
			return true;
		}

	}
}
