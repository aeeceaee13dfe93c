/*
 * Stand-in for the Facebook SDK 3 session (a sign-in service that is not rebuilt here). A session
 * is opened by the stand-in LoginButton with a new access token and the read permissions it asks
 * for; each change of its state is reported to the status callbacks of the resumed
 * UiLifecycleHelpers.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	private static Session activeSession;
	/** The callbacks of the UiLifecycleHelpers between their onResume and onPause. */
	static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	/** A request for more permissions on an open session. */
	public static class NewPermissionsRequest {

		private final List<String> permissions;
		private SessionDefaultAudience defaultAudience;
		private int requestCode;

		/**
		 * The activity, audience and request code go unused in this stub; the SDK shows its
		 * permission dialog in that activity and uses them.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			this.defaultAudience = defaultAudience;
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/** Opens the session with a new access token and the given read permissions. */
	public void openForRead(List<String> readPermissions) {
		accessToken = UUID.randomUUID().toString();
		permissions.clear();
		permissions.addAll(readPermissions);
		changeState(SessionState.OPENED);
	}

	/**
	 * Grants the requested permissions. As with the real dialog, the answer comes later, on the
	 * main thread, after the caller has gone on.
	 */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isOpened()) {
					permissions.addAll(request.permissions);
					changeState(SessionState.OPENED_TOKEN_UPDATED);
				}
			}
		});
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		changeState(SessionState.CLOSED);
	}

	private void changeState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}
