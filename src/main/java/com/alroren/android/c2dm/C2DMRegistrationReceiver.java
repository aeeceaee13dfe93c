/*
 * Handles the REGISTRATION broadcast. It reads the new registration ID and the device's
 * ANDROID_ID, and a task sends both, with the logged-in user's token and account, to the server
 * through APIHelper. A non-empty value returned from that call is saved with
 * AlrorenPreferences.setRegistrationIdC2DM.
 */
package com.alroren.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alroren.android.model.UserDetails;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

public class C2DMRegistrationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		try{
			String action = intent.getAction();
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) 
			{
				final String registrationId = intent.getStringExtra("registration_id");
				final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				AsyncTask<String> asyncTask = new AsyncTask<String>(context) 
				{
					@Override
					public void onPreExecute() 
					{
							
					}
					
					@Override
					public String doInBackground()
					{
						try
						{	
							UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
							// With no logged-in user nothing is sent, and the task yields null, so
							// nothing is stored.
							if (userDetails!=null)
							{
								String c2DMRegistrationId = APIHelper.sendC2DMRegistrationId(userDetails.getToken().getExpression(),
										userDetails.getProviderAccount(), registrationId, deviceId, context);
								return c2DMRegistrationId;
							}
							
						}
						catch (Exception e)
						{
							Log.e(e.getMessage());
							return null;
						}
						return null;
					}
					
					@Override
					public void taskComplete(String regId)
					{
						// A null or empty result, including one caused by a logged failure above,
						// leaves the stored ID unchanged.
						if (regId!=null && !"".equals(regId))
						{
							AlrorenPreferences.setRegistrationIdC2DM(context, regId);
						}
						
					}
				};
				asyncTask.execute();
			}
		  }
		catch (Exception e)
		{
			// Failures before the task starts are only logged, and no registration is sent.
			Log.e(e.getMessage());
		}
	}
}
