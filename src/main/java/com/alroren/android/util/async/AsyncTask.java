package com.alroren.android.util.async;

import android.content.Context;

import com.alroren.android.util.general.ConnectionUtil;

/**
 * The app's background task: onPreExecute and taskComplete run on the UI thread, doInBackground
 * on a background thread, in that order. It runs on android.os.AsyncTask.
 */
public abstract class AsyncTask<Result> {

	private final Context context;

	public AsyncTask(Context context) {
		this.context = context;
	}

	public void onPreExecute() {
	}

	public abstract Result doInBackground();

	/** Receives the result of doInBackground on the UI thread. */
	public void taskComplete(Result result) {
	}

	public void execute() {
		// A new platform task per call, so execute() may run again on the same instance; a
		// platform task runs only once.
		new android.os.AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				// Qualified with AsyncTask.this: the bare name would call this inner method itself
				// and recurse.
				AsyncTask.this.onPreExecute();
			}

			@Override
			protected Result doInBackground(Void... params) {
				return AsyncTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Result result) {
				taskComplete(result);
			}
		}.execute();
	}

	public boolean isConnected() {
		return ConnectionUtil.getInstance(context).isConnected();
	}
}
