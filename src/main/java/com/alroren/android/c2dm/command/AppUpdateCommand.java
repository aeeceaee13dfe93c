/*
 * Posts an update notice only when the server reports a newer version code than the installed one;
 * tapping it opens the store listing. The payload is split on "||": field 0 is the text shown and
 * field 1 the server version code. It is gated by the news-updates preference, and parse or
 * package lookup failures land in the catch, where they are only logged.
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

public class AppUpdateCommand implements Command {

	private String raw = null;
	private Context context = null;

	public AppUpdateCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewsUpdates(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				// At least two fields are required because field 1 is read below.
				if (rawArray != null && rawArray.length > 1) {

					int appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					int serverVersion = Integer.parseInt(rawArray[1]);
					// Example: installed versionCode 40 and payload "Update now||42" posts the
					// notice; with 42 or higher installed, nothing happens. A non-numeric field 1
					// throws in parseInt and is logged.
					if(appVersion < serverVersion){
					
						Intent appUpdateIntent = new Intent(Intent.ACTION_VIEW);
						appUpdateIntent.setData(Uri.parse("market://details?id=com.alroren.android"));
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appUpdateIntent, 0);
	
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[0]).setContentTitle(rawArray[0]).setContentText(rawArray[0]).setContentIntent(pendingIntent).build();
	
						notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
						notification.ledARGB = -16745217;
						notification.ledOnMS = 300;
						notification.ledOffMS = 1000;
						// Sound and vibration are added to the defaults only if the user enabled
						// them.
						if (AlrorenPreferences.getPushSound(context))
							notification.defaults |= Notification.DEFAULT_SOUND;
						if (AlrorenPreferences.getPushVibrate(context))
							notification.defaults |= Notification.DEFAULT_VIBRATE;
	
						// Posted under its own id, so a newer notice replaces only the last update
						// notice.
						notificationManager.notify(Command.APP_UPDATE_ID, notification);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
