/*
 * Wraps android.util.Log so that every method except the two-argument v logs under the fixed tag.
 * String.valueOf turns a null message into the text "null", so callers may pass e.getMessage()
 * unchecked.
 */
package com.alroren.android.util.general;

/**
 * The app's logger: android.util.Log under one tag.
 */
public final class Log {

	private static final String TAG = "Alroren";

	private Log() {
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}
}
