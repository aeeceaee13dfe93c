/*
 * Holds the strings sent to Google Analytics: page names for trackPageView, and category, action
 * and label strings for trackEvent, grouped under the existing headings. Every field is public
 * static but not final, so any code can reassign one and every later hit sent with it changes.
 * SendVideoService, for example, passes the video upload category, action and label to
 * GoogleAnalyticsTrackerService.trackEvent with value 1.
 */
package com.alroren.android.settings;

public class GoogleAnalyticsConstants {

	//pageviews
	public static String SPLASH = "splash";
	/**
	 * The string value, not the field name, is what reports show; WEB_FROM_MOB, for example, sends
	 * "embedded_web".
	 */
	public static String LOGIN = "login";
	public static String PRE_SIGNUP = "pre_signup";
	public static String VIDEO_CAPTURE = "video_capture";
	public static String WEB_FROM_MOB = "embedded_web";
	/**
	 * Same string as CATEGORY_UPLOAD, but this one is sent as a page view and that one as an event
	 * category.
	 */
	public static String VIDEO_UPLOAD = "video_upload";
	public static String CUE = "cue";
	public static String SIGNUP = "signup";
	public static String SIGNUP_FACEBOOK = "signup_facebook";
	public static String FORGOR_PASSWORD = "forgot_password";
	public static String CHANGE_PICTURE = "change_picture";
	public static String PROFILE = "profile";
	public static String TERMS_AND_COND = "terms_and_conditions";
	public static String LIFETIME = "lifetime";
	public static String MORE = "more";
	public static String ABOUT = "about";
	public static String TIPS = "tips";
	public static String SETTINGS = "settings";
	public static String SETTINGS_UPLOAD = "settings_upload";
	public static String CHANGE_PASSWORD = "change_password";
	public static String VIDEO_PLAYER = "video_player";
	public static String VIDEO_PLAYER_TV = "video_player_tv";
	public static String CONNECT_WEBVIEW = "connect_webview";
	public static String CONNECT_FLOW_WEBVIEW = "connect_flow_webview";
	public static String FEED = "feed";
	public static String CELEBRITIES = "celebrities";
	public static String DISCOVER = "discover";
	public static String ACTIVITY = "activity";
	public static String MY_VIDEOS = "my_videos";
	public static String INVITE = "invite";
	public static String MAP = "map";

	//Video upload
	public static String CATEGORY_UPLOAD = "video_upload";
	/**
	 * Together with CATEGORY_UPLOAD and LABEL_UPLOAD, this is sent once for each upload
	 * SendVideoService starts.
	 */
	public static String ACTION_UPLOAD = "server_upload";
	public static String LABEL_UPLOAD = "Upload video to server";

	/**
	 * Each ACTION_ string pairs with the LABEL_ field of the same suffix: the action is a
	 * snake-case key, the label a readable phrase. The category is whatever the caller passes
	 * alongside.
	 */
	public static String ACTION_SAVE_CUE = "save_cue";
	public static String LABEL_SAVE_CUE = "Save video in cue";

	public static String ACTION_RETAKE = "retake";
	public static String LABEL_RETAKE = "retake video";

	public static String ACTION_CONTUNUE_NO_TITLE_YES = "continue_no_title_yes";
	public static String LABEL_CONTUNUE_NO_TITLE_YES = "continue no tile yes";

	public static String ACTION_CONTUNUE_NO_TITLE_NO = "continue_no_title_no";
	public static String LABEL_CONTUNUE_NO_TITLE_NO = "continue no tile no";

	//User action - login, logout, signup etc.
	public static String CATEGORY_USER = "user_action";
	/**
	 * Action strings in this group mostly start with "user_", which keeps them apart from the
	 * "app_" actions sharing the same category string.
	 */
	public static String ACTION_LOGOUT = "user_logout";
	public static String LABEL_LOGOUT = "User logout";




	public static String ACTION_CHANGE_LOCATION= "change_location";
	public static String LABEL_CHANGE_LOCATION = "Change location";

	public static String ACTION_SIGNUP= "user_signup";
	public static String LABEL_SIGNUP = "User signup";

	public static String ACTION_FORGOT_PASSWORD= "user_forgot_password";
	public static String LABEL_FORGOT_PASSWORD = "User forgot password";

	public static String ACTION_SIGNUP_FACEBOOK= "user_signup_facebook";
	public static String LABEL_SIGNUP_FACEBOOK = "User signup Facebook";



