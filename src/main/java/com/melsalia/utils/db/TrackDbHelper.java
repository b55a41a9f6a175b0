/*
 * Opens af_track.db at version 1 and creates its single Track table; SQLiteOpenHelper calls
 * onCreate only when the database does not yet exist.
 */
package com.melsalia.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 轨迹数据库，含 Track 表（列名与 TrackDatabase 读写的一致）。
 */
public class TrackDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "af_track.db";
	private static final int DB_VERSION = 1;

	public TrackDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements, so rows keep insertion order and ids are not reused after deletion.
		db.execSQL("CREATE TABLE Track (_id INTEGER PRIMARY KEY AUTOINCREMENT, os TEXT, appID TEXT,"
				+ " device TEXT, guid TEXT, osVersion TEXT, packageVersion TEXT, sdkVersion TEXT,"
				+ " eventType INTEGER, view TEXT, netWorkType TEXT, timestamp INTEGER, uid TEXT,"
				+ " status INTEGER, duration INTEGER, reson TEXT, pageNo INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
