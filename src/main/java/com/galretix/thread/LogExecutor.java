/*
 * Single worker thread that takes log entities from a priority queue and uploads each through
 * WebApiImpl, choosing the call by port_id. Callers get the shared instance, call startExecutor
 * once, then submit entities. A success deletes the entity's row, a stop result ends the whole
 * loop, and other results are retried after growing pauses.
 */
package com.galretix.thread;

import android.content.Context;

import com.galretix.db.DbHelper;
import com.galretix.model.HttpResult;
import com.galretix.model.OPSLogEntity;
import com.galretix.util.Logger;
import com.galretix.web.WebApiImpl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 相当于一个单线程的线程池
 */


public class LogExecutor extends Thread {
    /**
     * Set by shutdown() or by a result of 21. The loop checks it only between entities and between
     * attempts.
     */
    private boolean cancelled = false;
    private String TAG = "LogExecutor";

    /**
     * Only RESULT_STOP_SUBMIT_ERROR cancels; the current pause still runs, and the loop exits at
     * its next check.
     */
    private void handleResult(HttpResult result) {
        if (result.getResult() == HttpResult.RESULT_STOP_SUBMIT_ERROR) {
            cancelled = true;
        }
    }

    // 线程池的任务队列
    private BlockingQueue queue;
    // 实现单利模式
    private static LogExecutor instance;
    // 应用的上下文
    private static Context appContext;
    // 提交数据的最大重试次数
    private int maxRetries = 4;

    // 构造方法
    public LogExecutor() {
        // The queue is unbounded, so offer never fails for lack of room, and take returns entities
        // in their natural ordering, not in submission order.
        this.queue = new PriorityBlockingQueue();
    }

    private WebApiImpl apiClient;
    private DbHelper dbHelper;

    /**
     * Every call replaces the stored context, so the worker uses whichever context was passed last
     * before run starts.
     */
    public static LogExecutor getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            Logger.getInstance().w("LogExecutor", "instance = null，重新初始化对象！");
            instance = new LogExecutor();
        }
        return instance;
    }


    public boolean submit(OPSLogEntity entity) {

        return queue.offer(entity);
    }

    /**
     * A Thread can be started only once, so a second call on the same instance throws
     * IllegalThreadStateException; after shutdown, getInstance builds a fresh object that can be
     * started.
     */
    public void startExecutor() {
        cancelled = false;
        this.start();

    }

    /**
     * Interrupts the thread, so a worker blocked in take() or in a retry pause ends at once.
     */
    public void shutdown() {
        Logger.getInstance().w(TAG, "isCancel = true;instance = null;");
        this.cancelled = true;
        // Clearing the shared reference makes the next getInstance create a new thread instead of
        // returning this stopped one.
        instance = null;
        interrupt();
    }

    @Override
    public void run() {

        apiClient = WebApiImpl.getInstance();
        apiClient.setContext(appContext);
        dbHelper = DbHelper.getInstance(appContext);

        while (!cancelled) {

            try {

                // 取出数据
                OPSLogEntity entity = (OPSLogEntity) queue.take();
                // 进行有效性验证（验证数据是否还在数据库中）
                Logger.getInstance().w(TAG, "取出数据，开始验证有效性，是否需要提交");
                // Skips an entity whose row is gone, for example one queued twice whose first copy
                // already succeeded and was deleted.
                if (!dbHelper.exists(String.valueOf(entity.db_id))) {
                    Logger.getInstance().w(TAG, "数据库中的数据已经不存在了，不再重复提交");
                    continue;
                }

                for (int submitCount = 0; submitCount < maxRetries; ++submitCount) {
                    if (!cancelled) {
                        HttpResult result = null;
                        // port_id picks the endpoint; any value outside 0 to 6 gets an empty
                        // HttpResult, which then goes through the same result checks as a real
                        // response.
                        switch (entity.port_id) {
                            case 0:
                                result = apiClient.submitActivation(entity);
                                break;
                            case 1:
                                result = apiClient.submitLogout(entity);
                                break;
                            case 2:
                                result = apiClient.submitLogin(entity);
                                break;
                            case 3:
                                result = apiClient.submitRegister(entity.end_state == 1, entity.account_id, entity.registration_time);
                                break;
                            case 4:
                                result = apiClient.submitCreateRole(entity);
                                break;
                            case 5:
                                result = apiClient.submitPay(entity);
                                break;
                            case 6:
                                result = apiClient.submitOnlineStatistics(entity);
                                break;
                            default:
                                result = new HttpResult();
                                break;
                        }

                        /*
                         * 提交数据的结果有如下情况：
                         * 1、提交成功 result = 1;
                         * 2、提交失败 result = 21，取消执行线程
                         * 3、其他结果，线程延迟后重试
                         */

                        handleResult(result);
                        // 如果提交成功，退出提交方法，同时删除数据库中对应项
                        if (result.getResult() == HttpResult.RESULT_OK) {

                            Logger.getInstance().w(TAG, "提交成功，删除数据库记录.port_id=" + entity.port_id + "  db_id = " + entity.db_id);

                            dbHelper.delete(String.valueOf(entity.db_id));
                            break;
                        }

                        Logger.getInstance().w(TAG, "提交日志失败，等待重新提交。submitCount = " + submitCount);

                        // The pause doubles with each attempt: 1, 2, 4 and 8 seconds for
                        // submitCount 0 to 3, so four failures take about 15 seconds. An interrupt
                        // from shutdown ends the sleep with an exception.
                        Thread.sleep((long) ((Math.pow(2, submitCount)) * 1000));

                    } else {
                        break;
                    }
                }

            } catch (Exception e) {
                // Any exception, an interrupt included, abandons the current entity while its row
                // stays in the database; the loop then takes the next entity unless it was
                // cancelled.
                Logger.getInstance().w(this.TAG, "提交日志报错,报错信息如下：");
                e.printStackTrace();

            }
        }
    }
}
