/*
 * Debug logging behind one static switch: init sets it, and every method but init checks it before
 * writing. d joins any number of values with spaces under a given or default tag, json
 * pretty-prints object or array text, and i, w and e write single values. Output goes to
 * android.util.Log at the matching level.
 */
package com.privetix.lovedating.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，init(false) 后不再输出
 */
public class KLog {

	private static final String TAG = "KLog";
	/**
	 * Starts true, so logging is on until init(false) is called.
	 */
	private static boolean isShowLog = true;

	public static void init(boolean showLog) {
		isShowLog = showLog;
	}

	public static void d() {
		// Marks that a code point was reached, logging "execute" under the default tag.
		d(TAG, "execute");
	}

	public static void d(Object msg) {
		d(TAG, msg);
	}

	public static void d(String tag, Object... msg) {
		if (isShowLog) {
			// Values are joined with single spaces: d("t", 1, "a") logs "1 a".
			Log.d(tag, join(msg));
		}
	}

	public static void i(Object msg) {
		if (isShowLog) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void w(String tag, Object msg) {
		if (isShowLog) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(Object msg) {
		if (isShowLog) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void json(String json) {
		json(TAG, json);
	}

	/** 格式化输出 json，不是 json 时原样输出 */
	public static void json(String tag, String json) {
		if (!isShowLog) {
			return;
		}
		String text = json;
		try {
			// Null becomes empty text so neither branch runs; the original null then prints as
			// "null".
			String s = json == null ? "" : json.trim();
			if (s.startsWith("{")) {
				// An indent of 4 spaces per nesting level.
				text = new JSONObject(s).toString(4);
			} else if (s.startsWith("[")) {
				text = new JSONArray(s).toString(4);
			}
		} catch (JSONException e) {
			// 原样输出
		}
		Log.d(tag, String.valueOf(text));
	}

	private static String join(Object... msg) {
		// Only when an explicit null array is passed; null elements inside the array print as
		// "null".
		if (msg == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msg.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(msg[i]);
		}
		return sb.toString();
	}
}
