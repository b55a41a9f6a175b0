/*
 * Turns this WebViewClient into a two-way message channel. The constructor enables JavaScript,
 * exposes a Java object to the page and installs itself as the client; every finished load injects
 * the page-side bridge. Page messages arrive on the bridge thread and are posted to the UI thread.
 * There they are parsed and routed by handlerName to a registered handler, or to the default
 * handler when no name is given. A reply goes back only when the page gave a callback, by
 * evaluating _handleMessageFromJava with the matching responseId.
 */
package com.melsalia.model;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JS 桥：页面调用 WebViewJavascriptBridge.callHandler(name, data, callback) 或 send(data, callback)，
 * 消息经 addJavascriptInterface 注册的 "WVJBInterface".send(json) 到达这里，
 * 按 handlerName 交给注册的处理器，无名的交给默认处理器；处理器的回答经 _handleMessageFromJava 送回页面。
 */
public class WVJBWebViewClient extends WebViewClient {

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	private static final String INTERFACE_NAME = "WVJBInterface";

	// 页面侧的桥对象，页面加载完成后注入
	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
			+ "function send(h,d,cb){var m={data:d};if(h)m.handlerName=h;if(cb){m.callbackId='cb_'+(++n);cbs[m.callbackId]=cb;}"
			+ INTERFACE_NAME + ".send(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={send:function(d,cb){send(null,d,cb);},callHandler:send,"
			+ "_handleMessageFromJava:function(m){var cb=cbs[m.responseId];if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

	private final WebView webView;
	private final WVJBHandler messageHandler;
	/**
	 * A second registration under the same name replaces the first.
	 */
	private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		webView.getSettings().setJavaScriptEnabled(true);
		// This name must match the object the injected script calls, which is why both use
		// INTERFACE_NAME.
		webView.addJavascriptInterface(new JavascriptBridge(), INTERFACE_NAME);
		webView.setWebViewClient(this);
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs after every load. The script returns early when the bridge already exists, so its
		// callback table survives. On a fresh page it fires WebViewJavascriptBridgeReady for page
		// code waiting on it.
		evaluate(BRIDGE_JS);
	}

	private void evaluate(String js) {
		// evaluateJavascript exists from KitKat onward; older versions run the script through a
		// javascript: URL instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(js, null);
		} else {
			webView.loadUrl("javascript:" + js);
		}
	}

	private void dispatch(String messageJson) throws JSONException {
		JSONObject message = new JSONObject(messageJson);
		// A named message goes only to that name. An unregistered name gets a null handler and is
		// dropped; it does not fall back to the default handler.
		WVJBHandler handler = message.has("handlerName")
				? messageHandlers.get(message.getString("handlerName")) : messageHandler;
		if (handler == null) {
			return;
		}
		// The null fallback leaves a missing callbackId null, which tells ResponseCallback not to
		// answer.
		handler.request(message.opt("data"), new ResponseCallback(message.optString("callbackId", null)));
	}

	class ResponseCallback implements WVJBResponseCallback {
		private final String callbackId;

		ResponseCallback(String callbackId) {
			this.callbackId = callbackId;
		}

		/**
		 * 在主线程调用；页面没给回调时不回答。
		 */
		@Override
		public void callback(Object data) {
			if (callbackId == null) {
				return;
			}
			try {
				JSONObject response = new JSONObject();
				response.put("responseId", callbackId);
				// JSONObject.put with null data removes the key, so the page callback then
				// receives undefined.
				response.put("responseData", data);
				// The JSON text is spliced in as a JavaScript object literal.
				evaluate("WebViewJavascriptBridge._handleMessageFromJava(" + response + ");");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面在 JavaBridge 线程调用 send，消息转到主线程再交给处理器。
	 */
	class JavascriptBridge {
		@JavascriptInterface
		public void send(final String message) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						dispatch(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
