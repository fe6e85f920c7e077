// Stand-in for the LanreVan payment SDK's DbHelper (not served here): the local database with the transRecord
// table, its columns spelled as TransRecordStore spells them (including "promotinId").
package com.lanrevan.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "lanrevan_trans.db";
	private static final int DB_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE transRecord ("
				+ "transactionId TEXT PRIMARY KEY, "
				+ "productId TEXT, "
				+ "promotinId TEXT, "
				+ "imsi TEXT, "
				+ "imei TEXT, "
				+ "timestamp TEXT, "
				+ "sdkVersion TEXT, "
				+ "payType TEXT, "
				+ "uploadflag TEXT, "
				+ "romVersion INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
