package com.alroren.android.util.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;

/**
 * A background task that shows a progress dialog with a loading message from its start until
 * onPostExecute.
 */
public abstract class LoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final String DEFAULT_LOADING_MESSAGE = "Loading...";

	protected Context context;
	private final String loadingMessage;
	private ProgressDialog progressDialog;

	public LoadTask(Context context) {
		this(context, DEFAULT_LOADING_MESSAGE);
	}

	public LoadTask(Context context, String loadingMessage) {
		this.context = context;
		this.loadingMessage = loadingMessage;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable: back does not close it, so only onPostExecute removes
		// it.
		progressDialog = ProgressDialog.show(context, null, loadingMessage, true, false);
	}

	/** Subclasses that override it call it first. The dialog may fail to close when its screen is gone. */
	@Override
	public void onPostExecute(Result result) {
		try {
			// Set by onPreExecute, which the platform runs first; a failing dismiss is only
			// logged, so subclass code after super still runs.
			progressDialog.dismiss();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public boolean isConnected() {
		return ConnectionUtil.getInstance(context).isConnected();
	}
}
