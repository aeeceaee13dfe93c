/*
 * Stores the signed-in user's profile, the auth token and a set of app settings and counters as
 * key/value pairs in one private SharedPreferences file. It does so through static setter/getter
 * pairs, each of which opens that file from the supplied Context. Setters stage changes on an
 * Editor and return the result of a synchronous commit(), so true means the values reached
 * persistent storage. Getters fall back to a fixed default when a key is absent. setUserDetails
 * and setTokenDetails write the same two token keys that getUserDetails and getTokenDetails read,
 * so a token stored by either setter is visible to both getters.
 */
package com.alroren.android.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;

/**
 * Utility class for setting preferences.
 *
 */
public class AlrorenPreferences {
	

	/**
	 * Each constant is the literal key under which a value sits in the shared file; changing a
	 * string leaves any value already stored under the old key unreachable.
	 */
	private static final String PREF_ID = "id";
	/**
	 * These two token keys are written both by setUserDetails and by setTokenDetails, and read
	 * both by getUserDetails and by getTokenDetails.
	 */
	private static String PREF_TOKEN_EXP = "tokenExpression";
	private static String PREF_TOKEN_OBTAINED = "tokenObtained";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_FULLNAME = "fullname";
	private static final String PREF_GENDER = "gender";
	private static final String PREF_BIRTH = "birth";
	private static final String PREF_COUNTRY = "country";
	private static final String PREF_EMAIL = "email";
	/**
	 * Follower, following and video counts are kept as strings, matching the String getters of
	 * UserDetails, not as ints.
	 */
	private static final String PREF_NUMBER_FOLLOWERS = "numberFollowers";
	private static final String PREF_NUMBER_FOLLOWINGS = "numberFollowings";
	private static final String PREF_NUMBER_VIDEOS = "numberVideos";
	
	/**
	 * Notification and logging flags are stored only as part of the user record and read back with
	 * a default of false.
	 */
	private static final String PREF_NOTIFY_COMMENTED = "notifyCommented";
	private static final String PREF_NOTIFY_FOLLOWING = "notifyFollowing";
	private static final String PREF_NOTIFY_FORWARDED = "notifyForwarded";
	private static final String PREF_NOTIFY_RECORDED = "notifyRecorded";
	
	private static final String PREF_PICTURE_URL = "pictureUrl";
	private static final String PREF_LOG_WATCH = "logWatch";
	private static final String PREF_LOG_COMMENT = "logComment";
	private static final String PREF_LOG_LIKE = "logLike";
	private static final String PREF_LOG_FOLLOW = "logFollow";
	private static final String PREF_LIFETIME = "lifetime";
	private static final String PREF_BIO = "bio";
	
	/**
	 * Read and cleared in one step by isFirstTimeUse, which has no separate setter.
	 */
	private static final String PREF_FIRST_TIME_USE = "firstTimeUse";
	
	private static final String PREF_VIDEO_LOCATION = "videoLocation";
	private static final String PREF_RECOVERED_ACCOUNT = "recoveredAccount";
	
	private static final String PREF_REGISTRATION_ID_C2DM = "registrationIdC2DM";
	
	private static final String PREF_ASK_RATING = "askRating";
	
	/**
	 * Each of these four counters has a reset, an increase-by-one and a get method, all defaulting
	 * to 0 when absent.
	 */
	private static final String PREF_NUM_FAILS = "numFails";
	private static final String PREF_NUM_FEED_NEW = "numFeedNew";
	private static final String PREF_NUM_ACTIVITY_NEW = "numActivityNew";
	private static final String PREF_NUM_RECORDED_NEW = "numRecordedNew";
	/**
	 * Unlike the counters above, this count is increased by a caller-supplied amount rather than
	 * by one.
	 */
	private static final String PREF_RECORDED_VIDEOS = "recordedVideos";
	
	private static final String PREF_FRIENDS_COUNT = "friendsCount";
	
