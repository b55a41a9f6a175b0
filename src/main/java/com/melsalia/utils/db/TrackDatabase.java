/*
 * Stores tracking events in one SQLite table and reads them back in bulk. A process-wide singleton
 * holds a single writable database, opened on the first getInstance call. Each public record
 * method gets an entity from buildEntity, which fills in the shared device, app, time and user
 * fields. The method then sets its own event fields and passes the entity to saveEntity, which
 * inserts the row and reports the new row count to the listener. A reader calls getEntities for
 * all rows, newest first, and then delete with an _id so that only rows up to that id are removed.
 * getInstance must run before any other method, because it sets database and mContext.
 */
package com.melsalia.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkSettings;
import com.melsalia.executor.TrackExecutor;
import com.melsalia.model.AFTrackEntity;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.ClickEventType;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;
import com.galretix.util.Logger;

import java.util.ArrayList;

/**
 * 轨迹数据库类
 */
public class TrackDatabase {

    private static TrackDatabase instance;
    private static SQLiteDatabase  database;
    private static String          tableName = "Track";
    private static Context         mContext;
    private static TrackDataListener listener;

    private TrackDatabase(){ }

    public static TrackDatabase  getInstance(Context context) {
        // mContext is replaced on every call, even after the database exists, so buildEntity
        // always uses the most recently passed context.
        mContext = context;
        if (instance == null){
            instance = new TrackDatabase();
            // Only the first context opens the database; later calls reuse it.
            database = new TrackDbHelper(context).getWritableDatabase();
        }
        return instance;
    }

