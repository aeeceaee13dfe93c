package com.alroren.android.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jakewharton.notificationcompat2.NotificationCompat2;
import com.alroren.android.R;
import com.alroren.android.ui.activity.QueueActivity;

public class UploadNotification extends Notification {

    /**
     * All states share this id, so each notify replaces the previous upload notification instead
     * of stacking a new one.
     */
    public static final int NOTIFICATION_UPLOAD_ID = 1000;

    public static int UPLOADING_NOTIFICATION = 0;
    public static int FINISHED_NOTIFICATION = 1;
    public static int ERROR_NOTIFICATION = 2;

    private NotificationManager manager;
    private int max;

    /**
     * max is the progress bar's upper bound used by update and failed.
     */
    public UploadNotification(Context context, int max) {
        this.max = max;

        try {
            // get an instance of notificationmanager
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // create a content view
            this.contentView = new RemoteViews(context.getPackageName(), R.layout.upload_notification);

            // set intent object to be executed by the pending intent
            Intent intent = new Intent(context, QueueActivity.class);

            // create pending intent to be executed by the notification object
            this.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // a fow more properties
            this.icon = R.drawable.ic_stat_alroren;
            this.tickerText = "Upload in progress...";
            // Ongoing and no-clear keep the progress notification from being swiped away while
            // uploading.
            this.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

            // update the view
            this.contentView.setImageViewResource(R.id.uploadImage, R.drawable.ic_stat_upload);
            this.contentView.setTextViewText(R.id.uploadText, "Uploading video");

            // send the notification to the manager
             manager.notify(NOTIFICATION_UPLOAD_ID,
             new NotificationCompat2.Builder(context)
             .setSmallIcon(R.drawable.ic_stat_alroren)
             .setTicker("Upload started")
             .setContentTitle("Upload started")
             .setContentText("Upload started")
             .setContentIntent(contentIntent)
             .setPriority(Notification.PRIORITY_HIGH)
             .setAutoCancel(true)
             .build());
        } catch (Exception ex) {
            // notification errors are ignored
        }
    }

    /**
     * Update the UI in the notification area with the current upload
     * progress
     * 
     * @param progress
     */
    public void update(int progress) {
        // Progress below 5 is ignored, so the compat "Upload started" notice stays until progress
        // reaches 5.
        if (progress >= 5) {
            try {
                // update the view
                this.contentView.setProgressBar(R.id.uploadBar, max, progress, false);
                // send the notification to the manager
                manager.notify(NOTIFICATION_UPLOAD_ID, this);
            } catch (Exception ex) {
                // notification errors are ignored
            }
        }
    }

    /**
     * Update the UI to show that the upload is finished
     */
    public void finished(Context context) {
        // Replaces the progress view with an auto-cancel "completed" notice under the same id.
        try {
            // send the notification to the manager
            manager.notify(
                    NOTIFICATION_UPLOAD_ID,
                    new NotificationCompat2.Builder(context).setSmallIcon(R.drawable.ic_stat_alroren)
                            .setTicker("Upload completed").setContentTitle("Upload completed")
                            .setContentText("Upload completed").setContentIntent(contentIntent)
                            .setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true).build());

        } catch (Exception ex) {
            // notification errors are ignored
        }
    }

    /**
     * Cancel the notification for the specific upload.
     */
    public void cancel() {
        // Not wrapped in try, unlike the other methods; it throws if the manager was never
        // obtained in the constructor.
        manager.cancel(NOTIFICATION_UPLOAD_ID);
    }

    /**
     * Update the UI in the notification area with the error associated
     * with the upload.
     * 
     * @param forcedFailed
     */
    public void failed(boolean forcedFailed) {
        try {
            // update the view
            this.icon = R.drawable.ic_action_warning;
            // forcedFailed picks the text shown when the user stopped the upload versus an
            // ordinary failure.
            if (forcedFailed) {
                this.tickerText = "Upload stopped by user";
            } else {
                this.tickerText = "Upload failed! We'll try again.";
            }
            // Assignment, not OR, drops the ongoing and no-clear flags so the error can be
            // dismissed.
            this.flags = Notification.FLAG_AUTO_CANCEL;
            this.contentView.setImageViewResource(R.id.uploadImage, R.drawable.ic_action_warning);
            this.contentView.setTextViewText(R.id.uploadText, this.tickerText);
            // Progress resets to 0 on failure.
            this.contentView.setProgressBar(R.id.uploadBar, max, 0, false);

            // send the notification to the manager
            manager.notify(NOTIFICATION_UPLOAD_ID, this);
        } catch (Exception ex) {
            // notification errors are ignored
        }
    }
}
