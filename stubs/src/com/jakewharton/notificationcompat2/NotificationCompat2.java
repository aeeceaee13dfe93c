/* Stand-in for the NotificationCompat2 library, which no registry serves: see the class comment. */
package com.jakewharton.notificationcompat2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the NotificationCompat2 library (not served by any registry): only the members the
 * app calls, handing each one on to android.app.Notification.Builder and Notification.BigPictureStyle.
 */
public class NotificationCompat2 {

	public static class Builder {
		final Notification.Builder builder;

		public Builder(Context context) {
			// Unlike the library, which also builds notifications on older Android releases, this
			// stub needs Notification.Builder (API 11), and its setPriority and BigPictureStyle
			// need API 16, so it fails on earlier platforms.
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			builder.setTicker(tickerText);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setPriority(int priority) {
			builder.setPriority(priority);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}

	public static class BigPictureStyle {
		private final Builder builder;
		private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

		public BigPictureStyle(Builder builder) {
			this.builder = builder;
			builder.builder.setStyle(style);
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			style.setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			style.setSummaryText(text);
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			style.bigPicture(picture);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