    /**
     * 保存数据到数据库
     * @param entity  日志记录
     */
    private void saveEntity(AFTrackEntity entity){
        database.beginTransaction();
        ContentValues values = new ContentValues();
        try{
            values.put("os", entity.os);
            values.put("appID", entity.appID);
            values.put("device", entity.device);
            values.put("guid", entity.guid);
            values.put("osVersion", entity.osVersion);
            values.put("packageVersion", entity.packageVersion);
            values.put("sdkVersion", entity.sdkVersion);
            values.put("eventType", entity.eventType);
            values.put("view", entity.viewId);
            values.put("netWorkType", entity.netWorkType);
            values.put("timestamp", entity.timestamp);
            values.put("uid", entity.userID);
            values.put("status", entity.status);
            values.put("duration", entity.duration);
            values.put("reson", entity.reason);
            values.put("pageNo", entity.pageNo);

            database.insert(tableName, "", values);
            // The transaction is marked successful before the count and callback run, so an
            // exception thrown there is only printed and the insert still commits.
            database.setTransactionSuccessful();

            //获取总计行数
            long rowCount = getRowCount();
            //及时回调，检测当前任务是否正在提交数据中
            if(listener != null && ! TrackExecutor.submitting){

                // No callback is made while TrackExecutor.submitting is set; the count is read
                // inside the open transaction, so it includes the row just inserted.
                listener.onDataCountChanged(rowCount);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // endTransaction sits outside the try so it runs after any caught exception; if
        // setTransactionSuccessful was not reached, the insert is rolled back.
        database.endTransaction();

    }

	/**
	 * 获取总计行数
	 */
	private long getRowCount(){
        // count(*) always returns exactly one row, so moveToFirst and getLong(0) need no empty
        // check; an empty table gives 0.
        String sql = "select count(*) from " + tableName;
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        long rowCount = cursor.getLong(0);
        cursor.close();
        return rowCount;
    }

    private AFTrackEntity buildEntity(){
        AFTrackEntity result = new AFTrackEntity();

        result.os = "android";
        result.appID = SdkSettings.appId;
        result.device = DeviceInfo.getDevice();
        result.guid = DeviceUtils.getGuid(mContext);
        result.osVersion = DeviceInfo.getOsVersion();
        result.packageVersion = DeviceInfo.getPackageVersion(mContext);
        result.sdkVersion = AFConfig.SDK_VERSION;
        // Milliseconds are divided down to whole seconds, so 1,700,000,123,456 ms is stored as
        // 1,700,000,123.
        result.timestamp = System.currentTimeMillis()/1000;
        result.netWorkType = DeviceInfo.getNetworkType(mContext);
        String uid = UserSession.getInstance().getCurrentUserId();
        // When there is no current user, the row is stored with the literal "default" rather than
        // null.
        result.userID = (uid == null) ? "default" : uid;

        return result;
    }

    /**
     * 记录视图事件
     */
    public void recordViewEvent(String viewID){
        AFTrackEntity entity = buildEntity();
        entity.eventType = ClickEventType.CLICK;
        entity.viewId = viewID;
        saveEntity(entity);
    }

    /**
     * 记录事件
     */
    public void recordEvent(int eventType,int status, String viewID){
        AFTrackEntity entity = buildEntity();
        entity.eventType = eventType;
        entity.status = status;
        entity.viewId = viewID;
        saveEntity(entity);
    }


    /**
     * 记录带原因的事件
     */
    public void  recordEventWithReason(int eventType,int status, String viewID,String reason){
        AFTrackEntity entity = buildEntity();
        entity.eventType = eventType;
        entity.status = status;
        entity.viewId = viewID;
        // A null reason leaves entity.reason as buildEntity left it.
        if(reason != null){
            entity.reason = reason;
        }
        saveEntity(entity);

    }

    /**
     * 记录页面浏览事件
     */
    public void recordPageView(int status, String viewID,int pageNo,int duration){
        AFTrackEntity entity = buildEntity();
        // Page views always use the fixed event type 21, not a type chosen by the caller.
        entity.eventType = 21;
        entity.status = status;
        entity.viewId = viewID;
        entity.pageNo = pageNo;
        entity.duration = duration;
        saveEntity(entity);

    }

    /**
     * 记录时长事件
     */
    public void recordDuration(int status, String viewID,long duration){
        AFTrackEntity entity = buildEntity();
        entity.eventType = 1;
        entity.status = status;
        entity.viewId = viewID;
        // The narrowing cast wraps large values, so 2,147,483,648 is stored as -2,147,483,648.
        entity.duration = (int) duration;
        saveEntity(entity);
    }

    /**
     * 添加监听器
     */
    public void setListener(TrackDataListener listener){

       // The listener is static, so one listener is shared by every caller and each call replaces
       // the previous one.
       TrackDatabase.listener = listener;
    }

    /**
     * 返回数据库内所有的行
     */
	public ArrayList getEntities() {
		ArrayList result = new ArrayList();
		// Rows come newest first, so the first entity holds the largest _id, which is the value
		// delete needs to clear everything that was read.
		String orderBy = "_id DESC";
		Cursor cursor = database.query(tableName, null, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			AFTrackEntity entity = new AFTrackEntity();
			entity.db_id = cursor.getInt( cursor.getColumnIndex("_id") );
			entity.os = cursor.getString( cursor.getColumnIndex("os") );
			entity.appID = cursor.getString( cursor.getColumnIndex("appID") );
			entity.device = cursor.getString( cursor.getColumnIndex("device") );
			entity.guid = cursor.getString( cursor.getColumnIndex("guid") );
			entity.osVersion = cursor.getString( cursor.getColumnIndex("osVersion") );
			entity.packageVersion = cursor.getString( cursor.getColumnIndex("packageVersion") );
			entity.sdkVersion = cursor.getString( cursor.getColumnIndex("sdkVersion") );
			entity.eventType = cursor.getInt( cursor.getColumnIndex("eventType") );
			entity.viewId = cursor.getString( cursor.getColumnIndex("view") );
			entity.netWorkType = cursor.getString( cursor.getColumnIndex("netWorkType") );
			entity.timestamp = cursor.getLong( cursor.getColumnIndex("timestamp") );
			entity.userID = cursor.getString( cursor.getColumnIndex("uid") );
			entity.status = cursor.getInt( cursor.getColumnIndex("status") );
			entity.duration = cursor.getInt( cursor.getColumnIndex("duration") );
			// The column name "reson" matches the key written in saveEntity.
			entity.reason = cursor.getString( cursor.getColumnIndex("reson") );
			entity.pageNo = cursor.getInt( cursor.getColumnIndex("pageNo") );
			result.add(entity);
			
			//打印要上传的数据的id
			Logger.getInstance().w("123", "将要提交的数据id="+ entity.db_id);
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据表的主键删除数据
	 */
	public void delete(int tempMaxDBID) {
		// Removes every row whose _id is less than or equal to the argument; for example, 57
		// deletes ids up to 57 and keeps 58 and above.
		Logger.getInstance().w("123", "删除数据，id <= "+ tempMaxDBID);
		database.beginTransaction();
		try {
			String whereClause="_id <= ?";
			String[] whereArgs = {String.valueOf(tempMaxDBID)};
			database.delete(tableName, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a caught failure; without setTransactionSuccessful the delete is
		// rolled back.
		database.endTransaction();
	}

}
