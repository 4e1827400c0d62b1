/*
 * Sends each call straight to android.util.Log through one shared instance with no state besides
 * the fixed tag. d, debug and debugBody log at debug level, info and the log overloads at info
 * level, warn at warn level, and each error or record method at error level. Nothing is filtered
 * or buffered.
 */
package com.brabera.chat.common.utils;

import android.util.Log;

/** App log: everything goes to logcat under the tag "App" (or the tag given). */
public class AppLogger {
	private static final String TAG = "App";
	private static final AppLogger INSTANCE = new AppLogger();

	public static AppLogger getInstance() {
		return INSTANCE;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void debug(Object msg) {
		// String.valueOf turns a null msg into "null" instead of throwing.
		Log.d(TAG, String.valueOf(msg));
	}

	public void debugBody(String prefix, String body) {
		Log.d(TAG, prefix + body);
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void warn(String msg) {
		Log.w(TAG, msg);
	}

	public void log(String msg) {
		Log.i(TAG, msg);
	}

	public void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void logWithTag(String tag, Object obj) {
		Log.i(tag, String.valueOf(obj));
	}

	public void error(Throwable e) {
		// The throwable's toString becomes the message, and passing e as well adds its stack
		// trace.
		Log.e(TAG, String.valueOf(e), e);
	}

	public void error(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public void logException(Throwable e) {
		error(e);
	}

	public void recordException(Exception e) {
		error(e);
	}

	public void recordThrowable(Throwable e) {
		error(e);
	}
}
