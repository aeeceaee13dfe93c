/*
 * Handles a new-comment push: rebuilds the video's details from the payload fields, fetches its
 * thumbnail, and posts a big-picture notification whose tap opens the video's comments tab. The
 * payload must have at least 12 "||"-separated fields; field 11 is the text shown and field 6 the
 * video id. It runs only when comment pushes are enabled and raises the unread activity counter
 * after posting. Any Exception is logged rather than rethrown.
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
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.Util;
import com.alroren.android.util.general.Log;

public class CommentCommand implements Command {

	private String raw = null;
	private Context context = null;

	public CommentCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (AlrorenPreferences.getPushNewComments(context) && raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				// Field layout: 0 full name, 1 description, 2 duration, 3 timestamp, 4 account, 5
				// thumbnail URL, 6 video id, 8 to 10 video, following and follower counts, 11
				// message. A payload with 11 fields or fewer is ignored.
				if (rawArray != null && rawArray.length > 11) {
					VideoDetailsServer videoDetails = new VideoDetailsServer();
					videoDetails.setClipDescription(EmojiUtils.getInstance().convertEmojiToHtml(rawArray[1]));
					videoDetails.setClipDuration(Integer.parseInt(rawArray[2]));
					videoDetails.setThumbURL(rawArray[5]);
					videoDetails.setTimestamp(Long.parseLong(rawArray[3]));
					videoDetails.setProviderAccountFullName(rawArray[0]);
					videoDetails.setProviderAccount(rawArray[4]);
					videoDetails.setVideoID(rawArray[6]);
					
					videoDetails.setNumberVideos(Integer.parseInt(rawArray[8]));
					videoDetails.setNumberFollowings(Integer.parseInt(rawArray[9]));
					videoDetails.setNumberFollowers(Integer.parseInt(rawArray[10]));
					videoDetails.setSelectedTab("comments");
					
					Intent commentIntent = new Intent(context, ListFeedActionActivity.class);
					commentIntent.putExtra("videoDetailsID", videoDetails);
					// A unique action makes this intent differ from earlier ones, so
					// FLAG_UPDATE_CURRENT creates a new PendingIntent instead of overwriting the
					// extras of an older notification's intent.
					commentIntent.setAction(Long.toString(System.currentTimeMillis()));
					
					Bitmap bigImage = null;
					// A failed thumbnail fetch is logged here so the notification is still posted,
					// just without a picture.
					try{
						bigImage = Util.getBitmapFromURL(videoDetails.getThumbURL(true));	
					} catch(Exception ex){
						Log.e(ex.getMessage());
					}
					
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, commentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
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
					
					// The id is the video id's hash, so later comments on the same video replace
					// its notice. LikeCommand uses the same id, so a like and a comment on one
					// video also replace each other.
					notificationManager.notify(rawArray[6].hashCode(), notification);

					AlrorenPreferences.increaseNumActivityNew(context);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
