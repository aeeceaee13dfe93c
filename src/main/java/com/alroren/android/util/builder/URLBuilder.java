package com.alroren.android.util.builder;

/**
 * Builds the backend URLs that take several values, in the shape of the URLs written at their
 * callers: the page size as the last path segment, the page and the asking user as query values.
 * A null lastTimestamp or asking user leaves its query value out.
 */
public class URLBuilder {

	private static final String FEED_HOST = "https://api.clipfeed.example";

	public static String buildFeedFollowsURL(String userName, int pageSize, int page, Long lastTimestamp,
			boolean feedYoutube) {
		// E.g. ("ann", 20, 1, null, true) gives FEED_HOST + "/v1/feed/ann/20?page=1&youtube=true".
		return FEED_HOST + "/v1/feed/" + userName + "/" + pageSize + "?page=" + page + timestamp(lastTimestamp)
				+ "&youtube=" + feedYoutube;
	}

	/** An empty category stands for every category. */
	public static String buildDiscoverVideosURL(String userName, String category, int pageSize, int page) {
		// An empty category leaves an empty segment: ".../discover//20?username=ann&page=0".
		return FEED_HOST + "/v1/media/discover/" + category + "/" + pageSize + "?username=" + userName + "&page="
				+ page;
	}

	public static String buildFeaturedUsersURL(String userName, String category, int pageSize, int page) {
		return FEED_HOST + "/v1/user/featured/" + category + "/" + pageSize + "?username=" + userName + "&page="
				+ page;
	}

	public static String buildProfileUserVideosURL(String userName, String userNameLoggedIn) {
		// "?" because the requester is the only query value; a null one leaves no query at all.
		return FEED_HOST + "/v1/user/profile/" + userName + "/videos" + requester("?", userNameLoggedIn);
	}

	public static String buildRecordedFollowsURL(String userName, int pageSize, int page, Long lastTimestamp,
			String usernameRequester) {
		// "&" since page has already opened the query.
		return FEED_HOST + "/v1/user/" + userName + "/videos/" + pageSize + "?page=" + page + timestamp(lastTimestamp)
				+ requester("&", usernameRequester);
	}

	public static String buildVideoDetailsURL(String videoID) {
		return FEED_HOST + "/v1/video/" + videoID;
	}

	public static String buildFeedBackActivitiesURL(String userName, int pageSize, int page, Long lastTimestamp) {
		return FEED_HOST + "/v1/user/" + userName + "/activities/" + pageSize + "?page=" + page
				+ timestamp(lastTimestamp);
	}

	public static String buildLocationURL(double latitude, double longitude) {
		// Coordinates print in Double.toString form, e.g. 52.5 and 13.4 give "ll=52.5,13.4".
		return FEED_HOST + "/v1/location?ll=" + latitude + "," + longitude;
	}

	public static String buildIsConnectedToSocialPlatformURL(String providerId, String providerAccountId) {
		return FEED_HOST + "/v1/social/" + providerId + "/" + providerAccountId + "/connected";
	}

	private static String timestamp(Long lastTimestamp) {
		// Starts with "&": every caller has opened the query with page first.
		return lastTimestamp == null ? "" : "&lastTimestamp=" + lastTimestamp;
	}

	private static String requester(String separator, String userName) {
		return userName == null ? "" : separator + "username=" + userName;
	}
}
