/*
 * Stand-in for the Facebook SDK 3 login button (a sign-in service that is not rebuilt here): a
 * tap opens the active session with a new access token and the read permissions given to the
 * button, and hands the signed-in user to the UserInfoChangedCallback.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoginButton extends Button {

	/** The stand-in signs in one Facebook user per process. */
	private static final String USER_ID = String.valueOf(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));

	private List<String> readPermissions = new ArrayList<String>();
	private UserInfoChangedCallback userInfoChangedCallback;

	public interface UserInfoChangedCallback {
		public void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	/** A tap signs in, unless the active session is already open. */
	@Override
	public boolean performClick() {
		super.performClick();
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session();
			Session.setActiveSession(session);
		}
		// Signs in at once with no dialog; the SDK logs in through Facebook and offers a logout
		// when open.
		if (!session.isOpened()) {
			session.openForRead(readPermissions);
			if (userInfoChangedCallback != null) {
				userInfoChangedCallback.onUserInfoFetched(new GraphUser() {
					@Override
					public String getId() {
						return USER_ID;
					}
				});
			}
		}
		return true;
	}
}
