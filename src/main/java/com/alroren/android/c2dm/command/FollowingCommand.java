/*
 * Handles a new-follower push by posting a high-priority notification with the follower's profile
 * picture as the large icon; tapping it opens that user's profile. The payload needs at least 7
 * "||"-separated fields: 0 username, 1 to 3 follower, following and video counts, 4 full name, 6
 * message text. It runs only when follower pushes are enabled, and any Exception is logged, not
 * rethrown.
 */
package com.alroren.android.c2dm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.UserProfileActivity;
import com.alroren.android.util.Util;
import com.alroren.android.util.general.Log;

public class FollowingCommand implements Command {
	
	private String raw = null;
	private Context context = null;

	public FollowingCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewFollowers(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 6) {
					
					Bitmap image = null;
					Intent followingIntent = new Intent(context, UserProfileActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("numberFollowers", Integer.parseInt(rawArray[1]));
					extras.putInt("numberFollowing", Integer.parseInt(rawArray[2]));
					extras.putInt("numberVideos", Integer.parseInt(rawArray[3]));
					extras.putString("username", rawArray[0]);
					extras.putString("provider", "alroren");
					extras.putString("fullName", rawArray[4]);
					// Field 0 doubles as the uid substituted for the <UID> placeholder in the
					// picture URL.
					String uid = rawArray[0];			
					String profileImageUrl = "http://api.videoclips.example/v1/profile/<UID>/picture?type=large";
					profileImageUrl =profileImageUrl.replace("<UID>", uid);
					// A failed picture download is logged and leaves image null, so the
					// notification still goes out without a large icon.
					try{
					  image = Util.getBitmapFromURL(profileImageUrl);
					}catch(Exception ex){
						Log.e(ex.getMessage());
					}
					followingIntent.putExtras(extras);
					// The timestamp action keeps each profile intent distinct, so
					// FLAG_UPDATE_CURRENT does not rewrite the extras held by an earlier follower
					// notification.
					followingIntent.setAction(Long.toString(System.currentTimeMillis()));
					
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, followingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[6]).setContentTitle(rawArray[6]).setContentText(rawArray[6]).setContentIntent(pendingIntent).setLargeIcon(image).setPriority(Notification.PRIORITY_HIGH).build();

					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = -16745217;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					if (AlrorenPreferences.getPushSound(context))
						notification.defaults |= Notification.DEFAULT_SOUND;
					if (AlrorenPreferences.getPushVibrate(context))
						notification.defaults |= Notification.DEFAULT_VIBRATE;

					// The id is the current time cut to an int, so each follower notice normally
					// gets its own id and earlier ones stay visible.
					notificationManager.notify((int) System.currentTimeMillis(), notification);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

}
