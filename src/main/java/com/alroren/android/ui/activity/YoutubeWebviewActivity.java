package com.alroren.android.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a YouTube video in its embedded web page (the extra "url"), for when the YouTube app is
 * missing or too old.
 */
public class YoutubeWebviewActivity extends AlrorenBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// The embedded player runs on JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links inside this view instead of opening the browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// Loaded as given, not through the server setting.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
