/*
 * Fetches a server resource over HTTP GET on a caller-chosen thread, since it is a Callable, and
 * hands back the response body as a stream. call() resolves the path through Settings, tags the
 * request with ConnectionUtil's User-Agent and keeps the client's connection manager so that
 * close() can shut it down later.
 */
package com.alroren.android.util.concurrent;

import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.settings.Settings;
import com.alroren.android.util.general.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpGetCallableService implements Callable<InputStream> {
	private final String URL;
	/**
	 * Set during call(); stays null until call() runs, and close() then does nothing.
	 */
	private ClientConnectionManager connectionManager;

	public HttpGetCallableService(String URL) {
		this.URL=URL;
	}

	/**
	 * Returns the live entity stream, so the caller must read it before calling close().
	 */
	@Override
	public InputStream call() throws Exception {
		InputStream result = null;

		//set up our client
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		HttpGet httpGet;
		try{
			// The constructor argument is only the path; Settings turns it into the full server
			// address.
			httpGet = new HttpGet(Settings.getServerURL(URL));
			httpGet.setHeader("User-Agent", ConnectionUtil.getUserAgent());
			connectionManager = httpClient.getConnectionManager();
			HttpEntity httpEntity;
			response = httpClient.execute(httpGet);
			// A not-found or server-error status fails the call instead of handing its error page
			// on as data.
			if (response.getStatusLine().getStatusCode() >= 400) {
				close();
				throw new AlrorenServiceException("HTTP " + response.getStatusLine().getStatusCode() + " from " + URL);
			}
			httpEntity = response.getEntity();
			result = httpEntity.getContent();
		}catch (ClientProtocolException e) {
			// Every failure, checked or not, is rethrown wrapped in AlrorenServiceException.
			throw new AlrorenServiceException(e);
		} catch (IOException e) {
			throw new AlrorenServiceException(e);
		}catch (Exception e) {
			throw new AlrorenServiceException(e);
		}



		return result;
	}
	
	/**
	 * Shuts down every connection of this call's client; the stream from call() can no longer be
	 * read afterwards.
	 */
	public void close(){
		//close connection
		if (connectionManager != null)
			connectionManager.shutdown();
	}
}
