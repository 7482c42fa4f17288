/*
 * Passes an error message and caller-chosen tag straight to Log.e.
 */
package com.privetix.lovedating.util;

import android.util.Log;

public class LogTag {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
