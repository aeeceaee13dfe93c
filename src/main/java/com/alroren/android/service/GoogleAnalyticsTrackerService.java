/*
 * Wraps the Google Analytics tracker behind one lazily created shared instance and an on/off
 * switch. initialize must run before anything else, because it is the only place the tracker is
 * fetched and started with the stored context, and dispatch, trackEvent and trackPageView all call
 * that tracker. The two tracking methods log and forward only while enabled is true, which it is
 * from construction on. dispatch ignores the switch and logs a warning when the library reports
 * failure.
 */
package com.alroren.android.service;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.alroren.android.util.general.Log;

public class GoogleAnalyticsTrackerService {

	private GoogleAnalyticsTracker tracker;

	private Context context;

	private static GoogleAnalyticsTrackerService singleton;
	
	private boolean enabled;
	

	public GoogleAnalyticsTrackerService(Context context) {
		this.context = context;
		enabled = true;
	}

	/**
	 * The first context passed is kept; later calls return that same instance and ignore their
	 * argument. Objects built directly with the public constructor are separate from this one.
	 */
	public static GoogleAnalyticsTrackerService getInstance(Context context) {
		if (singleton == null) {
			singleton = new GoogleAnalyticsTrackerService(context);
		}

		return singleton;
	}

	public void dispatch() {
		if (!tracker.dispatch()) {
			Log.w("Google Analytics dispatch failed");
		}
	}

	public void initialize() {
		Log.d("Initializing Google Analytics tracker...");
		tracker = GoogleAnalyticsTracker.getInstance();
		// dispatch period in seconds
		tracker.start("UA-XXXXXXXX-X", 60, context);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void trackEvent(String category, String action, String label,
			int value) {
		if (this.enabled) {
			Log.v("Tracking category: " + category + " action: " + action
					+ " label: " + label + " value: " + value);
			tracker.trackEvent(category, action, label, value);
		}
	}

	public void trackPageView(String page) {
		if (this.enabled) {
			Log.v("Tracking pageview: " + page);
			tracker.trackPageView(page);
		}
	}
}
