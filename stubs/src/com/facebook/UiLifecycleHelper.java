/*
 * Stand-in for the Facebook SDK 3 lifecycle helper (a sign-in service that is not rebuilt here):
 * it makes sure a session exists and, while its activity is resumed, has the session's state
 * changes reported to its callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session());
		}
	}

	public void onResume() {
		if (callback != null && !Session.callbacks.contains(callback)) {
			Session.callbacks.add(callback);
		}
	}

	public void onPause() {
		Session.callbacks.remove(callback);
	}

	/** The callback was already let go in onPause. */
	public void onDestroy() {
	}

	/** The stand-in's session lives as long as the process, so there is nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}

	/** The stand-in opens no login activity, so no result belongs to it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
