/*
 * Runs one background thread that uploads stored tracking records in batches. Each enqueue call
 * drops a placeholder into the queue. run blocks on take, then loads every entity from the shared
 * database, records the largest db_id, serializes the batch to JSON and submits it. A failed
 * submit is retried with exponential backoff, up to maxSubmitCount attempts. On success, delete is
 * called with maxDbId. getInstance must run before the thread starts, because it sets the static
 * database that run reads.
 */
package com.melsalia.executor;

import android.content.Context;

import com.melsalia.model.AFTrackEntity;
import com.melsalia.model.HttpResult;
import com.galretix.util.Logger;
import com.melsalia.utils.db.TrackDatabase;
import com.melsalia.web.AccountWebClient;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackExecutor extends Thread {

	private String TAG = "TrackExecutor";

	// 当前数据库最大id
	private int maxDbId = 0;
	// 同一条记录最大提交次数，如果次数过多就放弃提交
	private int maxSubmitCount = 4;
	// 是否停止线程以及重新运行的标志
	private boolean stopped = false;

	/**
	 * Static and written only by the worker thread: true while a batch is inside its submit loop,
	 * and set back to false once that loop ends.
	 */
	public static boolean submitting;

	private BlockingQueue queue;

	private static TrackExecutor instance;

	private AccountWebClient webClient;

	private static TrackDatabase database;

	private TrackExecutor() {
		queue = new PriorityBlockingQueue();
	}

	public static TrackExecutor getInstance(Context context) {
		if (instance == null) {
			instance = new TrackExecutor();
			database = TrackDatabase.getInstance(context);
		}
		return instance;
	}

	// 结果码为51时停止线程
	private void handleResult(HttpResult result) {
		if (result.getResult() == 51) {
			stopped = true;
		}
	}

	/**
	 * maxDbId only ever grows, across batches as well as within one: a batch with ids 7, 3 and 9
	 * after an earlier maximum of 5 leaves it at 9.
	 */
	private void updateMaxDbId(ArrayList<AFTrackEntity> entities) {
		for (AFTrackEntity entity : entities) {
			if (entity.db_id > maxDbId)
				maxDbId = entity.db_id;
		}
	}

	/**
	 * An entity whose put throws is logged and left out while the others still go into the array,
	 * so the result can hold fewer objects than the list.
	 */
	private String buildJsonArray(ArrayList<AFTrackEntity> entities) {
		JSONArray eventArray = new JSONArray();
		for (AFTrackEntity entity : entities) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("eventType", entity.eventType);
				obj.put("event", entity.viewId);
				obj.put("networkType", entity.netWorkType);
				obj.put("timestamp", entity.timestamp);
				obj.put("userID", entity.userID);
				obj.put("status", entity.status);
				obj.put("duration", entity.duration);
				obj.put("reason", entity.reason);
				obj.put("pageNo", entity.pageNo);
				eventArray.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return eventArray.toString();
	}

	/**
	 * Stops this worker, even one blocked in take(). Clearing the instance lets getInstance build
	 * a new worker, since a Thread can be started only once.
	 */
	public void destroy() {
		stopped = true;
		instance = null;
		interrupt();
	}

	public void startWorker() {
		start();
	}

	public void enqueue() {
		queue.offer(new AFTrackEntity());
	}

	@Override
	public void run() {
		// 初始化 访问web的工具
		webClient = AccountWebClient.getInstance();
		while (!stopped) {
			try {
				// The taken element itself is discarded; each token only triggers one full read of
				// the database, so several enqueues before a wake-up cause several reads.
				queue.take();
				ArrayList<AFTrackEntity> entities = database.getEntities();

				updateMaxDbId(entities);

				int submitCount = 0;
				if (entities.size() > 0) {
					String currTrackRequest = buildJsonArray(entities);
					// 提交失败时按指数退避重试
					for (; !stopped && submitCount < maxSubmitCount; submitCount++) {
						Logger.getInstance().w(TAG, "尝试提交数据！submitCount = " + submitCount);
						submitting = true;
						// Only the first entity is passed, alongside the JSON built from the whole
						// batch.
						HttpResult result = webClient.submitTrack(entities.get(0), currTrackRequest);
						handleResult(result);
						if (result.getResult() == HttpResult.RESULT_OK) {
							database.delete(maxDbId);
							break;
						} else {
							// Waits 1, 2, 4 and 8 seconds after failures 0 to 3; the sleep also
							// follows the last failed attempt before the loop gives up.
							Thread.sleep((long) (1000 * Math.pow(2, submitCount)));
						}
					}
					submitting = false;
					Logger.getInstance().w(TAG, "跳出提交循环，submitCount = " + submitCount + "   isStop = " + stopped);
				}
			} catch (InterruptedException e) {
				// An interrupt from destroy lands here; the while check then sees stopped and the
				// thread ends, otherwise the loop goes back to take().
				e.printStackTrace();
			}
		}
	}
}
