package com.alroren.android.util.net;

import android.content.Context;

import com.alroren.android.model.FeedBack;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.ProfileUserVideo;
import com.alroren.android.model.ServerResponse;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoAction;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.Settings;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.builder.URLBuilder;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper class to Alroren remote API. This includes generating fields to post, authentication methods and so on
 * 
 */
public class APIHelper {

	/**
	 * Get a page of like activities of a video
	 * 
	 * @param videoID
	 * @param provider
	 * @param page
	 * @param aggregate
	 * @return the like activities, or null if the server returned nothing
	 * @throws AlrorenServiceException
	 */
	public static ArrayList<VideoAction> getVideoLikes(String videoID, String provider, int page, boolean aggregate)
			throws AlrorenServiceException {
		// The list is created before the request so the catch block can reach it. A blank response
		// turns it into null, and an empty "mediaActivityList" leaves it empty, so callers must
		// tell null apart from empty.
		ArrayList<VideoAction> result = new ArrayList<VideoAction>();
		try {
			String url = "https://api.clipfeed.example/v1/media/all/activities/like/<PROVIDER_ID>/<VIDEO_ID>/<PS>?aggregate=<AGGREGATE>&page="
					+ page;
			String jsonArrayName = "mediaActivityList";
			url = url.replace("<AGGREGATE>", Boolean.toString(aggregate));
			url = url.replace("<PROVIDER_ID>", provider);
			url = url.replace("<VIDEO_ID>", videoID);
			// page size
			url = url.replace("<PS>", Integer.toString(25));
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			Log.v("--> Request url: " + url);
			String response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			if (Utils.isNullOrEmpty(response)) {
				result = null;
			} else {
				// optJSONArray returns null when the key is missing, so a response without the
				// list gives an empty result rather than an exception. Entries that are not
				// objects are skipped.
				JSONArray array = new JSONObject(response).optJSONArray(jsonArrayName);
				if (array != null) {
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						if (jsonObject != null) {
							// The provider passed in is stored on each action, so all entries of
							// one page share the provider of the request.
							VideoAction like = new VideoAction(jsonObject, provider, "actions");
							result.add(like);
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			Log.e(e.getMessage());
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
	}

	/**
	 * Get a page of comment activities of a video
	 * 
	 * @param videoID
	 * @param provider
	 * @param page
	 * @param aggregate
	 * @return the comment activities, or null if the server returned nothing
	 * @throws AlrorenServiceException
	 */
	public static ArrayList<VideoAction> getVideoComments(String videoID, String provider, int page, boolean aggregate)
			throws AlrorenServiceException {
		// Same rules as getVideoLikes. Only the "comment" path segment differs, and the page size
		// is again 25.
		ArrayList<VideoAction> result = new ArrayList<VideoAction>();
		try {
			String url = "https://api.clipfeed.example/v1/media/all/activities/comment/<PROVIDER_ID>/<VIDEO_ID>/<PS>?aggregate=<AGGREGATE>&page="
					+ page;
			String jsonArrayName = "mediaActivityList";
			url = url.replace("<AGGREGATE>", Boolean.toString(aggregate));
			url = url.replace("<PROVIDER_ID>", provider);
			url = url.replace("<VIDEO_ID>", videoID);
			// page size
			url = url.replace("<PS>", "25");
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			Log.v("--> Request url: " + url);
			String response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			if (Utils.isNullOrEmpty(response)) {
				result = null;
			} else {
				JSONArray array = new JSONObject(response).optJSONArray(jsonArrayName);
				if (array != null) {
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						if (jsonObject != null) {
							VideoAction comment = new VideoAction(jsonObject, provider, "actions");
							result.add(comment);
						}
					}
				}
			}
			return result;
		} catch (Exception e) {
			Log.e(e.getMessage());
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
	}

	/**
	 * Get the profile and the list of user's videos given a username
	 * 
	 * @param userName
	 * @param userNameLoggedIn
	 * @return
	 */
	public static ProfileUserVideo getUserVideos(String userName, String userNameLoggedIn) {
		ProfileUserVideo result = null;
		if (Utils.isNullOrEmpty(userName)) {
			result = null;
		} else {
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			String url = URLBuilder.buildProfileUserVideosURL(userName, userNameLoggedIn);
			try {
				String response = serviceRequest.doGet(url);
				// Only a null response is treated as no data. An empty string reaches the JSON
				// parser, throws JSONException and also ends as null.
				if (response == null) {
					result = null;
				} else {
					// The response is parsed twice, once for "profile" and once for
					// "videoMediaList". A missing "profile" object leaves a ProfileUserVideo with
					// default fields, not null.
					JSONObject jsonObj = null;

					result = new ProfileUserVideo();
					jsonObj = new JSONObject(response).optJSONObject("profile");

					if (jsonObj != null) {
						result.setProviderAccount(jsonObj.optString("providerAccount"));
						result.setFullname(jsonObj.optString("fullName"));
						result.setFollowing(jsonObj.optBoolean("isFollowing"));
						result.setBio(EmojiUtils.getInstance().convertEmojiToHtml(jsonObj.optString("bio")));
						// optString turns a JSON null into the text "null", and the emoji
						// conversion keeps it, so that literal is cleared here to give callers a
						// real null bio.
						if ("null".equalsIgnoreCase(result.getBio())) {
							result.setBio(null);
						}
						result.setSpecial(jsonObj.optBoolean("isSpecial"));
						result.setProvider(jsonObj.optString("provider"));
						result.setNumberFollowings(jsonObj.optInt("numberFollowings"));
						result.setNumberFollowers(jsonObj.optInt("numberFollowers"));
						result.setNumberVideos(jsonObj.optInt("numberVideos"));
						if (jsonObj.optJSONObject("coverPhoto") != null) {
							result.setCoverPhotoUrl(jsonObj.getJSONObject("coverPhoto").optString("coverPictureUrl"));
						}
					}

					// getJSONArray throws a JSONException when "videoMediaList" is absent, so a
					// response without it makes the whole method return null, even when the
					// profile block above parsed.
					JSONArray array = new JSONObject(response).getJSONArray("videoMediaList");
					ArrayList<VideoDetailsServer> lstRecorded = new ArrayList<VideoDetailsServer>();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							VideoDetailsServer follow = new VideoDetailsServer(jsonObject);
							if (follow != null) {
								lstRecorded.add(follow);
							}
						}
					}
					result.setUserVideos(lstRecorded);
				}
			} catch (AlrorenServiceException e) {
				result = null;
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Get the list of user's videos given a username
	 * 
	 * @param userName
	 * @param pageSize
	 * @param page
	 * @param lastTimestamp
	 * @param usernameRequester
	 * @return
	 */
	public static ProfileUserVideo getUserVideos(String userName, int pageSize, int page, Long lastTimestamp,
			String usernameRequester) {
		ProfileUserVideo result = null;
		if (Utils.isNullOrEmpty(userName)) {
			result = null;
		} else {
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			String url = URLBuilder.buildRecordedFollowsURL(userName, pageSize, page, lastTimestamp, usernameRequester);
			try {
				String response = serviceRequest.doGet(url);
				if (response == null) {
					result = null;
				} else {
					// Unlike the overload above, this one returns no profile data. The
					// ProfileUserVideo is created only after the list parsed, so any parse failure
					// gives null.
					JSONArray array = new JSONObject(response).getJSONArray("videoMediaList");
					ArrayList<VideoDetailsServer> lstRecorded = new ArrayList<VideoDetailsServer>();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							VideoDetailsServer follow = new VideoDetailsServer(jsonObject);
							if (follow != null) {
								lstRecorded.add(follow);
							}
						}
					}
					result = new ProfileUserVideo();
					result.setUserVideos(lstRecorded);
				}
			} catch (AlrorenServiceException e) {
				result = null;
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Remove a video of the user
	 * 
	 * @param token
	 * @param username
	 * @param videoID
	 * @param context
	 * @return the server message, or null on failure
	 */
	public static ServerResponse removeVideo(String token, String username, String videoID, Context context) {
		ServerResponse result = null;
		// All three values are required. If any is missing, no request is made and null is
		// returned.
		if (Utils.isNullOrEmpty(token) || Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(videoID)) {
			result = null;
		} else {
			HttpPostExecutorServiceRequest request = new HttpPostExecutorServiceRequest();
			try {
				String response = request.doPost("https://api.clipfeed.example/v1/video/remove",
						PostFieldsBuilder.populateRemoveFieldPost(token, username, videoID), context);
				// A blank response leaves the result null. A response without a "message" object
				// throws, and the catch also returns null.
				if (!Utils.isNullOrEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					result = new ServerResponse(jsonObject.getJSONObject("message"));
				}
			} catch (Exception e) {
				result = null;
			}

		}
		return result;
	}

	/**
	 * Returns the "registrationId" echoed by the server. It returns null when an argument is
	 * blank, the response is blank or any exception occurs, and an empty string when the key is
	 * absent.
	 */
	public static String sendC2DMRegistrationId(String token, String username, String registrationId, String deviceId,
			Context context) {
		String result = null;
		if (Utils.isNullOrEmpty(token) || Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(registrationId)
				|| Utils.isNullOrEmpty(deviceId)) {
			result = null;
		} else {
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
			try {
				String response = serviceRequest.doPost("https://api.clipfeed.example/v1/android/c2dm/registration/send",
						PostFieldsBuilder.populateSendC2DMRegistrationIdFieldPost(token, username, registrationId,
								deviceId), context);
				if (!Utils.isNullOrEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					result = jsonObject.optString("registrationId");
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Remove the c2dm registration id, given by its hash, from the Alroren backend
	 * 
	 * @param token
	 * @param username
	 * @param registrationIdHash
	 * @param deviceId
	 * @param context
	 * @return the returned registration id
	 */
	public static String removeC2DMRegistrationId(String token, String username, int registrationIdHash,
			String deviceId, Context context) {
		String result = null;
		// A hash of 0 is treated as missing, so a registration id whose hashCode is 0 can never be
		// removed through this method.
		if (Utils.isNullOrEmpty(token) || Utils.isNullOrEmpty(username) || registrationIdHash == 0
				|| Utils.isNullOrEmpty(deviceId)) {
			result = null;
		} else {
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
			try {
				String response = serviceRequest.doPost("https://api.clipfeed.example/v1/android/c2dm/registration/remove",
						PostFieldsBuilder.populateRemoveC2DMRegistrationIdFieldPost(token, username, registrationIdHash,
								deviceId), context);
				if (!Utils.isNullOrEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					result = jsonObject.optString("registrationId");
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Send details of a video to a friend
	 * 
	 * @param token
	 * @param username
	 * @param videoID
	 * @param email
	 * @param message
	 * @param context
	 * @return
	 */
	public static boolean sendEmail(String token, String username, String videoID, String email, String message,
			Context context) {
		boolean result = false;
		if (Utils.isNullOrEmpty(token) || Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(videoID)
				|| Utils.isNullOrEmpty(email)) {
			result = false;
		} else {
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
			try {
				String response = serviceRequest.doPost("https://api.clipfeed.example/v1/video/send/friend",
						PostFieldsBuilder.populateSendEmailPostFields(token, username, videoID, email, message),
						context);
				// Success means only that the POST returned a non-null body. The body content is
				// not inspected.
				if (response == null) {
					result = false;
				} else {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Get the details of a video
	 * 
	 * @param videoID
	 * @return the video details, or null on failure
	 */
	public static VideoDetailsServer getVideoInfo(String videoID) {
		VideoDetailsServer result = null;
		if (Utils.isNullOrEmpty(videoID)) {
			result = null;
		} else {
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			String url = URLBuilder.buildVideoDetailsURL(videoID);
			try {
				String response = serviceRequest.doGet(url);
				if (response == null) {
					result = null;
				} else {
					// getJSONObject throws when "videoMedia" is absent, and the catch leaves the
					// result null.
					JSONObject jsonObj = new JSONObject(response).getJSONObject("videoMedia");
					if (jsonObj != null) {
						result = new VideoDetailsServer(jsonObj);
					}
				}
			} catch (AlrorenServiceException e) {
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Resolve an address for the given coordinates
	 * 
	 * @param geoLatitude
	 * @param geoLongitude
	 * 
	 * @return
	 */
	public static String getLocation(double geoLatitude, double geoLongitude) {
		String result = null;
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		String url = URLBuilder.buildLocationURL(geoLatitude, geoLongitude);
		try {
			String response = serviceRequest.doGet(url);
			if (response != null) {
				
					JSONObject jsonObject = new JSONObject(response);
					// optString yields an empty string, not null, when "formattedAddress" is
					// missing, so callers may get "" for a successful but empty lookup.
					result = jsonObject.optString("formattedAddress");
			}
		} catch (AlrorenServiceException e) {
		} catch (JSONException e) {
		}
		return result;
	}

	/**
	 * Checks whether a user logged in to Alroren through a social media platform has his social media account connected
	 * to Alroren. The check is always made against facebook.
	 * 
	 * @param providerId
	 *            must not be empty
	 * @param providerAccountId
	 *            the unique social account associated with the social platform
	 * @return true if the account is connected to Alroren otherwise false
	 */
	public static boolean isConnectedToSocialPlatformURL(String providerId, String providerAccountId) {
		boolean result = false;
		if (Utils.isNullOrEmpty(providerId) || Utils.isNullOrEmpty(providerAccountId)) {
			result = false;
		} else {
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			// The URL is always built for "facebook". providerId only gates the request by being
			// non-empty.
			String url = URLBuilder.buildIsConnectedToSocialPlatformURL("facebook", providerAccountId);
			try {
				String response = serviceRequest.doGet(url);
				if (response != null) {
					// A missing "isConnected" key reads as false, the same as a failure.
					result = new JSONObject(response).optBoolean("isConnected");
				}
			} catch (AlrorenServiceException e) {
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Get the array list of feed videos from the server web services
	 * 
	 * @return
	 */
	public static ArrayList<VideoDetailsServer> getFeed(String userName, int pageSize, int page, Long lastTimestamp,
			boolean feedYoutube) {
		ArrayList<VideoDetailsServer> result = null;
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		// A null or empty userName gives null without a request. A null response or a parse error
		// also gives null, while an empty list means a valid but empty page.
		if (Utils.isNullOrEmpty(userName)) {
			result = null;
		} else {
			String url = URLBuilder.buildFeedFollowsURL(userName, pageSize, page, lastTimestamp, feedYoutube);
			try {
				String response = serviceRequest.doGet(url);
				if (response == null) {
					result = null;
				} else {
					result = new ArrayList<VideoDetailsServer>();
					JSONArray array = new JSONObject(response).getJSONArray("videoMediaList");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							VideoDetailsServer follow = new VideoDetailsServer(jsonObject);
							if (follow != null) {
								result.add(follow);
							}
						}
					}
				}

			} catch (AlrorenServiceException e) {
				result = null;
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Gets the featured user profiles of a category
	 * 
	 * @return the profiles, or an empty list on failure
	 */
	public static ArrayList<ProfileUser> getFeaturedUsers(String userName, int pageSize, int page, String category) {
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		ArrayList<ProfileUser> result = null;
		String url = null;
		// A null userName goes to a fixed featured list and ignores category, pageSize and page.
		// An empty but non-null name still goes through URLBuilder.
		if (userName == null) {
			url = "https://api.clipfeed.example/v1/user/facebook/featured/hot/30";
		} else {
			url = URLBuilder.buildFeaturedUsersURL(userName, category, pageSize, page);
		}
		// This method never returns null. Null responses and failures all give an empty list, so
		// callers cannot tell failure from no results.
		try {
			String response = serviceRequest.doGet(url);
			if (response == null) {
				result = new ArrayList<ProfileUser>();
			} else {
				result = new ArrayList<ProfileUser>();
				JSONArray array = new JSONObject(response).getJSONArray("profiles");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObj = array.optJSONObject(i);
						ProfileUser profileUser = new ProfileUser();
						if (jsonObj != null) {
							profileUser.setProviderAccount(jsonObj.optString("providerAccount"));
							profileUser.setFullname(jsonObj.optString("fullName"));
							profileUser.setFollowing(jsonObj.optBoolean("isFollowing"));
							// Unlike getUserVideos, a literal "null" bio is not cleared here.
							profileUser.setBio(EmojiUtils.getInstance().convertEmojiToHtml(jsonObj.optString("bio")));
							profileUser.setSpecial(jsonObj.optBoolean("isSpecial"));
							profileUser.setProvider(jsonObj.optString("provider"));
							profileUser.setNumberFollowings(jsonObj.optInt("numberFollowings"));
							profileUser.setNumberFollowers(jsonObj.optInt("numberFollowers"));
							profileUser.setNumberVideos(jsonObj.optInt("numberVideos"));
							if (jsonObj.optJSONObject("coverPhoto") != null) {
								profileUser.setCoverPhotoUrl(jsonObj.getJSONObject("coverPhoto").optString("coverPictureUrl"));
							}
							result.add(profileUser);
						}
					}
				}
			}
		} catch (AlrorenServiceException e) {
			result = new ArrayList<ProfileUser>();
		} catch (JSONException e) {
			result = new ArrayList<ProfileUser>();
		}
		return result;
	}

	/**
	 * Gets the videos to discover in a category
	 * 
	 * @return the videos, or null on failure
	 */
	public static ArrayList<VideoDetailsServer> getDiscoverVideos(String userName, String category, int pageSize,
			int page) {
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		ArrayList<VideoDetailsServer> result = null;
		String url = URLBuilder.buildDiscoverVideosURL(userName, category, pageSize, page);
		try {
			String response = serviceRequest.doGet(url);
			if (response == null) {
				result = null;
			} else {
				// The array is read before the list is created, so a missing "videoMediaList"
				// gives null rather than an empty list.
				JSONArray array = new JSONObject(response).getJSONArray("videoMediaList");
				result = new ArrayList<VideoDetailsServer>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						VideoDetailsServer follow = new VideoDetailsServer(jsonObject);
						if (follow != null) {
							result.add(follow);
						}
					}
				}
			}
		} catch (AlrorenServiceException e) {
			result = null;
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

	/**
	 * Gets the like and comment activities on the user's videos
	 * 
	 * @return the activities, or null on failure
	 */
	public static ArrayList<FeedBack> getFeedBack(String userName, int pageSize, int page, Long lastTimestamp) {
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		ArrayList<FeedBack> result = null;
		if (Utils.isNullOrEmpty(userName)) {
			result = null;
		} else {
			final String url = URLBuilder.buildFeedBackActivitiesURL(userName, pageSize, page, lastTimestamp);
			try {
				final String response = serviceRequest.doGet(url);
				if (response == null) {
					result = null;
				} else {
					result = new ArrayList<FeedBack>();
					// getJSONArray and getJSONObject throw when a key is missing, so one malformed
					// entry, such as one without "video", "likeActivities" or "commentActivities",
					// discards the whole page and returns null.
					final JSONArray array = new JSONObject(response).getJSONArray("videoActivitiesList");

					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							ArrayList<VideoAction> likeActivitiesArrayList = new ArrayList<VideoAction>();
							ArrayList<VideoAction> commentActivitiesArrayList = new ArrayList<VideoAction>();
							// optLong gives 0 when "timestamp" is missing, so such entries still
							// parse.
							long timestamp = array.getJSONObject(i).optLong("timestamp");
							VideoDetailsServer video = new VideoDetailsServer(array.getJSONObject(i).getJSONObject(
									"video"));
							// Retrieve like activities
							JSONArray likeActivities = array.getJSONObject(i).getJSONArray("likeActivities");

							int likeActivitiesCount = likeActivities.length();
							for (int j = 0; j < likeActivitiesCount; j++) {
								// Feedback activities are always tagged with provider "alroren" and
								// source "activity", unlike the per-video lists, which use the
								// request provider and "actions".
								VideoAction likes = new VideoAction(likeActivities.getJSONObject(j), "alroren", "activity");
								if (likes != null) {
									likeActivitiesArrayList.add(likes);
								}
							}
							// Retrieve comment activities
							JSONArray commentActivities = array.getJSONObject(i).getJSONArray("commentActivities");
							int commentActivitiesCount = commentActivities.length();
							for (int j = 0; j < commentActivitiesCount; j++) {
								VideoAction comment = new VideoAction(commentActivities.getJSONObject(j), "alroren", "activity");
								if (comment != null) {
									commentActivitiesArrayList.add(comment);
								}
							}
							FeedBack feedBack = new FeedBack(timestamp, video, likeActivitiesArrayList,
									commentActivitiesArrayList);
							result.add(feedBack);
						}
					}
				}
			} catch (AlrorenServiceException e) {
				result = null;
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Post an action
	 * 
	 * @param actionID 0 = like, 1 = share on Alroren, 2 = share to a social platform
	 * @param token
	 * @param username
	 * @param videoID
	 * @param socialPlatform
	 * @param provider
	 * @param providerAccount
	 * @param context
	 * 
	 * @return the count returned by the server, or -1 on failure
	 */
	public static int performVideoAction(int actionID, String token, String username, String videoID, String socialPlatform,
			String provider, String providerAccount, Context context) {
		String url = null;
		// The base fields are built before the URL so that the social share branch can append
		// "socialPlatform" to the same list.
		ArrayList<NameValuePair> request = PostFieldsBuilder.populateActionPostFields(token, username, videoID);
		// Action ids: 0 is like, 1 is share on Alroren, 2 is share to a social platform. Any other
		// id leaves url null, and the method returns -1 without a request.
		if (actionID == 0) {
			// A null, empty or "alroren" provider uses the native endpoints. Any other provider
			// uses the media action endpoint keyed by provider account and video id.
			if (provider == null || "".equals(provider) || "alroren".equalsIgnoreCase(provider)) {
				url = "https://api.clipfeed.example/v1/video/like";
			} else {
				url = "https://api.clipfeed.example/v1/media/action/like/<PROVIDER_ACCOUNT_ID>/<VIDEO_ID>?sync=false&v=2";
				url = url.replace("<PROVIDER_ID>", provider);
				url = url.replace("<PROVIDER_ACCOUNT_ID>", providerAccount);
				url = url.replace("<VIDEO_ID>", videoID);
			}
		} else if (actionID == 1) {
			if (provider == null || "".equals(provider) || "alroren".equalsIgnoreCase(provider)) {
				url = "https://api.clipfeed.example/v1/video/share";
			} else {
				url = "https://api.clipfeed.example/v1/media/action/share-<TARGET>/<PROVIDER_ACCOUNT_ID>/<VIDEO_ID>?sync=false&v=2";
				url = url.replace("<PROVIDER_ID>", provider);
				url = url.replace("<TARGET>", "alroren");
				url = url.replace("<PROVIDER_ACCOUNT_ID>", providerAccount);
				url = url.replace("<VIDEO_ID>", videoID);
			}
		} else if (actionID == 2) {
			if (provider == null || "".equals(provider) || "alroren".equalsIgnoreCase(provider)) {
				url = "https://api.clipfeed.example/v1/social/<VIDEO_ID>/share";
				url = url.replace("<VIDEO_ID>", videoID);
				if (socialPlatform != null && !"".equalsIgnoreCase(socialPlatform)) {
					request.add(new BasicNameValuePair("socialPlatform", socialPlatform));
				}
			} else {
				url = "https://api.clipfeed.example/v1/media/action/share-<TARGET>/<PROVIDER_ACCOUNT_ID>/<VIDEO_ID>?sync=false&v=2";
				url = url.replace("<PROVIDER_ID>", provider);
				// Here socialPlatform fills the share target in the path, so share-<TARGET>
				// becomes for example share-facebook.
				url = url.replace("<TARGET>", socialPlatform);
				url = url.replace("<PROVIDER_ACCOUNT_ID>", providerAccount);
				url = url.replace("<VIDEO_ID>", videoID);
			}
		}
		int result = -1;
		// The URL is checked after it is built, so unsupported action ids also fall into this -1
		// path.
		if (Utils.isNullOrEmpty(url) || Utils.isNullOrEmpty(username) || Utils.isNullOrEmpty(token)
				|| Utils.isNullOrEmpty(videoID)) {
			result = -1;
		} else {

			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
			try {
				String response = serviceRequest.doPost(url, request, context);
				if (response == null) {
					result = -1;
				} else {
					JSONObject jsonObject = new JSONObject(response);
					// getInt throws when "count" is missing, and the catch turns that into -1. A
					// real count is always 0 or more.
					result = jsonObject.getInt("count");
				}
			} catch (Exception e) {
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Send a comment to a video
	 * 
	 * @param token
	 * @param username
	 * @param videoId
	 * @param comment
	 * @param providerId
	 * @param providerAccountId
	 * @param context
	 * 
	 * @return
	 */
	public static boolean sendComment(String token, String username, String videoId, String comment, String providerId, String providerAccountId, Context context) {
		boolean result = false;
		HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
		try {
			String response = null;
			// The same provider rule as performVideoAction picks between the native comment
			// endpoint and the media action endpoint. No argument is checked before the request is
			// sent.
			if (providerId == null || "".equals(providerId) || "alroren".equalsIgnoreCase(providerId)) {
				response = serviceRequest.doPost("https://api.clipfeed.example/v1/video/comment/add",
						PostFieldsBuilder.populateCommentPOSTFields(token, username, videoId, comment), context);
			} else {
					String url = "https://api.clipfeed.example/v1/media/action/comment/<PROVIDER_ACCOUNT_ID>/<VIDEO_ID>?sync=false&v=2";
					url = url.replace("<PROVIDER_ID>", providerId);
					url = url.replace("<PROVIDER_ACCOUNT_ID>", providerAccountId);
					url = url.replace("<VIDEO_ID>", videoId);
					response = serviceRequest.doPost(url,
							PostFieldsBuilder.populateSocialMediaCommentPOSTFields(token, username, comment), context);
			}
			// Success means only that a body came back. The body is not parsed.
			if (response == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean incrementVideoHits(String videoId) {
		boolean result = false;
		HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
		if (!Utils.isNullOrEmpty(videoId)) {
			String url = "https://api.clipfeed.example/v1/video/increment/hits?videoId=<VIDEO_ID>";
			url = url.replace("<VIDEO_ID>", videoId);
			try {
				String response = serviceRequest.doGet(url);
				// Any non-null response counts as a recorded hit. A blank id sends nothing and
				// returns false.
				result = (response != null);
			} catch (AlrorenServiceException e) {
			}
		}
		return result;
	}

	/**
	 * Load the social media platforms associated with the user
	 * 
	 * @return true if at least one social media platform was found
	 */
	public static boolean getSocialPlatforms(String alrorenUid, Context ctx) {
		boolean result = false;
		try {
			String url = Settings.ALROREN_SOCIAL_MEDIA_LIST_URL;
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			// alrorenUid is substituted into the configured URL, and a null uid throws inside the
			// try, which ends with false.
			url = url.replace("<UID>", alrorenUid);
			Log.v("--> Request url: " + url);
			String response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			if (!Utils.isNullOrEmpty(response)) {
				UserAccountService userAccount = UserAccountService.getInstance(ctx);
				// processSocialPlatforms receives the parsed response. The return is true only
				// when it yields at least one platform.
				ArrayList<SocialPlatform> socialPlatformList = userAccount.processSocialPlatforms(new JSONObject(response));
				if (socialPlatformList != null && socialPlatformList.size() > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return result;
	}

	/**
	 * Log a watched video into the Facebook time line
	 * @param videoId
	 * @param source
	 * @return
	 */
	public static Boolean logWatchFacebookTimeline(String videoId, String source, Context context) {
		boolean result = false;
		UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
		// Nothing is sent unless the stored user exists and has watch logging enabled. Otherwise
		// the result is false.
		if (userDetails != null && userDetails.isLogWatch()) {
			try {
				HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
				String url = "https://api.clipfeed.example/v1/social/user/facebook/log/<LOGGED_UID>/watch/<SOURCE>/<VIDEO_ID>";
				// The logged-in provider account is used both in the path and as the "username"
				// field.
				url = url.replace("<LOGGED_UID>", userDetails.getProviderAccount());
				url = url.replace("<VIDEO_ID>", videoId);
				url = url.replace("<SOURCE>", source);
				List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
				nameValueList.add(new BasicNameValuePair("username", userDetails
						.getProviderAccount()));
				String response = serviceRequest.doPost(url, nameValueList, context);
				result = (response != null);
			} catch (Exception e) {
			}
		}
		return Boolean.valueOf(result);
	}

	/**
	 * Save user connection with a social platform like Facebook
	 * @param accessToken the Facebook access token
	 * @param providerAccountId the Facebook uid
	 * @param context the Android context
	 * @return true if connection was successfully saved, otherwise return false
	 */
	public static Boolean saveFacebookConnection(String accessToken, String providerAccountId, Context context) {
		boolean result = false;
		UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
		if (userDetails != null) {
			try {
				HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
				String url = "https://api.clipfeed.example/v1/social/connection/save";
				List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
				nameValueList.add(new BasicNameValuePair("username", userDetails
						.getProviderAccount()));
				// A stored user with no token throws here, and the catch returns false.
				nameValueList.add(new BasicNameValuePair("token", userDetails.getToken()
						.getExpression()));
				// The provider id is always "facebook", whatever account id is passed.
				nameValueList.add(new BasicNameValuePair("providerId", "facebook"));
				nameValueList.add(new BasicNameValuePair("providerAccountId", providerAccountId));
				nameValueList.add(new BasicNameValuePair("accessToken", accessToken));
				String response = serviceRequest.doPost(url, nameValueList, context);
				result = (response != null);
			} catch (Exception e) {
			}
		}
		return Boolean.valueOf(result);
	}
}
