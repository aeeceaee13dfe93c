/*
 * Turns a pushed "video processed" message into a system notification that opens the user's own
 * profile screen. execute first checks the push preference, then splits the raw payload on the
 * literal "||" and uses only the first segment as ticker, title and text. The profile screen's
 * extras come from the UserDetails stored in AlrorenPreferences. After the notification is posted,
 * a stored counter is increased, and any exception along the way is logged and swallowed, so a bad
 * payload never reaches the caller.
 */
package com.alroren.android.c2dm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.UserProfileActivity;
import com.alroren.android.util.general.Log;

public class VideoProcessedCommand implements Command {

    /**
     * Payload as received; when it is null, execute does nothing.
     */
    private String raw;
    private Context context;

    public VideoProcessedCommand(String raw, Context context) {
        this.raw = raw;
        this.context = context;
    }

    @Override
    public void execute() {
        try {

            if (AlrorenPreferences.getPushVideosProcessed(context) && raw != null) {
                // The pipes are escaped because split takes a regex, and an unescaped "||" would
                // match the empty string and split between every character. For "Your video is
                // ready||42" the array is ["Your video is ready", "42"], and only index 0 is
                // shown.
                String[] rawArray = raw.split("\\|\\|");
                if (rawArray != null && rawArray.length > 0) {
                    UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
                    if (userDetails != null) {
                        Intent profileIntent = new Intent(context, UserProfileActivity.class);
                        Bundle extras = new Bundle();
                        // The counts are stored as strings. A null or non-numeric value makes
                        // parseInt throw into the catch below, so no notification appears and the
                        // counter is not increased.
                        extras.putInt("numberFollowers", Integer.parseInt(userDetails.getNumberFollowers()));
                        extras.putInt("numberFollowing", Integer.parseInt(userDetails.getNumberFollowings()));
                        extras.putInt("numberVideos", Integer.parseInt(userDetails.getNumberVideos()));
                        extras.putString("username", userDetails.getProviderAccount());
                        extras.putString("provider", "alroren");
                        extras.putString("fullName", userDetails.getFullname());
                        extras.putBoolean("isMyProfile", Boolean.TRUE);
                        profileIntent.putExtras(extras);

                        // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that
                        // already exists for this activity keeps its identity but receives these
                        // fresh extras.
                        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, profileIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat2.Builder builder = new NotificationCompat2.Builder(context);

                        Notification notification = builder.setSmallIcon(R.drawable.ic_stat_alroren)
                                .setTicker(rawArray[0])
                                .setContentTitle(rawArray[0])
                                .setContentText(rawArray[0])
                                .setContentIntent(pendingNotificationIntent)
                                .setPriority(Notification.PRIORITY_MAX)
                                .build();

                        // Auto-cancel removes the notification once tapped; the LED blinks 300 ms
                        // on and 1000 ms off.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                        notification.ledARGB = -16745217;
                        notification.ledOnMS = 300;
                        notification.ledOffMS = 1000;
                        if (AlrorenPreferences.getPushSound(context)) {
                            notification.defaults |= Notification.DEFAULT_SOUND;
                        }
                        if (AlrorenPreferences.getPushVibrate(context)) {
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        }

                        // Because the id is fixed, a newer notification replaces the earlier one
                        // instead of stacking. The counter below is increased only after notify
                        // returns.
                        notificationManager.notify(1000, notification);
                        AlrorenPreferences.increaseNumRecordedNew(context);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }
}
