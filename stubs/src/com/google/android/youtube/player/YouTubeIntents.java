/*
 * Stand-in for the YouTube Android Player API's intents helper (an outside library that no
 * registry serves): it asks the package manager for the installed YouTube app's version.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeIntents {

	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	/** The installed YouTube app's version code, or -1 when it is not installed. */
	@SuppressWarnings("deprecation")
	public static int getInstalledYouTubeVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
