package com.alroren.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alroren.android.settings.Settings;
import com.alroren.android.util.general.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers for the push notifications.
 */
public class Util {

	/**
	 * Downloads an image, e.g. a video thumbnail for a big-picture notification.
	 * 
	 * @return the decoded image, or null when it can't be fetched or decoded
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			// Goes through Settings.getServerURL like the app's other requests, so the configured
			// server applies to it.
			HttpURLConnection connection = (HttpURLConnection) new URL(Settings.getServerURL(src)).openConnection();
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				// Runs after the return as well, so both are released even when decoding yields
				// null.
				input.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
			return null;
		}
	}
}