	/**
	 * All push toggles except none default to true when never set; see each getter for its
	 * default.
	 */
	private static final String PREF_PUSH_NEW_COMMENTS = "pushNewComments";
	private static final String PREF_PUSH_NEW_FOLLOWERS = "pushNewFollowers";
	private static final String PREF_PUSH_NEW_LIKES = "pushLikes";
	private static final String PREF_PUSH_NEW_VIDEOS_FEED = "pushVideosFeed";
	private static final String PREF_PUSH_NEWS_UPDATES = "pushNewsUpdates";
	private static final String PREF_PUSH_VIDEOS_PROCESSED = "pushVideosProcessed";
	private static final String PREF_PUSH_SOUND = "pushSound";
	
	private static final String PREF_INTERFACE_SOUNDS = "pushInterfaceSound";
	private static final String PREF_WIFI_ONLY = "wifiOnly";
	private static final String PREF_PUSH_VIBRATE = "pushVibrate";
	
	private static final String PREF_SOCIAL_FACEBOOK = "socialFacebook";
	private static final String PREF_SOCIAL_TWITTER = "socialTwitter";
	private static final String PREF_SOCIAL_GOOGLE = "socialGoogle";
	private static final String PREF_SOCIAL_TUMBLR = "socialTumblr";
	/**
	 * Holds a single caller-formatted string; this class neither splits nor validates it.
	 */
	private static final String PREF_CONTACTS_EMAIL_IDS = "contactsEmailIds";
	private static final String PREF_FEED_YOUTUBE = "feedYoutube";
	
	
	
	
	
	/**
	 * Writes the whole user record, or removes it when userDetails is null, in one editor so that
	 * all keys change together on a single commit.
	 */
	public static boolean setUserDetails(Context context, UserDetails userDetails){
		// Every method uses the same file name in private mode, so all of these keys share a
		// single preferences file.
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		// Non-null branch: every profile field is overwritten, including with null Strings, which
		// the Editor stores as a removal of that key.
		if (userDetails != null){
			prefEditor.putLong(PREF_ID, userDetails.getId());
			prefEditor.putString(PREF_USERNAME, userDetails.getProviderAccount());
			prefEditor.putString(PREF_FULLNAME, userDetails.getFullname());
			prefEditor.putString(PREF_GENDER, userDetails.getGender());
			prefEditor.putString(PREF_BIRTH, userDetails.getDateOfBirth());
			prefEditor.putString(PREF_COUNTRY, userDetails.getCountry());
			prefEditor.putString(PREF_EMAIL, userDetails.getEmail());
			
			// Counts are copied as the strings UserDetails returns; no parsing happens here, so a
			// non-numeric value is stored unchanged.
			prefEditor.putString(PREF_NUMBER_FOLLOWERS, userDetails.getNumberFollowers());
			prefEditor.putString(PREF_NUMBER_FOLLOWINGS, userDetails.getNumberFollowings());
			prefEditor.putString(PREF_NUMBER_VIDEOS, userDetails.getNumberVideos());
			
			prefEditor.putString(PREF_PICTURE_URL, userDetails.getPictureUrl());
			
			prefEditor.putBoolean(PREF_NOTIFY_COMMENTED, userDetails.isNotifyCommented());
			prefEditor.putBoolean(PREF_NOTIFY_FOLLOWING, userDetails.isNotifyFollowing());
			prefEditor.putBoolean(PREF_NOTIFY_FORWARDED, userDetails.isNotifyForwarded());
			prefEditor.putBoolean(PREF_NOTIFY_RECORDED, userDetails.isNotifyRecorded());
			
			prefEditor.putBoolean(PREF_LOG_WATCH, userDetails.isLogWatch());
			prefEditor.putBoolean(PREF_LOG_COMMENT, userDetails.isLogComment());
			prefEditor.putBoolean(PREF_LOG_LIKE, userDetails.isLogLike());
			prefEditor.putBoolean(PREF_LOG_FOLLOW, userDetails.isLogFollow());
			
			prefEditor.putString(PREF_LIFETIME, userDetails.getLifetime());
			prefEditor.putString(PREF_BIO, userDetails.getBio());
			
			// When the record has no token, the token keys are left as they were, so a token saved
			// earlier through setTokenDetails survives this call.
			if(userDetails.getToken() != null){
				prefEditor.putString(PREF_TOKEN_EXP, userDetails.getToken().getExpression());
				prefEditor.putLong(PREF_TOKEN_OBTAINED, userDetails.getToken().getObtained());
			}
			
			
			
		} else {
			// Null branch: removes every profile key plus both token keys, after which
			// getUserDetails and getTokenDetails both return null; settings, counters and flags
			// such as video location are not touched.
			prefEditor.remove(PREF_ID);
			prefEditor.remove(PREF_USERNAME);
			prefEditor.remove(PREF_FULLNAME);
			prefEditor.remove(PREF_GENDER);
			prefEditor.remove(PREF_BIRTH);
			prefEditor.remove(PREF_COUNTRY);
			prefEditor.remove(PREF_EMAIL);
			
			prefEditor.remove(PREF_NUMBER_FOLLOWERS);
			prefEditor.remove(PREF_NUMBER_FOLLOWINGS);
			prefEditor.remove(PREF_NUMBER_VIDEOS);
			
			prefEditor.remove(PREF_PICTURE_URL);
			prefEditor.remove(PREF_NOTIFY_COMMENTED);
			prefEditor.remove(PREF_NOTIFY_FOLLOWING);
			prefEditor.remove(PREF_NOTIFY_FORWARDED);
			prefEditor.remove(PREF_NOTIFY_RECORDED);
			
			prefEditor.remove(PREF_LOG_WATCH);
			prefEditor.remove(PREF_LOG_COMMENT);
			prefEditor.remove(PREF_LOG_LIKE);
			prefEditor.remove(PREF_LOG_FOLLOW);
			prefEditor.remove(PREF_LIFETIME);
			prefEditor.remove(PREF_BIO);
			
			prefEditor.remove(PREF_TOKEN_EXP);
			prefEditor.remove(PREF_TOKEN_OBTAINED);
			
		} 
		
		// Returns the commit result; on false none of the staged puts or removals above were
		// persisted.
		return prefEditor.commit();
		
		
	}
	
