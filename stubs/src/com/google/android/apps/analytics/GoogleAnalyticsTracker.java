/*
 * Stand-in for the legacy Google Analytics SDK's tracker (an outside service that is not rebuilt
 * here): it only logs what it would send.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String account, int dispatchPeriod, Context context) {
		Log.d(TAG, "start " + account);
	}

	/**
	 * Sends nothing; the real tracker sends its queued hits.
	 */
	public boolean dispatch() {
		return true;
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.d(TAG, "page " + page);
	}
}
