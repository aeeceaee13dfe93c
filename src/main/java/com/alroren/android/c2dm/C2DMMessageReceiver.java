/*
 * Handles push messages from the RECEIVE broadcast. A message runs only when it names the
 * logged-in account (ignoring case) and carries a hash equal to HashCodeUtil.hash(23,
 * storedRegistrationId). In that case a task builds a Command from the message type and raw
 * payload via CommandFactory and executes it. When a user is logged in and a hash is present but
 * these checks fail, the task instead asks the server through APIHelper to remove the registration
 * identified by that hash for this device. Messages with no logged-in user or no hash extra are
 * dropped.
 */
package com.alroren.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alroren.android.c2dm.command.Command;
import com.alroren.android.c2dm.command.CommandFactory;
import com.alroren.android.model.UserDetails;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.HashCodeUtil;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

public class C2DMMessageReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
        try {
            String action = intent.getAction();

            if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                // All four extras may be absent and read as null; type and raw go to
                // CommandFactory unchanged.
                final String username = intent.getStringExtra("username");
                final String registrationIdHashString = intent.getStringExtra("registrationIdHash");
                final String type = intent.getStringExtra("type");
                final String raw = intent.getStringExtra("raw");

                // A non-numeric hash extra makes Integer.parseInt throw in the check below. The
                // outer catch logs it, and neither task is started. For example, "42" passes only
                // if the stored ID also hashes to 42 and the username matches.
                String registrationId = AlrorenPreferences.getRegistrationIdC2DM(context);
                final UserDetails userDetails = AlrorenPreferences.getUserDetails(context);

                // message meant for the logged in account and this device's registration
                if (userDetails != null && username != null && userDetails.getProviderAccount().equalsIgnoreCase(username)
                        && registrationIdHashString != null && registrationId != null
                        && Integer.parseInt(registrationIdHashString) == HashCodeUtil.hash(23, registrationId)) {
                    // onPreExecute and taskComplete are empty; only doInBackground does work, and
                    // its result is discarded.
                    AsyncTask<String> asyncTask = new AsyncTask<String>(context) {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public String doInBackground() {
                            deliveryMessage(context, raw, type);
                            return null;
                        }

                        @Override
                        public void taskComplete(String result) {
                        }
                    };
                    asyncTask.execute();
                } else if (userDetails != null && registrationIdHashString != null) {
                    // otherwise the registration is stale and gets removed on the server
                    AsyncTask<String> asyncTask = new AsyncTask<String>(context) {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public String doInBackground() {
                            // Any failure here, such as missing token details, is logged and the
                            // task returns null.
                            String result = null;
                            try {
                                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                // User details are read again inside the task instead of reusing
                                // the copy checked above.
                                UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
                                // The server receives the token, account, parsed hash and this
                                // device's ANDROID_ID.
                                result = APIHelper.removeC2DMRegistrationId(userDetails.getToken().getExpression(), userDetails
                                                .getProviderAccount(), Integer.parseInt(registrationIdHashString), deviceId,
                                        context);
                            } catch (Exception e) {
                                Log.e(e.getMessage());
                            }
                            return result;
                        }

                        @Override
                        public void taskComplete(String result) {
                        }
                    };
                    asyncTask.execute();
                }
            }
        } catch (Exception e) {
            // Exceptions from reading extras or preferences, or from the hash check, end the
            // broadcast handling with only a log entry.
            Log.e(e.getMessage());
        }

	}

	/**
	 * Executes whatever command the factory returns for this type immediately, inside the delivery
	 * task.
	 */
	public void deliveryMessage(Context context,String raw, String type)
	{
		Command command = CommandFactory.createCommand(type,raw,context);
		command.execute();
	}
}
