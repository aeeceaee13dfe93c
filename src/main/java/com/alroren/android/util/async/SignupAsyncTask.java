package com.alroren.android.util.async;

import android.content.Context;

import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.util.general.Log;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Signs the user up with the given fields, such as the Facebook access token, off the UI thread.
 */
public class SignupAsyncTask extends AsyncTask<Void> {

	private final Context context;
	private final List<NameValuePair> params;

	public SignupAsyncTask(Context context, List<NameValuePair> params) {
		super(context);
		this.context = context;
		this.params = params;
	}

	@Override
	public Void doInBackground() {
		try {
			UserAccountService.getInstance(context).signUp(params);
		} catch (AlrorenServiceException e) {
			Log.e(e.getMessage());
		}
		// Always null: the task gives no result, and taskComplete is not overridden.
		return null;
	}
}
