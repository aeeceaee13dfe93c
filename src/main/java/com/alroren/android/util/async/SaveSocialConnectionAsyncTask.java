/*
 * Runs APIHelper.saveFacebookConnection with the stored token and account id on a background
 * thread, through the base class's execute(), and logs a warning on the UI thread when the call
 * returns false.
 */
package com.alroren.android.util.async;

import android.content.Context;

import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

/**
 * Saves the user's Facebook connection on the server, off the UI thread.
 */
public class SaveSocialConnectionAsyncTask extends AsyncTask<Boolean> {

	/**
	 * Kept here as well because the base class holds its own copy privately; the API call needs
	 * it.
	 */
	private final Context context;
	private final String accessToken;
	private final String providerAccountId;

	public SaveSocialConnectionAsyncTask(Context context, String accessToken, String providerAccountId) {
		super(context);
		this.context = context;
		this.accessToken = accessToken;
		this.providerAccountId = providerAccountId;
	}

	@Override
	public Boolean doInBackground() {
		return APIHelper.saveFacebookConnection(accessToken, providerAccountId, context);
	}

	@Override
	public void taskComplete(Boolean saved) {
		if (!saved) {
			Log.w("The Facebook connection was not saved");
		}
	}
}
