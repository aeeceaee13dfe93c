/*
 * Common contract for push message handlers: execute performs the whole action, and the constants
 * are notification ids that let a handler replace its own previous notice.
 */
package com.alroren.android.c2dm.command;

public interface Command {
	public final static int FOLLOWING_ID = 1;
	public final static int COMMENT_ID = 2;
	public final static int LIKE_ID = 3;
	public final static int APP_UPDATE_ID = 4;
	public final static int APP_RATE_ID = 5;
	public final static int OPEN_BROWSER_ID = 6;
	public final static int FRIENDS_COUNT_ID = 7;
	public final static int JUST_RECORDED_ID = 8;
	public final static int VIDEO_PROCESSED_ID = 9;
	public final static int SHARED_VIDEO_ID = 10;
	public final static int SOCIAL_PLATFORM_REMOVE_ID = 11;

	public void execute();
}