	/**
	 * Rebuilds a UserDetails from the stored keys, returning null unless both a username and a
	 * token expression are present.
	 */
	public static synchronized UserDetails getUserDetails(Context context){
		UserDetails userDetails = null;
		SharedPreferences sharedPreferences =
                context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		if(sharedPreferences != null){
			// An absent id reads as 0 and absent boolean flags as false, so a partly written
			// record still yields an object with those defaults.
			long id = sharedPreferences.getLong(PREF_ID, 0L);
			String username = sharedPreferences.getString(PREF_USERNAME, null);
			String fullname = sharedPreferences.getString(PREF_FULLNAME, null);
			String gender = sharedPreferences.getString(PREF_GENDER, null);
			String birth = sharedPreferences.getString(PREF_BIRTH, null);
			String country = sharedPreferences.getString(PREF_COUNTRY,null);
			String email = sharedPreferences.getString(PREF_EMAIL, null);
			String numberFollowers = sharedPreferences.getString(PREF_NUMBER_FOLLOWERS,null);
			String numberFollowings = sharedPreferences.getString(PREF_NUMBER_FOLLOWINGS,null);
			String numberVideos = sharedPreferences.getString(PREF_NUMBER_VIDEOS, null);
			
			boolean notifyCommented = sharedPreferences.getBoolean(PREF_NOTIFY_COMMENTED, false);
			boolean notifyFollowing = sharedPreferences.getBoolean(PREF_NOTIFY_FOLLOWING, false);
			boolean notifyForwarded = sharedPreferences.getBoolean(PREF_NOTIFY_FORWARDED, false);
			boolean notifyRecorded = sharedPreferences.getBoolean(PREF_NOTIFY_RECORDED, false);
			
			boolean logWatch = sharedPreferences.getBoolean(PREF_LOG_WATCH, false);
			boolean logComment = sharedPreferences.getBoolean(PREF_LOG_COMMENT, false);
			boolean logLike = sharedPreferences.getBoolean(PREF_LOG_LIKE, false);
			boolean logFollow = sharedPreferences.getBoolean(PREF_LOG_FOLLOW, false);
			
			String lifetime = sharedPreferences.getString(PREF_LIFETIME, null);
			String bio = sharedPreferences.getString(PREF_BIO, null);
			
			// The token is read here directly rather than through getTokenDetails, so the
			// zero-timestamp check in that method does not apply.
			String tokenExp = sharedPreferences.getString(PREF_TOKEN_EXP,null);
			long tokenObtained = sharedPreferences.getLong(PREF_TOKEN_OBTAINED, 0L);
			
			// Both the username and the token expression must exist; for example, after
			// setTokenDetails alone with no profile saved, username is null and the method returns
			// null.
			if(username != null && tokenExp != null){
				userDetails = new UserDetails(id, username, fullname, gender, birth, 
	    		        country, email, null, numberFollowers, 
	    		        numberFollowings, numberVideos, 
	    		        notifyCommented, notifyFollowing, notifyForwarded, 
	    		        notifyRecorded, logWatch, logComment, logLike, logFollow, lifetime, bio);    			
				// The token is attached even when its obtained time is 0, whereas getTokenDetails
				// would return null for the same stored values.
				userDetails.setToken(new Token(tokenExp, tokenObtained));
			}
		}
		
		
		return userDetails;
	}
	
