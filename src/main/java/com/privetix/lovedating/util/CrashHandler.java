/*
 * Logs any uncaught exception with the app package and thread name, then forwards it to the
 * handler that was the process default when this object was built.
 */
package com.privetix.lovedating.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private final Context mContext;
	// 构造时的默认处理器，即被替换前的那个
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		mContext = context;
		// Reads the default at construction, so this object must be built before being installed
		// as the default; built afterwards it would forward to itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
		// With no earlier handler the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
