package com.alroren.android.settings;

/**
 * Keys for intent extras and request/result codes shared between activities.
 */
public class ActivityConstants {
	public static final String VENUE_NAME_KEY = "venueName";
	public static final String VENUE_ID_KEY = "venueId";
	
	public static final String RECORDED_VIDEO_KEY = "recordedVideo";
	
	public static final String SOCIAL_PLATFORM_KEY = "socialPlatform";
	
	public static final String VIDEO_ID_KEY = "videoID";
	public static final String COMMENT_TAB_KEY = "commentTabID";
	public static final String VIDEO_DETAILS_KEY = "videoDetailsID";
	public static final String VIDEO_LIKE_ADDED_KEY = "likeAdded";
	public static final String VIDEO_COMMENTS_ADDED_KEY = "commentsAdded";
	public static final String VIDEO_AGGREGATE = "aggregate";
	/**
	 * Shares the value 3 with ALROREN_VIDEO_DELETED_RESULT_CODE; one is a request code, the other a
	 * result code, so they are compared in different places.
	 */
	public static final int ALROREN_ACTIVITY_CODE = 3;
	public static final int ALROREN_VENUE_RESULT_CODE = 1;
	public static final int ALROREN_VIDEO_DELETED_RESULT_CODE = 3;
	public static final int ALROREN_REFRESH_FEED_RESULT_CODE = 4;

}