	/**
	 * Reads only the email key, so it can return a value even when getUserDetails returns null
	 * because the token is missing.
	 */
	public static String getUserEmail(Context context){
		String email = null;
		SharedPreferences sharedPreferences =
                context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		
		// Returns null when no email was stored or after setUserDetails(context, null) removed it.
		email = sharedPreferences.getString(PREF_EMAIL, null);
		
		return email;
	}
	
	/**
	 * If token is not null it will add the token and the obtained date
	 * else it will remove from the preference the token.
	 */
	public static boolean setTokenDetails(Context context, Token token){
		SharedPreferences holdPrefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = holdPrefs.edit();
		// Writes both token keys in one commit so the expression and its obtained time stay
		// paired.
		if(token != null){
			prefEditor.putString(PREF_TOKEN_EXP, token.getExpression());
			prefEditor.putLong(PREF_TOKEN_OBTAINED, token.getObtained());
		} else {
			// Removing only the token keys leaves the profile keys in place, but getUserDetails
			// then returns null because it needs a token expression.
			prefEditor.remove(PREF_TOKEN_EXP);
			prefEditor.remove(PREF_TOKEN_OBTAINED);
		}
		return prefEditor.commit();
		
	}
	/**
	 * Returns the stored token, or null when either part is missing.
	 */
	public static Token getTokenDetails(Context context){
		SharedPreferences holdPrefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		
		String tokenExp = holdPrefs.getString(PREF_TOKEN_EXP, null);
		long obtained = holdPrefs.getLong(PREF_TOKEN_OBTAINED, 0);
		
		// An obtained time of exactly 0 counts as no token: a stored token with obtained 0 gives
		// null here while getUserDetails still builds it.
		return (tokenExp == null || obtained == 0)? null : new Token(tokenExp,obtained);
		
	}
	
