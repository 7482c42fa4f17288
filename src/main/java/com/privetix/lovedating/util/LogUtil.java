/*
 * Writes debug lines under the fixed tag "LogUtil", with no on/off switch.
 */
package com.privetix.lovedating.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
