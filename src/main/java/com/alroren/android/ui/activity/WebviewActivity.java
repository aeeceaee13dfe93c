package com.alroren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.Settings;

/**
 * The connect page of a social network (the extra "url") in a web view. Whenever it closes, it
 * returns the network's name (the extra "socialPlatform"), so the caller re-reads its connections.
 */
public class WebviewActivity extends AlrorenBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The sign-in pages of the network open here, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// Goes through the server setting, like every request.
		webView.loadUrl(Settings.getServerURL(getIntent().getStringExtra("url")));
		// Set before anything loads, so the back key still returns RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra(ActivityConstants.SOCIAL_PLATFORM_KEY,
				getIntent().getStringExtra(ActivityConstants.SOCIAL_PLATFORM_KEY)));
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.CONNECT_WEBVIEW);
	}

}
