/*
 * Stores log entities that still need sending in one SQLite table, as Java-serialized blobs with
 * an autoincrement _id. There is one instance per process, built on the application context, and
 * every data method is synchronized on it, so only one thread uses the database at a time. insert
 * returns the new _id, or -1 if it fails. queryAll gives the entities back in _id order with db_id
 * set from the row, and delete and exists take that id as a string.
 */
package com.galretix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galretix.model.OPSLogEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 未发送成功的日志，每行存一个序列化的OPSLogEntity，行id即entity.db_id。
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String TABLE = "ops_log";
	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, "galretix_ops_log.db", null, 1);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so the singleton never holds on to an Activity; the
			// context passed on later calls is ignored.
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, entity BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The entity is serialized before the row exists, so the stored copy carries whatever db_id it
	 * had then; queryAll overwrites it with the real _id on read.
	 */
	public synchronized long insert(OPSLogEntity entity) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(entity);
			out.close();
			ContentValues values = new ContentValues();
			values.put("entity", bytes.toByteArray());
			return getWritableDatabase().insert(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public synchronized ArrayList<OPSLogEntity> queryAll() {
		ArrayList<OPSLogEntity> list = new ArrayList<OPSLogEntity>();
		// Ordered by _id, so entries come back in insertion order. With all columns selected,
		// index 0 is _id and index 1 is the entity blob.
		Cursor c = getWritableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(1)));
				OPSLogEntity entity = (OPSLogEntity) in.readObject();
				entity.db_id = c.getLong(0);
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The id is compared against _id as a bound argument; an id with no row deletes nothing.
	 */
	public synchronized void delete(String id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { id });
	}

	public synchronized boolean exists(String id) {
		Cursor c = getWritableDatabase().query(TABLE, new String[] { "_id" }, "_id = ?", new String[] { id },
				null, null, null);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}
}