	/**
	 * The flag is stored as given; the Context argument comes second here, unlike most setters in
	 * this class.
	 */
	public static boolean setVideoLocation(boolean withVideoLocation,Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_VIDEO_LOCATION, withVideoLocation);
		return prefEditor.commit();
	}
	
	public static boolean getVideoLocation(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		// Defaults to true, so until setVideoLocation is called the location option reads as
		// enabled.
		return prefs.getBoolean(PREF_VIDEO_LOCATION, true);
	}
	
	/**
	 * Returns true only on the first call for this preferences file and records false at the same
	 * time, so every later call returns false.
	 */
	public static boolean isFirstTimeUse(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean firstTime = prefs.getBoolean(PREF_FIRST_TIME_USE, true);
		
		// The write happens only when the stored value was still true, so repeat calls do no extra
		// commits.
		if(firstTime){
			Editor prefEditor = prefs.edit();
			prefEditor.putBoolean(PREF_FIRST_TIME_USE,false);
			// The commit result is ignored; if it fails, the next call will again see true and
			// report first use a second time.
			prefEditor.commit();
		}
		// Returns the value read before the write, which is why the first caller sees true.
		return firstTime;
	}
	
	/**
	 * Defaults to false when setRecoveredAccount has never been called.
	 */
	public static boolean isRecoveredAccount(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean recovered = prefs.getBoolean(PREF_RECOVERED_ACCOUNT, false);
		return recovered;
				
	}
	
	public static boolean setRecoveredAccount(boolean recoveredAccount,Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_RECOVERED_ACCOUNT, recoveredAccount);
		return prefEditor.commit();
		
	}
	
	/**
	 * Adds recordedVideos to the stored total and writes the sum; for example, stored 3 and
	 * argument 2 writes 5, and a negative argument lowers the total.
	 */
	public static boolean increaseRecordedVideos(Context context,int recordedVideos){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		// The current total is read through getRecordedVideos before the put; int arithmetic wraps
		// past Integer.MAX_VALUE to a negative value.
		prefEditor.putInt(PREF_RECORDED_VIDEOS, getRecordedVideos(context) + recordedVideos);
		return prefEditor.commit();
	}
	
	/**
	 * Same read-add-write pattern as increaseRecordedVideos: stored 1 plus numAskRating 1 writes
	 * 2.
	 */
	public static boolean increaseNumAskRating(Context context,int numAskRating){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_ASK_RATING, getNumAskRating(context) + numAskRating);
		return prefEditor.commit();
	}
	
	
	
	/**
	 * Passing null removes the key, since the Editor treats a null String as a removal, and
	 * getRegistrationIdC2DM then returns null.
	 */
	public static boolean setRegistrationIdC2DM(Context context,String regId){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putString(PREF_REGISTRATION_ID_C2DM, regId);
		return prefEditor.commit();
		
	}
	/**
	 * Returns null when no registration id has been stored.
	 */
	public static String getRegistrationIdC2DM(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		String regId = prefs.getString(PREF_REGISTRATION_ID_C2DM, null);
		
		return regId;
	}
	
	/**
	 * Absent key reads as 0, so the first increaseNumAskRating call starts from 0.
	 */
	public static int getNumAskRating(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		return prefs.getInt(PREF_ASK_RATING, 0);
	}
	
	/**
	 * Absent key reads as 0, which increaseRecordedVideos uses as the starting total.
	 */
	public static int getRecordedVideos(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		return prefs.getInt(PREF_RECORDED_VIDEOS, 0);
	}
	
	/**
	 * Stores an explicit 0, which getNumFails reads the same as an absent key.
	 */
	public static boolean resetNumFails(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_NUM_FAILS, 0);
		return prefEditor.commit();
	}
	
	
	/**
	 * Reads the count through getNumFails, adds one and writes the result; stored 2 becomes 3, and
	 * an absent key becomes 1.
	 */
	public static boolean increaseNumFails(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		// The read opens the file again, which is fine here because this editor has no staged
		// changes yet.
		int numFails = getNumFails(context);
		numFails++;
		prefEditor.putInt(PREF_NUM_FAILS, numFails);
		return prefEditor.commit();
	}
		
	/**
	 * Absent key reads as 0.
	 */
	public static int getNumFails(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		int numFails = prefs.getInt(PREF_NUM_FAILS, 0);
		
		return numFails;
	}
	
	/**
	 * Stores an explicit 0 rather than removing the key; getNumFeedNew reads both cases as 0.
	 */
	public static boolean resetNumFeedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_NUM_FEED_NEW, 0);
		return prefEditor.commit();
	}
	
	
	/**
	 * Read-increment-write through getNumFeedNew: stored 4 becomes 5.
	 */
	public static boolean increaseNumFeedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		int numFeedNew = getNumFeedNew(context);
		numFeedNew++;
		prefEditor.putInt(PREF_NUM_FEED_NEW, numFeedNew);
		return prefEditor.commit();
	}
		
	/**
	 * Absent key reads as 0.
	 */
	public static int getNumFeedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		int numFeedNew = prefs.getInt(PREF_NUM_FEED_NEW, 0);
		
		return numFeedNew;
	}
	
	/**
	 * Stores an explicit 0; getNumActivityNew reads both this and an absent key as 0.
	 */
	public static boolean resetNumActivityNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_NUM_ACTIVITY_NEW, 0);
		return prefEditor.commit();
	}
	
	
	/**
	 * Read-increment-write through getNumActivityNew: an absent key becomes 1.
	 */
	public static boolean increaseNumActivityNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		int numActivityNew = getNumActivityNew(context);
		numActivityNew++;
		prefEditor.putInt(PREF_NUM_ACTIVITY_NEW, numActivityNew);
		return prefEditor.commit();
	}
		
	/**
	 * Absent key reads as 0.
	 */
	public static int getNumActivityNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		int numActivityNew = prefs.getInt(PREF_NUM_ACTIVITY_NEW, 0);
		
		return numActivityNew;
	}
	
	/**
	 * Stores an explicit 0; getNumRecordedNew reads both this and an absent key as 0.
	 */
	public static boolean resetNumRecordedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_NUM_RECORDED_NEW, 0);
		return prefEditor.commit();
	}
	
	
	/**
	 * Read-increment-write through getNumRecordedNew: stored 0 becomes 1.
	 */
	public static boolean increaseNumRecordedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		int numRecordedNew = getNumRecordedNew(context);
		numRecordedNew++;
		prefEditor.putInt(PREF_NUM_RECORDED_NEW, numRecordedNew);
		return prefEditor.commit();
	}
		
	/**
	 * Absent key reads as 0.
	 */
	public static int getNumRecordedNew(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		int numRecordedNew = prefs.getInt(PREF_NUM_RECORDED_NEW, 0);
		
		return numRecordedNew;
	}
	
	// *** Friends Count ***
	
	public static boolean setFriendsCount(Context context,int friendsCount){
		// Overwrites the stored count with the given value; unlike the counters above, nothing is
		// added.
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putInt(PREF_FRIENDS_COUNT, friendsCount);
		return prefEditor.commit();		
	}
	/**
	 * Absent key reads as 0.
	 */
	public static int getFriendsCount(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		int friendsCount = prefs.getInt(PREF_FRIENDS_COUNT, 0);
		return friendsCount;
	}
	
	// *** Push Notifications
	
	
	public static boolean setPushNewComments(Context context, boolean newComments){
		// Each push setter below stores one boolean under its own key and returns the commit
		// result.
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_NEW_COMMENTS, newComments);
		return prefEditor.commit();
		
	}
	public static boolean getPushNewComments(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		// Defaults to true, so this push option reads as enabled until it is explicitly set to
		// false.
		boolean pushNewComments = prefs.getBoolean(PREF_PUSH_NEW_COMMENTS, true);
		
		return pushNewComments;
	}
	
	public static boolean setPushNewFollowers(Context context,boolean newFollowers){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_NEW_FOLLOWERS, newFollowers);
		return prefEditor.commit();		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushNewFollowers(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean pushNewFollowers = prefs.getBoolean(PREF_PUSH_NEW_FOLLOWERS, true);
		
		return pushNewFollowers;
	}
	
	public static boolean setPushNewLikes(Context context, boolean newLikes){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_NEW_LIKES, newLikes);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushNewLikes(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean likes = prefs.getBoolean(PREF_PUSH_NEW_LIKES, true);
		
		return likes;
	}
	
	public static boolean setPushNewVideosFeed(Context context, boolean newVideosFeed){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_NEW_VIDEOS_FEED, newVideosFeed);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushNewVideosFeed(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean videosFeed = prefs.getBoolean(PREF_PUSH_NEW_VIDEOS_FEED, true);
		
		return videosFeed;
	}
	
	public static boolean setPushNewsUpdates(Context context, boolean newsUpdates){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_NEWS_UPDATES, newsUpdates);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushNewsUpdates(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean newsUpdates = prefs.getBoolean(PREF_PUSH_NEWS_UPDATES, true);
		
		return newsUpdates;
	}
	
	public static boolean setPushVideosProcessed(Context context, boolean videosProcessed){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_VIDEOS_PROCESSED, videosProcessed);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushVideosProcessed(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean videosProcessed = prefs.getBoolean(PREF_PUSH_VIDEOS_PROCESSED, true);
		
		return videosProcessed;
	}
	
	public static boolean setPushSound(Context context, boolean sound){
	
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_SOUND, sound);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushSound(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean sound = prefs.getBoolean(PREF_PUSH_SOUND, true);
		
		return sound;
	}
	
	// *** INTERFACE SOUNDS ***
	
	
	public static boolean setInterfaceSounds(Context context, boolean interfaceSound){
		// Writes the flag even though getInterfaceSounds does not consult it.
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_INTERFACE_SOUNDS, interfaceSound);
		return prefEditor.commit();
		
	}
	// Interface sounds are always reported as off; the stored value is not read.
	public static boolean getInterfaceSounds(Context context){
		boolean interfaceSounds = false;
		
		return interfaceSounds;
	}
	
	// *** WIFI ONLY ***	
	public static boolean setWifiOnly(Context context, boolean wifiOnly){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_WIFI_ONLY, wifiOnly);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to false, the only setting toggle here that starts off.
	 */
	public static boolean getWifiOnly(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean wifiOnly = prefs.getBoolean(PREF_WIFI_ONLY, false);
		
		return wifiOnly;
	}
	
	
	
	
	public static boolean setPushVibrate(Context context, boolean pushVibrate){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_PUSH_VIBRATE, pushVibrate);
		return prefEditor.commit();
		
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getPushVibrate(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean pushVibrate = prefs.getBoolean(PREF_PUSH_VIBRATE, true);
		
		return pushVibrate;
	}
	
	// *** SOCIAL NETWORKS ***
	
	public static boolean setSocialFacebook(Context context, boolean socialFacebook){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_SOCIAL_FACEBOOK, socialFacebook);
		return prefEditor.commit();
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getSocialFacebook(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean facebook = prefs.getBoolean(PREF_SOCIAL_FACEBOOK, true);
		
		return facebook;
	}
	
	public static boolean setSocialTwitter(Context context, boolean socialTwitter){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_SOCIAL_TWITTER, socialTwitter);
		return prefEditor.commit();
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getSocialTwitter(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean twitter = prefs.getBoolean(PREF_SOCIAL_TWITTER, true);
		
		return twitter;
	}
	
	public static boolean setSocialGoogle(Context context, boolean socialGoogle){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_SOCIAL_GOOGLE, socialGoogle);
		return prefEditor.commit();
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getSocialGoogle(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean google = prefs.getBoolean(PREF_SOCIAL_GOOGLE, true);
		
		return google;
	}
	
	public static boolean setSocialTumblr(Context context, boolean socialTumblr){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_SOCIAL_TUMBLR, socialTumblr);
		return prefEditor.commit();
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getSocialTumblr(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean tumblr = prefs.getBoolean(PREF_SOCIAL_TUMBLR, true);
		
		return tumblr;
	}
	
	/**
	 * Stores the string as given; null removes the key, so getContactsEmailIds then returns null.
	 */
	public static boolean setContactsEmailIds(Context context, String contactsEmailIds){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putString(PREF_CONTACTS_EMAIL_IDS, contactsEmailIds);
		return prefEditor.commit();
	}
	/**
	 * Returns null when nothing has been stored.
	 */
	public static String getContactsEmailIds(Context context){
		String contactsEmailIds = null;
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		contactsEmailIds = prefs.getString(PREF_CONTACTS_EMAIL_IDS, null);
		return contactsEmailIds;
	}
	
	/**
	 * Stores the flag under its own key and returns the commit result.
	 */
	public static boolean setFeedYoutube(Context context, boolean feedYoutube){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_FEED_YOUTUBE, feedYoutube);
		return prefEditor.commit();
	}
	/**
	 * Defaults to true when never set.
	 */
	public static boolean getFeedYoutube(Context context){
		SharedPreferences prefs = context.getSharedPreferences("alrorenPreferences", Context.MODE_PRIVATE);
		boolean youtube = prefs.getBoolean(PREF_FEED_YOUTUBE, true);
		
		return youtube;
	}
	
	
}
