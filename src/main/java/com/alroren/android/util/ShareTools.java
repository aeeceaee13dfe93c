package com.alroren.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alroren.android.util.general.Log;

/**
 * Shares a text through the apps on the device: WhatsApp, SMS, mail, or any app the user picks.
 */
public class ShareTools {

	private static final String WHATSAPP_PACKAGE = "com.whatsapp";
	/**
	 * A fixed string, not a resource, so it is not translated.
	 */
	private static final String CHOOSER_TITLE = "Share via";

	public static void shareWhatsApp(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Limited to WhatsApp. If it is not installed, start logs the failure and no chooser is
		// shown.
		intent.setPackage(WHATSAPP_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(activity, intent);
	}

	/** Opens the SMS app with the text, for a recipient the user picks there. */
	public static void shareMessage(Activity activity, String text) {
		// An empty recipient gives "smsto:", which leaves the number to the user.
		shareMessage(activity, text, "");
	}

	/** Opens the SMS app with the text, addressed to the given number. */
	public static void shareMessage(Activity activity, String text, String to) {
		// Encoded, so a "+" or a space survives in the URI.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(to)));
		// sms_body is the extra that SMS apps read for the text.
		intent.putExtra("sms_body", text);
		start(activity, intent);
	}

	public static void shareMail(Activity activity, String subject, String body) {
		// No address, so only mail apps answer and the user adds the recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		start(activity, intent);
	}

	/** Lets the user pick any app that shares text. */
	public static void shareAll(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser always shows, even when a default app is set.
		start(activity, Intent.createChooser(intent, CHOOSER_TITLE));
	}

	/** A missing app, such as WhatsApp when it is not installed, is logged. */
	private static void start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("No app to share with: " + e.getMessage());
		}
	}
}
