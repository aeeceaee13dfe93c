/*
 * Turns a push payload into a notification asking the user to rate the app; tapping it opens the
 * app's store listing. execute splits the payload on "||", uses the first field as ticker, title
 * and text, posts the notice under the fixed APP_RATE_ID, then records an analytics event. It runs
 * only while news pushes are enabled and the stored ask count is below 3. Any Exception is logged
 * and not rethrown.
 */
package com.alroren.android.c2dm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.Log;

public class AppRateCommand implements Command {

	private String raw = null;
	private Context context = null;

	public AppRateCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			// All three checks must pass; with an ask count of 3 or more, nothing is posted or
			// tracked.
			if (AlrorenPreferences.getPushNewsUpdates(context) && AlrorenPreferences.getNumAskRating(context) < 3 && raw != null) {
				// The regex escapes both bars so the literal "||" is the separator; e.g. "Please
				// rate us||x" gives ["Please rate us", "x"].
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 0) {

					Intent appRateIntent = new Intent(Intent.ACTION_VIEW);
					appRateIntent.setData(Uri.parse("market://details?id=com.alroren.android"));
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appRateIntent, 0);

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[0]).setContentTitle(rawArray[0]).setContentText(rawArray[0]).setContentIntent(pendingIntent).build();

					// Auto-cancel removes the notice once tapped, and the LED blinks 300 ms on and
					// 1000 ms off.
					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = -16745217;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					if (AlrorenPreferences.getPushSound(context))
						notification.defaults |= Notification.DEFAULT_SOUND;
					if (AlrorenPreferences.getPushVibrate(context))
						notification.defaults |= Notification.DEFAULT_VIBRATE;

					notificationManager.notify(Command.APP_RATE_ID, notification);
					
					GoogleAnalyticsTrackerService
							.getInstance(context)
							.trackEvent(GoogleAnalyticsConstants.CATEGORY_APP, GoogleAnalyticsConstants.ACTION_APP_RATE_NOTIFICATION,GoogleAnalyticsConstants.LABEL_APP_RATE_NOTIFICATION, 1);

				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
