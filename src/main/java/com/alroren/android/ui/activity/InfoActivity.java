/*
 * Shows an about screen built in code: a padded TextView holding the app name and the version that
 * the application stored at start. It then records the page view with the analytics tracker.
 */
package com.alroren.android.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alroren.android.AlrorenApplication;
import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;

/**
 * About: the app's name and version.
 */
public class InfoActivity extends AlrorenBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(16, 16, 16, 16);
		// The version is empty when the package lookup failed at start.
		text.setText(getString(R.string.app_name) + " " + AlrorenApplication.getVersion());
		setContentView(text);
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.ABOUT);
	}

}
