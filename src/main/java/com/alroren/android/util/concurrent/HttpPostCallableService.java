package com.alroren.android.util.concurrent;

import android.content.Context;

import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.settings.Settings;
import com.alroren.android.util.general.ConnectionUtil;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Callable that runs one form POST (the params url-encoded as UTF-8) and hands back the open
 * response body stream; call close() after reading it, since shutting down the manager ends the
 * connection. The POST twin of HttpGetCallableService.
 */
public class HttpPostCallableService implements Callable<InputStream> {
	private final String URL;
	private final List<NameValuePair> params;
	private ClientConnectionManager connectionManager;

	public HttpPostCallableService(String URL, List<NameValuePair> params, Context context) {
		this.URL = URL;
		this.params = params;
	}

	/**
	 * A new client for one request; the caller shuts down its connection manager when done.
	 */
	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}

	@Override
	public InputStream call() throws Exception {
		// A new client per call; connectionManager keeps only the latest one's manager.
		HttpClient httpClient = getNewHttpClient();
		try {
			// Goes through Settings.getServerURL, as the image download does.
			HttpPost httpPost = new HttpPost(Settings.getServerURL(URL));
			httpPost.setHeader("User-Agent", ConnectionUtil.getUserAgent());
			// Form encoding, e.g. accessToken "a b" is sent as "accessToken=a+b".
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// Kept before execute so close() can shut the manager down even when execute throws.
			connectionManager = httpClient.getConnectionManager();
			HttpResponse response = httpClient.execute(httpPost);
			// The stream is left open; close() before reading it would end the connection under
			// it.
			return response.getEntity().getContent();
		} catch (Exception e) {
			// Every failure is rethrown wrapped in AlrorenServiceException, as the GET twin does.
			throw new AlrorenServiceException(e);
		}
	}

	/**
	 * Does nothing if call() never got as far as fetching the connection manager.
	 */
	public void close() {
		if (connectionManager != null)
			connectionManager.shutdown();
	}
}
