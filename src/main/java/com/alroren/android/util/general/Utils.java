package com.alroren.android.util.general;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

/**
 * Small helpers shared by the screens. Toasts go through one shared Toast, so a new one
 * replaces the last and cancelToast() removes it.
 */
public final class Utils {

	private static Toast toast;

	private Utils() {
	}

	public static boolean isNullOrEmpty(String value) {
		// Whitespace counts as content: " " is not empty.
		return value == null || value.length() == 0;
	}

	public static boolean isSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			// Cleared so a second cancelToast() does nothing.
			toast = null;
		}
	}

	public static void showToast(Context context, String text, int duration) {
		// Cancels the last toast first, so toasts replace each other rather than queue.
		cancelToast();
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
