/*
 * Carries the outcome of a server call: a status code, a result value, a message and an optional
 * payload object. setCommon fills the first three from a parsed JSON reply. The payload is
 * attached separately through setObj, and callers read every value back through the getters.
 */
package com.galretix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult extends JoyBaseObject {

	/**
	 * These are named values for the result field; setCommon stores whatever integer the reply
	 * holds, so values outside this set can appear.
	 */
	public static final int RESULT_FAIL = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_SERVER_ERROR = 3;
	public static final int RESULT_NET_ERROR = 4;
	public static final int RESULT_JSON_ERROR = 5;
	public static final int RESULT_STOP_SUBMIT_ERROR = 21;

	private static final long serialVersionUID = 1L;
	/**
	 * These defaults hold until setCommon or a setter replaces them, so an unfilled result reads
	 * as RESULT_FAIL with code 0.
	 */
	private String mMessage = "未知错误";
	private int mCode = 0;
	private int result = RESULT_FAIL;

	private JoyBaseObject mObj;

	public HttpResult() {

	}

	/**
	 * Reads code, result and msg in that order, and a missing or mistyped key throws. Fields read
	 * before the bad key stay changed: a reply lacking "result" leaves the new code beside the old
	 * result.
	 */
	public static void setCommon(HttpResult result, JSONObject info)
			throws JSONException {
		result.setCode(info.getInt("code"));
		result.setResult(info.getInt("result"));
		result.setMessage(info.getString("msg"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object paramObject) {
		return false;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	public JoyBaseObject getObj() {
		return mObj;
	}

	public int getResult() {
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public void setMessage(String msg) {
		mMessage = msg;
	}

	public void setObj(JoyBaseObject obj) {
		mObj = obj;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "HttpResult [mMessage=" + mMessage + ", mCode=" + mCode
				+ ", result=" + result + ", orderid=" + ", mObj=" + mObj
				+ "]";
	}

}
