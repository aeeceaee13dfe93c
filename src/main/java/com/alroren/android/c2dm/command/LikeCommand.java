/*
 * Handles a new-like push: fetches the liked video's details by the id in field 6, loads its
 * thumbnail, and posts a big-picture notification whose tap opens the video on its likes tab. Only
 * fields 6 and 11 are read, though at least 12 fields are required; field 11 supplies all
 * displayed text. It runs only when like pushes are enabled and raises the unread activity counter
 * after posting. Any Exception is logged.
 */
package com.alroren.android.c2dm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.ListFeedActionActivity;
import com.alroren.android.util.Util;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.APIHelper;

public class LikeCommand implements Command {

	private String raw = null;
	private Context context = null;

	public LikeCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewLikes(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 11) {

					// Unlike CommentCommand, the details come from APIHelper rather than the
					// payload; if this throws, nothing is posted.
					VideoDetailsServer videoDetails = APIHelper.getVideoInfo(rawArray[6]);
					videoDetails.setSelectedTab("likes");
					
					Intent likeIntent = new Intent(context, ListFeedActionActivity.class);
					likeIntent.putExtra("videoDetailsID", videoDetails);
					likeIntent.setAction(Long.toString(System.currentTimeMillis()));
					
					Bitmap bigImage = null;
					// A thumbnail failure is caught separately so the notice still appears without
					// a picture.
					try{
						bigImage = Util.getBitmapFromURL(videoDetails.getThumbURL(true));	
					} catch(Exception ex){
						Log.e(ex.getMessage());
					}
					
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new NotificationCompat2.BigPictureStyle(new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren).setTicker(rawArray[11]).setContentTitle(rawArray[11]).setContentText(rawArray[11]).setContentIntent(pendingIntent)).setBigContentTitle(rawArray[11]).setSummaryText(rawArray[11]).bigPicture(bigImage).build();
					
					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.ledARGB = -16745217;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					if (AlrorenPreferences.getPushSound(context))
						notification.defaults |= Notification.DEFAULT_SOUND;
					if (AlrorenPreferences.getPushVibrate(context))
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					
					// The id is the video id's hash, the same id CommentCommand uses, so one
					// notice per video is kept across likes and comments.
					notificationManager.notify(rawArray[6].hashCode(), notification);

					AlrorenPreferences.increaseNumActivityNew(context);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
}
