/*
 * Maps a push message type to the handler that will act on its text. The match ignores case and
 * checks the types in order; both "just-recorded" and "shared-video" yield a JustRecordedCommand.
 * The returned command does nothing until execute is called.
 */
package com.alroren.android.c2dm.command;

import android.content.Context;

public class CommandFactory {

	private static final String TYPE_FOLLOWING = "following";
	private static final String TYPE_COMMENT = "comment";
	private static final String TYPE_LIKE = "like";
	private static final String TYPE_APP_UPDATE = "app-update";
	private static final String TYPE_APP_RATE = "app-rate";
	private static final String TYPE_OPEN_BROWSER = "open-browser";
	private static final String TYPE_FRIENDS_COUNT = "friends-count";
	private static final String TYPE_JUST_RECORDED = "just-recorded";
	private static final String TYPE_SHARED_VIDEO = "shared-video";
	private static final String TYPE_VIDEO_PROCESSED = "video-processed";
	private static final String TYPE_SOCIAL_PLATFORM_REMOVE = "social-platform-remove";

	/**
	 * Returns null for an unrecognised or null type, since equalsIgnoreCase(null) is false, so
	 * callers must check before calling execute. Example: "App-Update" builds an AppUpdateCommand
	 * with msgText as its raw payload.
	 */
	public static Command createCommand(String type, String msgText, Context context) {
		Command command = null;
		if (TYPE_FOLLOWING.equalsIgnoreCase(type)) {
			command = new FollowingCommand(msgText, context);
		} else if (TYPE_COMMENT.equalsIgnoreCase(type)) {
			command = new CommentCommand(msgText, context);
		} else if (TYPE_LIKE.equalsIgnoreCase(type)) {
			command = new LikeCommand(msgText, context);
		} else if (TYPE_APP_UPDATE.equalsIgnoreCase(type)) {
			command = new AppUpdateCommand(msgText, context);
		} else if (TYPE_APP_RATE.equalsIgnoreCase(type)) {
			command = new AppRateCommand(msgText, context);
		}  else if (TYPE_OPEN_BROWSER.equalsIgnoreCase(type)) {
			command = new OpenBrowserCommand(msgText, context);
		} else if (TYPE_FRIENDS_COUNT.equalsIgnoreCase(type)) {
			command = new FriendsCountCommand(msgText, context);
		} else if (TYPE_JUST_RECORDED.equalsIgnoreCase(type) || TYPE_SHARED_VIDEO.equalsIgnoreCase(type)) {
			command = new JustRecordedCommand(msgText, context);
		} else if (TYPE_VIDEO_PROCESSED.equalsIgnoreCase(type)) {
			command = new VideoProcessedCommand(msgText, context);
		} else if (TYPE_SOCIAL_PLATFORM_REMOVE.equalsIgnoreCase(type)) {
			command = new SocialPlatformRemoveCommand(msgText, context);
		}
		
		return command;
	}

}
