/*
 * Posts a news notification whose tap opens a link in whatever app handles it. Field 0 of the
 * "||"-split payload is the displayed text and field 1 the URI, so at least two fields are needed.
 * It runs only while news pushes are enabled, and any Exception is logged and swallowed.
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
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.Log;

public class OpenBrowserCommand implements Command {

	private String raw = null;
	private Context context = null;

	public OpenBrowserCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewsUpdates(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 1) {

					// Example: a payload "News||<link>" shows "News" and opens the link on tap.
					Uri uri = Uri.parse(rawArray[1]);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);
					// Neither the request code nor the flags vary, but PendingIntent matching
					// compares the data URI, so different links get different pending intents.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, browserIntent, 0);

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[0]).setContentTitle(rawArray[0]).setContentText(rawArray[0]).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_DEFAULT).build();

					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = -16745217;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					if (AlrorenPreferences.getPushSound(context))
						notification.defaults |= Notification.DEFAULT_SOUND;
					if (AlrorenPreferences.getPushVibrate(context))
						notification.defaults |= Notification.DEFAULT_VIBRATE;

					// The fixed id makes a newer browser notice replace the previous one.
					notificationManager.notify(Command.OPEN_BROWSER_ID, notification);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
