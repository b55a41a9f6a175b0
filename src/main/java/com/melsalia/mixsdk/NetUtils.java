/*
 * Runs the SDK's login and payment requests off the main thread and reports each outcome through a
 * listener. Both methods share one flow: a synchronous HTTP call, JSON parsing of the reply, then
 * exactly one callback. Failures map to fixed codes: 1 for an unknown host, 3 for other I/O
 * errors, 2 for unparseable JSON, and -1 with the server's message when the reply's code is not 1.
 * Callbacks fire on the worker thread, so listeners must switch threads themselves before touching
 * UI.
 */
package com.melsalia.mixsdk;

import android.util.Log;

import com.melsalia.mixsdk.entity.SuccessEntity;
import com.melsalia.mixsdk.utils.JoyHttpUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
    
    /**
     * Posts the given form parameters to a fixed endpoint and, if the reply carries code 1, hands
     * a SuccessEntity built from its data object to the listener.
     */
    public static void toLogin(final ArrayList<NameValuePair> params,
                                final OnNetLoginListener listener) {
        // A new thread is started per call so the blocking network request never runs on the
        // caller's thread; concurrent calls are not serialized.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String authResult = "";
                // UnknownHostException is a subclass of IOException, so its catch must come first;
                // the reverse order would not compile.
                try {
                    authResult = JoyHttpUtils.syncConnect(
                            "https://serverapi.qa.sdk.example/sdk-test", params);
                } catch (UnknownHostException exception) {
                    // 网络异常
                    if (listener != null) {
                        // Each failure branch returns right after its callback, so the parse step
                        // below runs only when a response body was read.
                        listener.onFail(1, "网络异常");
                    }
                    // 网络异常
                    exception.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    // IO异常
                    if (listener != null) {
                        listener.onFail(3, "IO数据流交互异常");
                    }
                    return;
                }

                try {
                    // A reply body that is not a JSON object throws JSONException here and ends in
                    // failure code 2.
                    JSONObject json = new JSONObject(authResult);
                    // optInt yields 0 when the key is absent or not numeric, so a reply without a
                    // code is treated as a failure.
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // For example, {"code":1,"data":{"token":"t","uid":42}} gives an entity with
                    // token "t" and uid 42.
                    if (code == 1) {
                        JSONObject extraJson = json.optJSONObject("data");
                        SuccessEntity theResult = new SuccessEntity();
                        theResult.setToken(extraJson.optString("token"));
                        theResult.setUid(extraJson.optInt("uid"));
                        if (listener != null) {
                            listener.onSuccess(theResult);
                        }
                    } else {
                        if (listener != null) {
                            // The server's own msg text is passed through unchanged under code -1.
                            listener.onFail(-1,
                                    msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(2, "数据解析异常");
                    }
                }
            }
        }).start();

    }

    /**
     * Same flow as toLogin, but the caller supplies the URL and success yields the data object's
     * orderID string.
     */
    public static void toPay(final String path,
                             final ArrayList<NameValuePair> params,
                             final OnNetPayListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String authResult = "";
                try {
                    authResult = JoyHttpUtils.syncConnect(
                            path, params);
                } catch (UnknownHostException exception) {
                    // 网络异常
                    exception.printStackTrace();
                    if (listener != null) {
                        listener.onFail(1, "网络异常");
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    // IO异常
                    if (listener != null) {
                        listener.onFail(3, "IO数据流交互异常");
                    }
                    return;
                }

                try {
                    // Writes the raw reply to the error-level log on every call.
                    Log.e("dev", "authResult : " + authResult);
                    JSONObject json = new JSONObject(authResult);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 1) {
                        JSONObject extraJson = json.optJSONObject("data");
                        String theResult = extraJson.optString("orderID");
                        if (listener != null) {
                            listener.onSuccess(theResult);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-1, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail(2, "数据解析异常");
                    }
                }
            }
        }).start();

    }

}
