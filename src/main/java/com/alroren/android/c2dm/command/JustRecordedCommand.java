/*
 * Posts a high-priority notification announcing new videos in the feed; tapping it opens
 * MoreActivity on its "feed" tab. Only field 0 of the "||"-split payload is used, as ticker, title
 * and text. It runs only when new-video feed pushes are enabled, and any Exception is logged
 * rather than rethrown.
 */
package com.alroren.android.c2dm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.MoreActivity;
import com.alroren.android.util.general.Log;

public class JustRecordedCommand implements Command {

	private String raw = null;
	private Context context = null;

	public JustRecordedCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewVideosFeed(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 0) {
					Intent feedIntent = new Intent(context, MoreActivity.class);
					feedIntent.putExtra("tab", "feed");
					// A unique action per call stops FLAG_UPDATE_CURRENT from merging this intent
					// with an earlier one.
					feedIntent.setAction(Long.toString(System.currentTimeMillis()));
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, feedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[0]).setContentTitle(rawArray[0]).setContentText(rawArray[0]).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH).build();

					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = -16745217;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					if (AlrorenPreferences.getPushSound(context))
						notification.defaults |= Notification.DEFAULT_SOUND;
					if (AlrorenPreferences.getPushVibrate(context))
						notification.defaults |= Notification.DEFAULT_VIBRATE;

					// The fixed id means a newer notice replaces the previous one instead of
					// stacking.
					notificationManager.notify(Command.JUST_RECORDED_ID, notification);
					// The feed counter is raised only after the notice is posted; if notify
					// throws, the increment is skipped.
					AlrorenPreferences.increaseNumFeedNew(context);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
