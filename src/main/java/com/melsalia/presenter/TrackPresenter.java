/*
 * Singleton that records analytics events in TrackDatabase and starts their upload through
 * TrackExecutor. init must store a context before getInstance. On its first call getInstance
 * builds the instance, opens the database and registers TrackPresenterCallback, so a growing event
 * count triggers a flush. Each record method writes one row and logs it; network failures,
 * exceptions and successful login or register calls flush at once.
 */
package com.melsalia.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melsalia.constants.UrlBuilder;
import com.melsalia.executor.TrackExecutor;
import com.galretix.util.Logger;
import com.melsalia.utils.db.TrackDatabase;

import org.json.JSONObject;

public class TrackPresenter {

    private static TrackPresenter instance;
    private static TrackDatabase database;
    private static Context mContext;
    private static Logger logger;

    private final String sdkClassName = "com.melsalia.sdk.AFSDK";
    private final String funcCalledMethodName = "onFuncCalled";
    /**
     * Event count above which TrackPresenterCallback flushes; with 7, the eighth stored event
     * triggers a flush.
     */
    int threshold = 7;
    private final String pageFromKey = "page_from";

    private TrackPresenter() {

    }

    /**
     * Throws a RuntimeException while no context is set, that is, until init has been called.
     */
    public static TrackPresenter getInstance() {
        if (mContext == null) {
            throw new RuntimeException("context is null in TrackPresenter!");
        } else {
            if (instance == null) {
                instance = new TrackPresenter();
                database = TrackDatabase.getInstance(mContext);
                instance.registerListeners();
            }
        }
        return instance;
    }

    /**
     * Starts the upload worker and makes the same enqueue call as flushEvents, so setup begins
     * with a flush.
     */
    private void registerListeners() {
        database.setListener(new TrackPresenterCallback(this));
        TrackExecutor.getInstance(mContext).startWorker();
        TrackExecutor.getInstance(mContext).enqueue();
    }

    /**
     * Throws Resources.NotFoundException for an id that has no resource name, such as a view
     * created without an id.
     */
    private String getResourceName(Context context, int vid) {
        return context.getResources().getResourceEntryName(vid);
    }

    public static void init(Context context) {
        mContext = context;
        logger = Logger.getInstance();
    }

    // 获取调用方法名并输出日志
    public void logCaller() {
        String caller = getCallerMethodName();
        logger.w("DataCommitPresenter", "调用方法：" + caller);
    }

    /**
     * Walks the stack from the innermost frame and returns the first AFSDK frame (class compared
     * ignoring case) that is not onFuncCalled. For example, AFSDK.onFuncCalled called from
     * AFSDK.login gives "com.melsalia.sdk.AFSDK.login". It returns an empty string when nothing
     * matches, and the outermost frame is never checked.
     */
    private String getCallerMethodName() {
        StackTraceElement[] allElement = new Throwable().getStackTrace();
        String caller = "";
        for (int i = 0; i < allElement.length - 1; i++) {
            StackTraceElement e = allElement[i];
            String methodName = e.getMethodName();
            String className = e.getClassName();
            if (className.equalsIgnoreCase(sdkClassName)) {
                if (!methodName.equalsIgnoreCase(funcCalledMethodName)) {
                    caller = className + "." + methodName;
                    break;
                }
            }
        }
        return caller;
    }

    public void flushEvents() {
        TrackExecutor.getInstance(mContext).enqueue();
    }

    public void recordEventWithMethod(int moduleId, int codeId) {
        Thread t = Thread.currentThread();
        // Reads the method name at a fixed stack depth of 3, so the result depends on how many
        // frames lie between the tracked call and this method; adding a wrapper changes the
        // recorded name.
        StackTraceElement element = t.getStackTrace()[3];
        String method = element.getMethodName();
        database.recordEvent(moduleId, codeId, method);
        flushEvents();
    }

    private boolean isCommitAction(String url) {
        return url.equalsIgnoreCase(UrlBuilder.loginSdkUrl)
                || url.equalsIgnoreCase(UrlBuilder.loginCheckUrl)
                || url.equalsIgnoreCase(UrlBuilder.visitorLoginUrl)
                || url.equalsIgnoreCase(UrlBuilder.registerPhoneUrl)
                || url.equalsIgnoreCase(UrlBuilder.phoneResetUrl);
    }

    /**
     * Only START and END are stored. Both write the same row and differ only in their log text;
     * other event values are ignored.
     */
    public void recordPageDuration(int event, String className, long time) {
        if (event == PageEventType.START) {
            database.recordDuration(event, className, time);
            logger.w("DataCommitPresenter", "界面启动/进入" + className + "   duration=" + time);
        } else if (event == PageEventType.END) {
            database.recordDuration(event, className, time);
            logger.w("DataCommitPresenter", "界面销毁/退出" + className + "   duration=" + time);
        }
    }

    public void recordActivityEvent(int event, String className, Intent intent, int orientation) {
        // The page number comes from the intent's page_from extra and is 0 when the extra is
        // absent; intent must not be null.
        int pageFrom = intent.getIntExtra(pageFromKey, 0);
        if (event == PageEventType.START) {
            database.recordPageView(event, className, pageFrom, orientation);
            logger.w("DataCommitPresenter", "启动activity：" + className + "  额外pageNo=" + pageFrom);
        } else if (event == PageEventType.END) {
            database.recordPageView(event, className, pageFrom, orientation);
            logger.w("DataCommitPresenter", "销毁activity：" + className + "  额外pageNo=" + pageFrom);
        }
    }

    /**
     * mod is 3 on success and 2 otherwise. For event 2, optInt yields 0 when "result" is missing,
     * so that counts as failure. The reason joins code and msg, e.g. 1001 and "x" give "1001x".
     * Event 4 needs a non-null e. Parse errors and all other exceptions are swallowed. A success
     * from a login or register url is flushed at once.
     */
    public void recordNetworkEvent(int event, String response, Exception e, boolean isSuccess, String url) {
        try {
            int mod = 3;
            if (!isSuccess) {
                mod = 2;
            }
            // Event 1 stores the raw request text under code 1, with no reason.
            if (event == 1) {
                database.recordEventWithReason(mod, event, response, null);
                logger.w("DataCommitPresenter", "请求网络：" + response);
            } else if (event == 2) {
                JSONObject json = new JSONObject(response);
                int result = json.optInt("result");
                int errorCode = json.optInt("code");
                String msg = json.optString("msg");
                // Success stores code 3 with an empty detail. mod still follows isSuccess, so a
                // result of 1 with isSuccess false records mod 2.
                if (result == 1) {
                    database.recordEventWithReason(mod, 3, "", null);
                    logger.w("DataCommitPresenter", "请求网络操作成功：" + response);
                    if (isCommitAction(url)) {
                        flushEvents();
                    }
                } else {
                    database.recordEventWithReason(mod, 4, response, errorCode + msg);
                    flushEvents();
                    logger.w("DataCommitPresenter", "请求网络操作失败：" + response);
                }
            } else if (event == 4) {
                database.recordEventWithReason(mod, 5, response, e.getClass().getName());
                flushEvents();
                logger.w("DataCommitPresenter", "请求网络抛出异常：" + e.getClass().getName() + "  url = " + response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void recordClick(View v) {
        String idName = getResourceName(v.getContext(), v.getId());
        database.recordViewEvent(idName);
        logger.w("DataCommitPresenter", "被点击，v = " + idName);
    }

    /**
     * The static database and context stay set, so the next getInstance creates a new instance,
     * sets a new listener and starts the worker again.
     */
    public void reset() {
        instance = null;
    }
}