	public static String ACTION_INVITE_POPUP= "user_invite_popup";
	public static String LABEL_INVITE_POPUP = "User invite popup";

	public static String ACTION_SIGNUP_FACEBOOK_POPUP = "user_signup_facebook_popup";
	public static String LABEL_SIGNUP_FACEBOOK_POPUP = "User signup Facebook_popup";

	/**
	 * The play actions differ only by suffix, so each kind of playback is counted under its own
	 * action.
	 */
	public static String ACTION_PLAY_VIDEO = "user_play";
	public static String LABEL_PLAY_VIDEO = "User play";
	
	public static String ACTION_PLAY_TV = "user_play_tv";
	public static String LABEL_PLAY_TV = "User play tv";
	
	public static String ACTION_PLAY_VIDEO_NON_ALROREN = "user_play_non_alroren";
	public static String LABEL_PLAY_VIDEO_NON_ALROREN = "User play non alroren";
	
	public static String ACTION_PLAY_ALROREN_SOUND = "user_play_alroren_sound";
	public static String LABEL_PLAY_ALROREN_SOUND = "User play alroren sound";
	
	/**
	 * These three disable-account actions share the "disable_account_" prefix.
	 */
	public static String ACTION_DISABLE_ACCOUNT_POPUP = "disable_account_popup";
	public static String LABEL_DISABLE_ACCOUNT_POPUP = "Disable account open popup";
	
	public static String ACTION_DISABLE_ACCOUNT_SURE = "disable_account_sure";
	public static String LABEL_DISABLE_ACCOUNT_SURE = "Disable account are you sure";
	
	public static String ACTION_DISABLE_ACCOUNT_EXECUTED = "disable_account_executed";
	public static String LABEL_DISABLE_ACCOUNT_EXECUTED = "Disable account executed";

	//App
	public static String CATEGORY_APP = "user_action";
	/**
	 * CATEGORY_APP holds the same string as CATEGORY_USER, so events from both groups land in one
	 * category and are told apart only by their action strings.
	 */
	public static String ACTION_APP_OFFLINE = "app_offline";
	public static String LABEL_APP_OFFLINE = "App in offline mode";
	
	/**
	 * The rate actions share "app_rate_"; the popup ones add "popup_", while the notification and
	 * menu ones do not.
	 */
	public static String ACTION_APP_RATE_REVIEW = "app_rate_popup_review";
	public static String LABEL_APP_RATE_REVIEW = "Clicked on rate popup review";
	
	public static String ACTION_APP_RATE_GOOGLE_PLAY = "app_rate_popup_google_play";
	public static String LABEL_APP_RATE_GOOGLE_PLAY = "Clicked on rate popup go to google play";
	
	public static String ACTION_APP_RATE_LATER = "app_rate_popup_later";
	public static String LABEL_APP_RATE_LATER = "Clicked on rate popup later";
	
	public static String ACTION_APP_RATE_NO_THANKS = "app_rate_popup_no_thanks";
	public static String LABEL_APP_RATE_NO_THANKS = "Clicked on rate popup no thanks";
	
	public static String ACTION_APP_RATE_NOTIFICATION = "app_rate_notification";
	public static String LABEL_APP_RATE_NOTIFICATION = "Clicked on rate notification";
	
	public static String ACTION_APP_RATE_MENU = "app_rate_menu";
	public static String LABEL_APP_RATE_MENU = "Clicked on rate via menu";
	
	public static String ACTION_APP_LIKE_FACEBOOK = "app_like_facebook";
	public static String LABEL_APP_LIKE_FACEBOOK = "Clicked on like facebook via menu";
	
	public static String ACTION_APP_FOLLOW_TWITTER= "app_follow_twitter";
	public static String LABEL_APP_FOLLOW_TWITTER = "Clicked on follow twitter via menu";
	
	/**
	 * Sits in the App group, so its action string starts with "app_".
	 */
	public static String ACTION_SKIP_SIGNUP = "app_skip_signup";
	public static String LABEL_SKIP_SIGNUP = "App skip signup";

	//record action:
	public static String CATEGORY_REC = "record_action";
	/**
	 * Sent under CATEGORY_REC, a category string used only by this group.
	 */
	public static String ACTION_REC_MAX = "video_max_length";
	public static String LABEL_REC_MAX = "Video with max length";


}
