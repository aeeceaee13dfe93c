/*
 * Wraps the app's account and social server API, and the device contacts provider, behind one
 * shared instance. Most public methods fill angle-bracket placeholders in a URL or build a list of
 * name/value pairs. They send it through the GET or POST request helpers, or a multipart HttpPost
 * for sign-up and picture upload, then copy fields from the JSON reply into model objects. Most of
 * them turn any failure into an AlrorenServiceException with a message the user can read. Sign-up,
 * login and password change pass the reply to processUser, which saves the user details and token
 * to preferences and writes social platforms through the DAO. cacheContactsEmail writes a
 * delimited id/name string to preferences, and getContactList reads it back to avoid scanning
 * every contact.
 */
package com.alroren.android.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alroren.android.model.ProfileInfo;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.UserFriend;
import com.alroren.android.model.Venue;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.settings.Settings;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.concurrent.HttpPostCallableService;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.net.HttpGetExecutorServiceRequest;
import com.alroren.android.util.net.HttpPostExecutorServiceRequest;
import com.alroren.android.util.persistence.AlrorenDao;
import com.alroren.android.util.uploader.CountingMultipartEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that provide operations related to user account: information and modifications.
 *
 */
public class UserAccountService implements CountingMultipartEntity.ProgressListener {

	/**
	 * Context passed to the first getInstance call; used for preferences and by the POST helper.
	 */
	private Context context;
	/**
	 * Content resolver taken from that context; every contacts query in this class goes through
	 * it.
	 */
	private ContentResolver cr;
	/**
	 * DAO used only by processSocialPlatforms to insert or update stored social platforms.
	 */
	private AlrorenDao alrorenDao;
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static UserAccountService singleton;

	/**
	 * Constructor.
	 */
	private UserAccountService(Context context) {
		this.context = context;
		// The DAO and resolver are built once here, so they stay tied to the first context for the
		// life of the instance.
		this.alrorenDao = new AlrorenDao(context);
		this.cr = context.getContentResolver();
	}
	
	/**
	 * Returns singleton object of this class.
	 *  
	 * @param context
	 * @return
	 */
	public static UserAccountService getInstance(Context context) {
		// The instance is created only on the first call; later calls ignore their context
		// argument and return the instance bound to the first one.
		if(singleton == null) {
			singleton = new UserAccountService(context);
		}
		
		return singleton;
	}

	/**
	 * Sign up user with given data <code>params</code>.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void signUp(List<NameValuePair> params) throws AlrorenServiceException {
		
		// The register URL from Settings is passed through Settings.getServerURL before use,
		// unlike login, which posts to its URL as is.
		String url = Settings.ALROREN_REGISTER_URL;

		// A new client is made for each sign-up; its connection manager is shut down once the
		// reply has been processed.
		HttpClient client = HttpPostCallableService.getNewHttpClient();
        HttpPost post = new HttpPost(Settings.getServerURL(url));
        post.setHeader("User-Agent", ConnectionUtil.getUserAgent());
        try {
            // The multipart entity reports upload progress to this object's transferred callback,
            // which does nothing.
            CountingMultipartEntity multipart = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, this);
            
            //Add profile picture, if there is one.
            if(params.get(params.size() - 1).getName().equals("picture")) {
            	// Removing the marker before the loop keeps it from being sent as a text part. It
            	// also shortens the caller's own list.
            	params.remove(params.size() - 1);
            	File f = new File(Settings.SDCARD_DATA_DIR + "/" + "profilePicture.jpg");
            	FileBody bin = new FileBody(f);
            	multipart.addPart("file", bin);
            }
            
            //Add rest of params.
        	for(NameValuePair param : params) {
        		// Each remaining pair becomes a text part under the same name, in list order.
        		multipart.addPart(param.getName(), new StringBody(param.getValue()));
        	}
            
            post.setEntity(multipart);

            // Blocks the calling thread until the server replies.
            HttpResponse response = client.execute(post);

            InputStream in = response.getEntity().getContent();  
            StringBuffer buffer = new StringBuffer();
            try {  
                // The reply is decoded as UTF-8 and read one character at a time into the buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));  

                int c;  
                while ((c = reader.read()) != -1) {  
                    buffer.append((char)c);
                }  
            } catch (IOException e) {
            	// The read error is wrapped here, then caught by the outer catch and wrapped again
            	// with its message.
            	throw new AlrorenServiceException(e);
            } finally {
                // The stream is closed whether or not reading succeeded.
                in.close();
            }
            Log.d("RESPONSE: " + response.getStatusLine().getStatusCode() + ", " + buffer.toString());
            
            // processUser throws on an invalid or error reply. That exception also goes to the
            // outer catch, so the server's message reaches the caller.
            processUser(buffer.toString());
            
            // Reached only after processUser returns normally; it releases the client's
            // connections.
            client.getConnectionManager().shutdown();
        } catch(Exception e) {
        	Log.e(e.getMessage());
        	// Every failure, including credential errors from processUser, reaches the caller as
        	// AlrorenServiceException carrying the original message text.
        	throw new AlrorenServiceException(e.getMessage());
        } 
	}
	
	/**
	 * Authenticate user with its <code>params</code> data: user name and password.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void login(List<NameValuePair> params) throws AlrorenServiceException {
		try {
			// The auth URL from Settings is handed to doPost unchanged.
			String url = Settings.ALROREN_AUTH_URL;
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			// doPost sends params as a form POST and returns the reply body as text.
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
			
			// On success processUser saves the user details and token; on failure it throws with
			// the server's message.
			processUser(response);
		} catch(Exception e) {
			Log.e(e.getMessage());
			// Any failure, including a specific server error from processUser, is replaced by one
			// generic message; the original text is only logged.
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
	}
	
	/**
	 * Change user's password.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void changePassword(List<NameValuePair> params) throws AlrorenServiceException {
		try {
			// Posts to the same profile update endpoint used by setLifetime, setBio and
			// setEmailNotifications; the params decide which fields change.
			String url = "https://api.videoservice.example/v1/user/update/profile";
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);

			// The reply is handled as an authentication reply, so a successful change stores the
			// user details and token again.
			processUser(response);
		} catch(Exception e) {
			// The original exception is discarded without logging and replaced by the generic
			// authentication message.
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
	}
	
	/**
	 * Updates user profile picture.
	 * 
	 * @param profilePicture		Image file.
	 * @throws AlrorenServiceException
	 */
	public void updateProfilePicture(File profilePicture) throws AlrorenServiceException {
		// Username and token come from the stored user details. Without stored details the method
		// returns without sending a request.
		UserDetails userDetails = AlrorenPreferences.getUserDetails(context);
		try {
			if(userDetails != null) {
				String url = "https://api.videoservice.example/v1/user/update";

				HttpClient client = HttpPostCallableService.getNewHttpClient();
				HttpPost post = new HttpPost(Settings.getServerURL(url));
				post.setHeader("User-Agent", ConnectionUtil.getUserAgent());
				CountingMultipartEntity multipart = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, this);

				// A null file also makes the method return quietly without a request.
				if(profilePicture != null) {
					FileBody bin = new FileBody(profilePicture);
					multipart.addPart("file", bin);
					// The stored account name goes in the "username" part.
					multipart.addPart("username", new StringBody(userDetails.getProviderAccount()));
					// The token expression is read from the stored token; if getToken returns
					// null, the exception is raised inside the try and reaches the caller as
					// AlrorenServiceException.
					multipart.addPart("token", new StringBody(userDetails.getToken().getExpression()));

					post.setEntity(multipart);
					Log.v("--> Request url: " + url);
					HttpResponse response = client.execute(post);
					InputStream in = response.getEntity().getContent();  
					StringBuffer buffer = new StringBuffer();
					
		            int c;  
		            // The reply is read byte by byte and only logged; its content never affects
		            // the outcome, so any reply that does not throw counts as done.
		            while ((c = in.read()) != -1) {  
                            buffer.append((char)c);
                    }  
		            
		            Log.d("<-- Request url: " + url + " respose: " + response.getStatusLine().getStatusCode() + ", " + buffer.toString());
					// Shuts down the client after the reply has been read and logged.
					client.getConnectionManager().shutdown();
				}
			} 
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException(e.getMessage());
		}
	}
	
	/**
	 * Disables user's account.
	 * 
	 * @param username				User's login.
	 * @throws AlrorenServiceException
	 */
	public boolean disableAccount(String username) throws AlrorenServiceException {
		boolean result = false;
		
		try {
			String url = "https://api.videoservice.example/v1/user/disable/account";
			// Only one pair is added; the initial capacity just sizes the list.
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			params.add(new BasicNameValuePair("username", username));
			
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
			// Success means the reply text does not contain the substring "error" anywhere. A
			// reply without that word gives true; one with an "error" key gives false. A null
			// reply throws here and is wrapped.
			result = !response.contains("error");
			
		} catch(Exception e) {
			// Every failure surfaces with the same generic message; the cause is neither logged
			// nor kept.
			throw new AlrorenServiceException("There was a problem sending your request. Try again later, please.");
		}
		
		return result;
	}
	
	/**
	 * Sends request for a new password.
	 * 
	 * @param params				Request for new password data.
	 * @throws AlrorenServiceException
	 */
	public void forgotPassword(List<NameValuePair> params) throws AlrorenServiceException {
		
		// Unlike most POSTs in this class, this one uses plain http.
		String url = "http://api.videoservice.example/v1/user/password/forget";
		
		HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();
		
		Log.v("--> Request url: " + url);
		// doPost runs outside the try, so an AlrorenServiceException it throws reaches the caller
		// unchanged.
		String response = serviceRequest.doPost(url, params, context);
		
		Log.v("<-- Request url: " + url + " Response: " + response);
		
		JSONObject jsonResponse;
		try {
			// A reply that is not a JSON object throws JSONException, which becomes the generic
			// password message.
			jsonResponse = new JSONObject(response);
			JSONObject error = jsonResponse.optJSONObject("error");
			
			// Success is a JSON reply with no "error" object; nothing else in the reply is read.
			if(error != null) {
				// An "error" object without a "message" key makes getString throw JSONException,
				// which also becomes the generic message.
				String errorMessage = error.getString("message");
				// Not caught by the JSONException handler below, so the server's own message
				// reaches the caller.
				throw new AlrorenServiceException(errorMessage);
			}
		} catch (JSONException e) {
			
			throw new AlrorenServiceException("Problem getting your password, please try again.");
		}
		
	}
	
	/**
	 * Checks if authentication token is still valid.
	 * 
	 * @param url					Server API URL.
	 * @param params				Params (data).
	 * @return						<code>true</code> if user authentication token is still valid.
	 */
	public boolean checkTokenValid(String url, List<NameValuePair> params) {
		// Starts false and becomes true only on a positive reply. Request and JSON errors are
		// logged and leave it false instead of throwing.
		boolean result = false;
		HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

		Log.v("--> Request url: " + url);
		String response;
		try {
			response = serviceRequest.doPost(url, params, context);

			Log.v("<-- Request url: " + url + " Response: " + response);

			JSONObject jsonResponse = new JSONObject(response);
			// optString returns "" when "valid" is missing. A JSON boolean true and the string
			// "true" both read as "true", but "TRUE" does not match.
			if(jsonResponse.optString("valid").equals("true")) {
				result = true;
			}
		} catch (AlrorenServiceException e) {
			Log.e(e.getMessage());
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		return result;
	}

	/**
	 * Get user's lifetime flag.
	 * 
	 * @param tokenExpression		User token expression.
	 * @return						User's lifetime flag.
	 * @throws AlrorenServiceException
	 */
	public String getLifetime(String tokenExpression) throws AlrorenServiceException {
		// Stays "" when the reply has no "user" object.
		String lifetime = "";
		try {
			String url = "https://api.videoservice.example/v1/profile/<UID>";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			// The token expression is put in the path where the profile id goes.
			url = url.replace("<UID>", tokenExpression);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.d("" + response);
			
	    	JSONObject jsonResponse = new JSONObject(response);
	    	JSONObject userJSONResponse = jsonResponse.optJSONObject("user");
	    	if(userJSONResponse != null) {
	    		// optString returns "" when "lifetime" is missing, so the caller cannot tell a
	    		// missing flag from an empty one.
	    		lifetime = userJSONResponse.optString("lifetime");
	    	}
			
		} catch(Exception e) {
			Log.e(e.getMessage());
			// Any network or JSON failure surfaces with the generic authentication message.
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return lifetime;
	}
	
	/**
	 * Set user's lifetime flag.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void setLifetime(List<NameValuePair> params) throws AlrorenServiceException {
		try {
			// The reply is only logged; a server-side error in it does not throw, so only request
			// failures are reported.
			String url = "https://api.videoservice.example/v1/user/update/profile";
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException("There was a problem saving your lifetime. Try again later, please.");
		}
	}
	
	/**
	 * Set user's biography.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void setBio(List<NameValuePair> params) throws AlrorenServiceException {
		try {
			// Same update endpoint and handling as setLifetime; only the failure message differs.
			String url = "https://api.videoservice.example/v1/user/update/profile";
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException("There was a problem saving your bio. Try again later, please.");
		}
	}
	
	/**
	 * Get user's email notification flags.
	 * 
	 * @param tokenExpression			User's token expression.
	 * @return							Email notifications flags.
	 * @throws AlrorenServiceException
	 */
	public HashMap<String, Boolean> getEmailNotifications(String tokenExpression) throws AlrorenServiceException {
		// Stays empty when the reply has no "user" object. Otherwise it always holds the four
		// notify keys below, each false when missing from the reply.
		HashMap<String, Boolean> result = new HashMap<String, Boolean>(4);
		
		try {
			String url = "https://api.videoservice.example/v1/profile/<UID>";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			// Same profile lookup as getLifetime; this method reads notification flags instead of
			// the lifetime.
			url = url.replace("<UID>", tokenExpression);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.d("" + response);
			
	    	JSONObject jsonResponse = new JSONObject(response);
	    	JSONObject userJSONResponse = jsonResponse.optJSONObject("user");
	    	if(userJSONResponse != null) {
	    		result.put("notifyRecorded", userJSONResponse.optBoolean("notifyRecorded"));
	    		result.put("notifyCommented", userJSONResponse.optBoolean("notifyCommented"));
	    		result.put("notifyForwarded", userJSONResponse.optBoolean("notifyForwarded"));
	    		result.put("notifyFollowing", userJSONResponse.optBoolean("notifyFollowing"));
	    	}
	    	
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Set user's email notification flags.
	 * 
	 * @param params				User data.
	 * @throws AlrorenServiceException
	 */
	public void setEmailNotifications(List<NameValuePair> params) throws AlrorenServiceException {
		try {
			// Same update endpoint as setBio and setLifetime; the params carry the notify flags,
			// and the reply is not checked.
			String url = "https://api.videoservice.example/v1/user/update/profile";
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException("There was a problem sending your request. Try again later, please.");
		}
	}
	
	/**
	 * Get user's profile information: number of followers, followings and videos.
	 * 
	 * @param tokenExpression			User's token expression.
	 * @return							User's profile information.
	 * @throws AlrorenServiceException
	 */
	public ProfileInfo getProfileInformation(String tokenExpression) throws AlrorenServiceException {
		// If the reply has no "user" object, the counts keep whatever defaults ProfileInfo sets.
		ProfileInfo result = new ProfileInfo();
		try {
			String url = "https://api.videoservice.example/v1/profile/<UID>";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			url = url.replace("<UID>", tokenExpression);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.d("" + response);
			
	    	JSONObject jsonResponse = new JSONObject(response);
	    	JSONObject userJSONResponse = jsonResponse.optJSONObject("user");
	    	if(userJSONResponse != null) {
	    		// optInt yields 0 for a missing or non-numeric field.
	    		result.setNumFollowers(userJSONResponse.optInt("numberFollowers"));
	    		result.setNumFollowing(userJSONResponse.optInt("numberFollowings"));
	    		result.setNumVideos(userJSONResponse.optInt("numberVideos"));
	    	}
	    	
		} catch(Exception e) {
			Log.e(e.getMessage());
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Returns user's followings.
	 * 
	 * @param username				User name whose followings are retrieved.
	 * @param usernameLoggedIn		Logged in user name, used to get the following state of each user.
	 * @param amount				Number of followings per page to be retrieved.
	 * @param page					Page number.
	 * @return						List with user's followings.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<ProfileUser> getFollowing(String username, String usernameLoggedIn, int amount, int page) throws AlrorenServiceException {
		ArrayList<ProfileUser> result = new ArrayList<ProfileUser>();
		try {
			// The template ends in "?", so the later "&page=" suffix gives "?&page=2" when no
			// logged-in user is given. With one, it gives "?username=x&page=2".
			String url = "http://api.videoservice.example/v1/user/following/<UID>/follows/<PS>?";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(usernameLoggedIn != null) {
				url = "http://api.videoservice.example/v1/user/following/<UID>/follows/<PS>?username=<LOGGED_UID>";
				// The logged-in name is substituted first; <UID> and <LOGGED_UID> are distinct
				// tokens, so the later <UID> replace leaves it alone.
				url = url.replace("<LOGGED_UID>", usernameLoggedIn);
			}
			url = url.replace("<UID>", username);
			url = url.replace("<PS>", Integer.toString(amount));
			// Example: username "ann", amount 20, page 2, no logged-in user gives a path ending
			// "/following/ann/follows/20?&page=2".
			url = url.concat("&page=" + page);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			// Only the URL is logged for list replies, not the body.
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			// A reply without "profileList" gives an empty list rather than an error.
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("profileList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				ProfileUser user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					// Array entries that are not JSON objects are skipped.
					if(userJSON != null) {
						user = new ProfileUser();
						user.setProviderAccount(userJSON.optString("providerAccount"));
						user.setFullname(userJSON.optString("fullName"));
						user.setProvider(userJSON.optString("provider"));
						user.setNumberVideos(userJSON.optInt("numberVideos"));
						user.setNumberFollowers(userJSON.optInt("numberFollowers"));
						user.setNumberFollowings(userJSON.optInt("numberFollowings"));
						
						// With a logged-in user the flag comes from "isFollowing", false if
						// absent. Without one, every entry is marked as followed.
						if(usernameLoggedIn != null) {
							user.setFollowing(userJSON.optBoolean("isFollowing"));
						} else {
							user.setFollowing(true);
						}
						
						result.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			// The exception below replaces the return value, so callers never see a partial list.
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Returns user's followings.
	 * 
	 * @param username				User name whose followings are retrieved.
	 * @param usernameLoggedIn		Logged in user name, used to get the following state of each user.
	 * @param amount				Number of followings per page to be retrieved.
	 * @param page					Page number.
	 * @return						Map with user's followings and total number of followings.
	 * @throws AlrorenServiceException
	 */
	public Map<String, Object> getFollowingMap(String username, String usernameLoggedIn, int amount, int page) throws AlrorenServiceException {
		// The map has two keys: "users", an ArrayList of ProfileUser, and "count", an Integer.
		Map<String, Object> result = new HashMap<String, Object>();
		ArrayList<ProfileUser> users = new ArrayList<ProfileUser>();
		int count = 0;
		
		try {
			// URL building matches getFollowing; see the page-suffix example there.
			String url = "http://api.videoservice.example/v1/user/following/<UID>/follows/<PS>?";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(usernameLoggedIn != null) {
				url = "http://api.videoservice.example/v1/user/following/<UID>/follows/<PS>?username=<LOGGED_UID>";
				url = url.replace("<LOGGED_UID>", usernameLoggedIn);
			}
			url = url.replace("<UID>", username);
			url = url.replace("<PS>", Integer.toString(amount));
			url = url.concat("&page=" + page);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			// The total is read only for page 1; later pages report a count of 0, so callers
			// should keep the total from the first page.
			if(page == 1) {
				count = jsonResponse.optInt("count");
			}
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("profileList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				ProfileUser user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					if(userJSON != null) {
						user = new ProfileUser();
						user.setProviderAccount(userJSON.optString("providerAccount"));
						user.setProvider(userJSON.optString("provider"));
						user.setFullname(userJSON.optString("fullName"));
						user.setNumberVideos(userJSON.optInt("numberVideos"));
						user.setNumberFollowers(userJSON.optInt("numberFollowers"));
						user.setNumberFollowings(userJSON.optInt("numberFollowings"));
						
						// Same rule as getFollowing: no logged-in user means every entry is marked
						// followed.
						if(usernameLoggedIn != null) {
							user.setFollowing(userJSON.optBoolean("isFollowing"));
						} else {
							user.setFollowing(true);
						}
						
						users.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			// Clearing only affects the local list; the thrown exception means the map is never
			// returned.
			users.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		
		result.put("users", users);
		// The int is autoboxed to an Integer value in the map.
		result.put("count", count);
		
		return result;
	}
	
	/**
	 * Returns list of user's friends from a social provider, with their invitation state.
	 * 
	 * @param usernameLoggedIn		User name who is logged in.
	 * @param providerId			Social provider identifier.
	 * @return						List with friends of the user.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<UserFriend> getInviteList(String usernameLoggedIn, String providerId) throws AlrorenServiceException {
		ArrayList<UserFriend> result = new ArrayList<UserFriend>();
		try {
			// Each placeholder is replaced only when its argument is non-null; otherwise it stays
			// in the URL as written.
			String url = "http://api.videoservice.example/v1/social/<PROVIDER_ID>/invites?username=<LOGGED_UID>";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(usernameLoggedIn != null) {
				url = url.replace("<LOGGED_UID>", usernameLoggedIn);
			}
			
			if(providerId != null) {
				url = url.replace("<PROVIDER_ID>", providerId);
			}
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			// Friends are read from "socialFriendList"; a missing array gives an empty list.
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("socialFriendList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				UserFriend user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					if(userJSON != null) {
						user = new UserFriend();
						user.setProviderAccount(userJSON.optString("providerAccount"));
						user.setFullName(userJSON.optString("fullName"));
						user.setProfilePictureUrl(userJSON.optString("profilePictureUrl"));
						// The explicit default makes a missing "invited" field read as not
						// invited.
						user.setInvited(userJSON.optBoolean("invited", false));
						
						result.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			// On failure the caller gets an exception, never the partial list.
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		} catch(OutOfMemoryError e) {
			Log.e(e.getMessage());
			System.gc();
		}
		return result;
	}
	
	/**
	 * Returns user's followers.
	 * 
	 * @param username				User name who is followed by.
	 * @param usernameLoggedIn		Logged in user name, used to get the following state of each user.
	 * @param amount				Number of followers per page to be retrieved.
	 * @param page					Page number.
	 * @return						Map with user's followers and total number of followers.
	 * @throws AlrorenServiceException
	 */
	public Map<String, Object> getFollowersMap(String username, String usernameLoggedIn, int amount, int page) throws AlrorenServiceException {
		// Returns the same two-key map as getFollowingMap: "users" and "count".
		Map<String, Object> result = new HashMap<String, Object>();
		ArrayList<ProfileUser> users = new ArrayList<ProfileUser>();
		
		int count = 0;
		
		try {
			// Same URL pattern as the followings calls, with a "followers" path.
			String url = "http://api.videoservice.example/v1/user/followers/<UID>/followers/<PS>?";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(usernameLoggedIn != null) {
				url = "http://api.videoservice.example/v1/user/followers/<UID>/followers/<PS>?username=<LOGGED_UID>";
				url = url.replace("<LOGGED_UID>", usernameLoggedIn);
			}
			url = url.replace("<UID>", username);
			url = url.replace("<PS>", Integer.toString(amount));
			url = url.concat("&page=" + page);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			
			// As in getFollowingMap, the total comes from page 1 only and is 0 for later pages.
			if(page == 1) {
				count = jsonResponse.optInt("count");
			}
			
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("profileList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				ProfileUser user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					if(userJSON != null) {
						user = new ProfileUser();
						user.setProviderAccount(userJSON.optString("providerAccount"));
						user.setProvider(userJSON.optString("provider"));
						user.setFullname(userJSON.optString("fullName"));
						user.setNumberVideos(userJSON.optInt("numberVideos"));
						user.setNumberFollowers(userJSON.optInt("numberFollowers"));
						user.setNumberFollowings(userJSON.optInt("numberFollowings"));
						
						// Unlike the followings methods, a missing logged-in user leaves the flag
						// at ProfileUser's default instead of setting it true.
						if(usernameLoggedIn != null) {
							user.setFollowing(userJSON.optBoolean("isFollowing"));
						}
						
						users.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			users.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		
		result.put("users", users);
		// Integer.valueOf gives the same boxed value that autoboxing would.
		result.put("count", Integer.valueOf(count));
		
		return result;
	}
	
	/**
	 * Returns list with user's followers.
	 * 
	 * @param username				User name who is followed by.
	 * @param usernameLoggedIn		Logged in user name, used to get the following state of each user.
	 * @param amount				Amount of followers to be included in results.
	 * @param page					Page number.
	 * @return						List with user's followers.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<ProfileUser> getFollowers(String username, String usernameLoggedIn, int amount, int page) throws AlrorenServiceException {
		// List-only form of getFollowersMap; it does not read "count".
		ArrayList<ProfileUser> result = new ArrayList<ProfileUser>();
		try {
			String url = "http://api.videoservice.example/v1/user/followers/<UID>/followers/<PS>?";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(usernameLoggedIn != null) {
				url = "http://api.videoservice.example/v1/user/followers/<UID>/followers/<PS>?username=<LOGGED_UID>";
				url = url.replace("<LOGGED_UID>", usernameLoggedIn);
			}
			url = url.replace("<UID>", username);
			url = url.replace("<PS>", Integer.toString(amount));
			url = url.concat("&page=" + page);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("profileList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				ProfileUser user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					if(userJSON != null) {
						user = new ProfileUser();
						user.setProviderAccount(userJSON.optString("providerAccount"));
						user.setProvider(userJSON.optString("provider"));
						user.setFullname(userJSON.optString("fullName"));
						user.setNumberVideos(userJSON.optInt("numberVideos"));
						user.setNumberFollowers(userJSON.optInt("numberFollowers"));
						user.setNumberFollowings(userJSON.optInt("numberFollowings"));
						
						// Same following-flag rule as getFollowersMap.
						if(usernameLoggedIn != null) {
							user.setFollowing(userJSON.optBoolean("isFollowing"));
						}
						
						result.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			// Discards the partial list before throwing so no half-filled result escapes.
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		
		return result;
	}
	
	/**
	 * Returns list with suggested users to follow.
	 * 
	 * @param username				User name who is logged in.
	 * @param amount				Number of users to be included in results.
	 * @param page					Page number.
	 * @return						List with suggested users.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<UserDetails> getSuggested(String username, int amount, int page) throws AlrorenServiceException {
		ArrayList<UserDetails> result = new ArrayList<UserDetails>();
		try {
			// Path built here: username in place of <UID>, then "/" + amount, then "?page=" +
			// page. Example: bob, 10, 1 gives "/social/bob/suggested/10?page=1".
			String url = "http://api.videoservice.example/v1/social/<UID>/suggested";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			url = url.replace("<UID>", username);
			url = url.concat("/" + amount);
			url = url.concat("?page=" + page);
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			// Suggestions come from "userList", not "profileList" as in the follow lists.
			JSONArray userListJSONResponse = jsonResponse.optJSONArray("userList");
			if(userListJSONResponse != null) {
				int length = userListJSONResponse.length();
				JSONObject userJSON;
				UserDetails user;
				for(int i = 0; i < length; i++) {
					userJSON = userListJSONResponse.optJSONObject(i);
					if(userJSON != null) {
						user = new UserDetails();
						// The account name comes from the "username" field. The counts are copied
						// as strings, because UserDetails stores them as text.
						user.setProviderAccount(userJSON.optString("username"));
						user.setFullname(userJSON.optString("fullName"));
						user.setNumberVideos(userJSON.optString("numberVideos"));
						user.setNumberFollowers(userJSON.optString("numberFollowers"));
						user.setNumberFollowings(userJSON.optString("numberFollowings"));
						
						// Suggested users are always marked as not followed, whatever the reply
						// holds.
						user.setFollowing(false);
						
						result.add(user);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Sets follow state.
	 * 
	 * @param follow				<code>true</code> to follow user.
	 * @param fromUser				User name who follows.
	 * @param toUser				User name to follow.
	 * @return						<code>true</code> if no problems detected.
	 * @throws AlrorenServiceException
	 */
	public boolean setFollowState(boolean follow, String fromUser, String toUser) throws AlrorenServiceException {
		// Starts true; it turns false only when the reply contains "error", and a null reply keeps
		// it true.
		boolean result = true;
		
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			
			params.add(new BasicNameValuePair("username", fromUser));
			params.add(new BasicNameValuePair("providerAccount", toUser));
			
			String url = null;
			// The flag chooses between the add and remove follow endpoints; the same two params go
			// to either.
			if(follow) {
				url = "https://api.videoservice.example/v1/user/follow/action/add";
			} else {
				url = "https://api.videoservice.example/v1/user/follow/action/remove";
			}
			
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			
			if(response != null && response.contains("error")) {
				result = false;
			}
			
			Log.d("" + response);
			
		} catch(Exception e) {
			throw new AlrorenServiceException("There was a problem sending your request. Try again later, please.");
		}
		
		return result;
	}
	
	/**
	 * Invites friend from social platform to join the service.
	 * 
	 * @param username				Inviter user name.
	 * @param providerAccountId		Invitee account in the social platform.
	 * @param providerId			Social platform identifier.
	 * @param fullName				Invitee full name.
	 * @return						<code>true</code> if no problems detected.
	 * @throws AlrorenServiceException
	 */
	public boolean inviteFriend(String username, String providerAccountId, String providerId, String fullName) throws AlrorenServiceException {
		boolean result = true;
		
		try {
			String url = "https://api.videoservice.example/v1/social/<PROVIDER_ID>/invite";
			// Four pairs are added, so the list grows past its initial capacity of 3.
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("providerAccountId", providerAccountId));
			params.add(new BasicNameValuePair("providerId", providerId));
			params.add(new BasicNameValuePair("name", fullName));
			// providerId is used both in the path and as a body field. A null providerId makes
			// replace throw, and the exception is wrapped below.
			url = url.replace("<PROVIDER_ID>", providerId);
			
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			
			// Same substring rule as setFollowState: only the word "error" in the reply means
			// failure.
			if(response != null && response.contains("error")) {
				result = false;
			}
			
			Log.d("" + response);
			
		} catch(Exception e) {
			throw new AlrorenServiceException("There was a problem sending your request. Try again later, please.");
		}
		
		return result;
	}
	
	/**
	 * Block user given its account.
	 * 
	 * @param fromUser				Source user.
	 * @param toUser				Target user who will be blocked from seeing videos from source user.
	 * @param tokenExpression		User authentication token.
	 * @return						<code>true</code> if no problems detected.
	 * @throws AlrorenServiceException
	 */
	public boolean blockUser(String fromUser, String toUser, String tokenExpression) throws AlrorenServiceException {
		boolean result = false;
		
		try {
			// Blocking is sent as removing toUser from fromUser's followers, with those two names
			// as the only params.
			String url = "https://api.videoservice.example/v1/user/follower/remove";
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			
			params.add(new BasicNameValuePair("username", fromUser));
			params.add(new BasicNameValuePair("usernameFollower", toUser));
			
			HttpPostExecutorServiceRequest serviceRequest = new HttpPostExecutorServiceRequest();

			Log.v("--> Request url: " + url);
			String response = serviceRequest.doPost(url, params, context);
			Log.d("" + response);
			// Success means the reply lacks the substring "error". A null reply throws here and
			// becomes the generic failure.
			result = !response.contains("error");
			
		} catch(Exception e) {
			throw new AlrorenServiceException("There was a problem sending your request. Try again later, please.");
		}
		
		return result;
	}
	
	/**
	 * Returns list of users from the server.
	 * 
	 * @param query			Keyword to search in.
	 * @param amount		Number of results per page.
	 * @param page			Result page number.
	 * @return				List with users matching <code>query</code>.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<ProfileUser> searchPeople(String query, int amount, int page) throws AlrorenServiceException {
		ArrayList<ProfileUser> result = new ArrayList<ProfileUser>();
		try {
			// The logged-in account is read from preferences. Without stored details no request is
			// made and an empty list is returned.
			UserDetails userDetails = AlrorenPreferences.getUserDetails(this.context);
			if(userDetails != null) {
				// The template ends in "page=", so the page number is appended directly after it.
				String url = "http://api.videoservice.example/v1/user/profile/search/<QUERY>/<PS>?username=<UID>&page=";
				
				HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
				
				// Uri.encode percent-encodes the query for the path. Example: "john doe", amount
				// 15, page 3 gives "/search/john%20doe/15?username=me&page=3".
				url = url.replace("<QUERY>", Uri.encode(query));
				url = url.replace("<UID>", userDetails.getProviderAccount());
				url = url.replace("<PS>", Integer.valueOf(amount).toString());
				url = url.concat(page + "");
				
				Log.v("--> Request url: " + url);
				String response;
				
				response = serviceRequest.doGet(url);
    			Log.v("<-- Response from url: " + url);
				
				JSONObject jsonResponse = new JSONObject(response);
				// Matches are read from "profiles"; a missing array gives an empty list.
				JSONArray userListJSONResponse = jsonResponse.optJSONArray("profiles");
				if(userListJSONResponse != null) {
					int length = userListJSONResponse.length();
					JSONObject userJSON;
					ProfileUser user;
					for(int i = 0; i < length; i++) {
						userJSON = userListJSONResponse.optJSONObject(i);
						if(userJSON != null) {
							user = new ProfileUser();
							user.setProviderAccount(userJSON.optString("providerAccount"));
							user.setFullname(userJSON.optString("fullName"));
							user.setProvider(userJSON.optString("provider"));
							user.setBio(userJSON.optString("bio"));
							
							// optBoolean gives false when "isFollowing" is missing.
							user.setFollowing(userJSON.optBoolean("isFollowing"));
							
							user.setNumberVideos(userJSON.optInt("numberVideos"));
							user.setNumberFollowers(userJSON.optInt("numberFollowers"));
							user.setNumberFollowings(userJSON.optInt("numberFollowings"));
							
							result.add(user);
						}
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Returns list of videos from the server.
	 * 
	 * @param query			Keyword to search in.
	 * @param amount		Number of results per page.
	 * @param page			Result page number.
	 * @return				List with videos matching <code>query</code>.
	 * @throws AlrorenServiceException
	 */
	public ArrayList<VideoDetailsServer> searchVideos(String query, int amount, int page) throws AlrorenServiceException {
		ArrayList<VideoDetailsServer> result = new ArrayList<VideoDetailsServer>();
		try {
			// Video search needs no logged-in user; only the query, page size and page are sent.
			String url = "http://api.videoservice.example/v1/media/search/<QUERY>/<PS>?page=";
			
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			// The query is percent-encoded in the same way as in searchPeople.
			url = url.replace("<QUERY>", Uri.encode(query));
			url = url.replace("<PS>", Integer.valueOf(amount).toString());
			url = url.concat(page + "");
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray videoListJSONResponse = jsonResponse.optJSONArray("videoMediaList");
			if(videoListJSONResponse != null) {
				int length = videoListJSONResponse.length();
				JSONObject videoJSON;
				VideoDetailsServer video;
				for(int i = 0; i < length; i++) {
					videoJSON = videoListJSONResponse.optJSONObject(i);
	    			// Every element, even a non-object one, is handed to the VideoDetailsServer
	    			// constructor. Anything it throws ends the search with the generic exception.
	    			video = new VideoDetailsServer(videoJSON);
					
					if(video != null) {
						result.add(video);
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			result.clear();
			throw new AlrorenServiceException("Problem during authentication, please try again.");
		}
		return result;
	}
	
	/**
	 * Parses an authentication response and stores the user details and token.
	 * 
	 * @param response
	 * @throws AlrorenServiceException
	 * @throws JSONException
	 */
	private void processUser(String response) throws AlrorenServiceException, JSONException {
		JSONObject jsonResponse = new JSONObject(response);
		// A successful reply must carry an "authenticationToken" object; without one, the error
		// branch at the end runs.
		JSONObject authentication = jsonResponse.optJSONObject("authenticationToken");
		
		if(authentication != null) {
			
			// getString throws JSONException if "valid" is missing; callers wrap that in their own
			// exception.
			String valid = authentication.getString("valid");

			// The comparison ignores case, so "true" and "TRUE" both pass.
			if(valid.equalsIgnoreCase("TRUE")) {
				
				String tokenStr = authentication.getString("token");
				// The token is stamped with the current device time in milliseconds when the reply
				// is processed.
				Token token = new Token(tokenStr, System.currentTimeMillis());
				
				// Parses the same reply text again, so this object has the same content as the
				// first parse.
				jsonResponse = new JSONObject(response);
				// getJSONObject throws if "user" is missing, so a valid token without user data
				// still fails the login.
				JSONObject jsonUser = jsonResponse.getJSONObject("user");
				long id = jsonUser.optLong("id");
				String username = jsonUser.optString("username");
				String fullname = jsonUser.optString("fullName");
				String gender = jsonUser.optString("gender");
				String birth = jsonUser.optString("dateOfBirth");
				String country = jsonUser.optString("country");
				String email = jsonUser.optString("email");
				// The counts are kept as strings, matching the UserDetails constructor, which
				// takes them as text.
				String numberFollowers = jsonUser.optString("numberFollowers");
				String numberFollowings = jsonUser.optString("numberFollowings");
				String numberVideos = jsonUser.optString("numberVideos");
				
				// Each optBoolean flag reads false when its field is absent from the reply.
				boolean notifyCommented = jsonUser.optBoolean("notifyCommented");
				boolean notifyFollowing = jsonUser.optBoolean("notifyFollowing");
				boolean notifyForwarded = jsonUser.optBoolean("notifyForwarded");
				boolean notifyRecorded = jsonUser.optBoolean("notifyRecorded");
				boolean logWatch = jsonUser.optBoolean("logWatch");
				boolean logComment = jsonUser.optBoolean("logComment");
				boolean logLike = jsonUser.optBoolean("logLike");
				boolean logFollow = jsonUser.optBoolean("logFollow");
				String lifetime = jsonUser.optString("lifetime");
				String bio = jsonUser.optString("bio");
				
				// The eighth constructor argument is passed as null; the token is set on the next
				// line instead.
				UserDetails user = new UserDetails(id, username, fullname, gender, birth, country, email, null, 
						numberFollowers, numberFollowings, numberVideos, notifyCommented, notifyFollowing, notifyForwarded,
						notifyRecorded, logWatch, logComment, logLike, logFollow, lifetime, bio);
				user.setToken(token);
				// Platforms are written to the DAO before the user is saved.
				// processSocialPlatforms logs its own failures and returns null rather than
				// throwing, so a platform error does not stop the login.
				processSocialPlatforms(jsonResponse);
				
				AlrorenPreferences.setUserDetails(this.context, user);
				// The friends count is reset to 0 on every successful login, sign-up or password
				// change.
				AlrorenPreferences.setFriendsCount(this.context, 0);
				// "recoveredAccount" is a top-level field; a missing one is stored as false.
				AlrorenPreferences.setRecoveredAccount(new JSONObject(response).optBoolean("recoveredAccount"), this.context);
				
				Log.v("<-- User " + username + " correctly loged");
			} else {
				// The reply has a token object, but "valid" is not true.
				throw new AlrorenServiceException("Please, enter valid credentials.");
			}
			
		} else {
			// Without a token object, the server's error message is used when present; otherwise
			// the generic credentials message is used.
			JSONObject error = jsonResponse.optJSONObject("error");
			
			if(error != null) {
				String errorMessage = error.getString("message");
				throw new AlrorenServiceException(errorMessage);
			} else {
				throw new AlrorenServiceException("Please, enter valid credentials.");
			}
		}
	}

	/**
	 * Processes social platform objects: connected and promoted.
	 * 
	 * @param rootJsonObject		Server response to authentication request.
	 * @return						List of social platform objects.
	 */
	public ArrayList<SocialPlatform> processSocialPlatforms(JSONObject rootJsonObject) {
		// Returns connected platforms from "socialPlatforms" followed by promoted ones from
		// "promotedSocialPlatforms". It returns null if parsing or storing fails.
		ArrayList<SocialPlatform> list;
		SocialPlatform storedPlatform;
		try {
			list = new ArrayList<SocialPlatform>();
			JSONArray array = rootJsonObject.optJSONArray("socialPlatforms");
			if(array != null && array.length() > 0) {
				// Entries from this array are flagged as connected.
				ArrayList<SocialPlatform> socialPlatforms = createSocialPlatformObjects(array, true);
				list.addAll(socialPlatforms);
			}
			
			array = rootJsonObject.optJSONArray("promotedSocialPlatforms");
			if(array != null && array.length() > 0) {
				// Entries from this array are flagged as not connected.
				ArrayList<SocialPlatform> socialPlatforms = createSocialPlatformObjects(array, false);
				list.addAll(socialPlatforms);
			}
			
			//Store user social platform's data.
			for(SocialPlatform socialPlatform : list) {
				// Upsert keyed by platform name. A name present in both arrays is written twice,
				// and the promoted, not-connected entry wins because it comes later.
				storedPlatform = alrorenDao.getSocialPlatform(socialPlatform.getName());
				if(storedPlatform == null) {
					alrorenDao.insertSocialPlatform(socialPlatform);
				} else {
					alrorenDao.updateSocialPlatform(socialPlatform);
				}
			}
			
		} catch (AlrorenServiceException e) {
			Log.e(e.getMessage());
			// Platforms written before the failure stay stored; only the return value is dropped.
			list = null;
		} catch (JSONException e) {
			Log.e(e.getMessage());
			list = null;
		}
		return list;
	}
	
	/**
	 * Stores in preferences the ids and names of the user's contacts that have an email address.
	 * 
	 */
	public void cacheContactsEmail() {
		// The cache is cleared first, so an empty address book leaves "", which getContactList
		// treats as no cache.
		AlrorenPreferences.setContactsEmailIds(context, "");
		
		StringBuffer buffer = new StringBuffer();
		// Contacts are read in display-name order, using the locale's collation.
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		String[] projection = new String[] {
	        ContactsContract.Contacts._ID, 
	        ContactsContract.Contacts.DISPLAY_NAME,
	    };
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, sortOrder);
        if(cur.getCount() > 0) {
         
            while (cur.moveToNext()) {
            	 String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                 String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                 // One email query is run per contact; here only whether at least one email row
                 // exists matters.
                 Cursor emailCur = cr.query(
                           ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
                           new String[]{ContactsContract.CommonDataKinds.Email.DATA}, 
                           ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
                           new String[]{id}, null);
                 if (emailCur.moveToNext()) {
                	 // A separator is added before every entry except the first.
                	 if(buffer.length() != 0) {
                		 buffer.append("|");
                	 }
                	 // Each entry is the contact id, then "&#@", then the name, with entries
                	 // joined by "|". Example: ids 12 and 40 give "12&#@Ann|40&#@Bo".
                	 buffer.append(id).append("&#@").append(name);
                 }
                 emailCur.close();
            }
            // Written only when the contacts cursor had rows; otherwise the "" stored at the start
            // remains.
            AlrorenPreferences.setContactsEmailIds(context, buffer.toString());
        }
        cur.close();
	}
	
	/**
	 * Returns user's contacts with email address, or with phone number when inviting by SMS.
	 * 
	 * @return						Matching contacts.
	 */
	public ArrayList<UserFriend> getContactList(boolean inviteBySMS) {
		ArrayList<UserFriend> result;
		
		// The SMS path always does a full phone-number scan and ignores the email cache.
		if(inviteBySMS) {
			result = getFullContactSMSList();
		} else {
			String contactsEmailIds = AlrorenPreferences.getContactsEmailIds(context);
	        // A missing or empty cache falls back to scanning every contact, as getFullContactList
	        // does.
	        if(contactsEmailIds == null || "".equalsIgnoreCase(contactsEmailIds)) {
	        	result = getFullContactList();
	        } else {
	        	UserFriend tmpFriend;
	        	String[] idName, rawIds;
	        	Map<String, String> map;
	        	
	        	// The pipe is escaped because split takes a regular expression.
	        	rawIds = contactsEmailIds.split("\\|");
	        	result = new ArrayList<UserFriend>();
	        	map = new HashMap<String, String>();
	        	
	        	if (rawIds != null) {
	        		StringBuffer where = new StringBuffer();
	        		// Builds a selection like "contact_id = ? OR contact_id = ?", with one
	        		// placeholder per cached entry; the map's keys supply the arguments.
	        		for(String rawId : rawIds) {
	        			if(where.length() != 0) {
	        				where.append(" OR ");
	        			}
	        			where.append(ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?");

	        			// Splits each entry on the escaped "&#@" separator. An entry without a
	        			// name part is stored with an empty name.
	        			idName = rawId.split("\\&\\#\\@");
	        			if(idName != null && idName.length > 0) {
	        				if(idName.length > 1) {
	        					map.put(idName[0], idName[1]);
	        				} else {
	        					map.put(idName[0], "");
	        				}
	        			}
	        		}

	        		// A single query fetches every email row for the cached ids. Unlike the full
	        		// scan, a contact with several emails becomes several friends.
	        		Cursor emailCur = cr.query(
	        				ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
	        				new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA}, 
	        				where.toString(), 
	        				map.keySet().toArray(new String[map.size()]), null);

	        		while(emailCur.moveToNext()) {
	        			String id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
	        			String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	        			tmpFriend = new UserFriend();
	        			// The display name is looked up by the contact id of each email row.
	        			tmpFriend.setFullName(map.get(id));
	        			tmpFriend.setProviderAccount(email);
	        			tmpFriend.setInvited(false);
	        			result.add(tmpFriend);
	        		}

	        		emailCur.close();
	        	}

	        	// The query had no sort order, so the result is sorted using UserFriend's natural
	        	// ordering.
	        	Collections.sort(result);
	        	
	        }
		}
		return result;
	}

	/**
	 * Returns full list of contacts.
	 * 
	 * @return					Full list of contacts.
	 */
	public ArrayList<UserFriend> getFullContactList() {
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		String[] projection = new String[] {
	        ContactsContract.Contacts._ID, 
	        ContactsContract.Contacts.DISPLAY_NAME,
	    };
		UserFriend userFriend;
		ArrayList<UserFriend> result = new ArrayList<UserFriend>();
		// Contacts are read in display-name order; each contact with an email becomes one friend.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, sortOrder);
        if(cur.getCount() > 0) {
         
            while (cur.moveToNext()) {
            	 String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                 String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                 // One email query per contact, which is slower than the cached path in
                 // getContactList.
                 Cursor emailCur = cr.query(
                           ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
                           new String[]{ContactsContract.CommonDataKinds.Email.DATA}, 
                           ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
                           new String[]{id}, null);
                 // Only the first email row is used, so each contact appears at most once.
                 if (emailCur.moveToNext()) {
                	 String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                	 userFriend = new UserFriend();
                	 userFriend.setFullName(name);
                	 userFriend.setProviderAccount(email);
                	 userFriend.setInvited(false);
                	 result.add(userFriend);
                 }
                 emailCur.close();
            }
            // Closed only inside the branch for a non-empty cursor.
            cur.close();
            
        }
        
        return result;
	}
	
	/**
	 * Returns full list of contacts with phone number.
	 * 
	 * @return					Full list of contacts with phone number.
	 */
	public ArrayList<UserFriend> getFullContactSMSList() {
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		String[] projection = new String[] {
	        ContactsContract.Contacts._ID, 
	        ContactsContract.Contacts.DISPLAY_NAME,
	    };
		UserFriend userFriend;
		ArrayList<UserFriend> result = new ArrayList<UserFriend>();
		// Same scan as getFullContactList, but it looks up phone numbers instead of emails.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, sortOrder);
        if(cur.getCount() > 0) {
         
            while (cur.moveToNext()) {
            	 String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                 String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                 Cursor phoneCur = cr.query(
                           ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
                           new String[]{ContactsContract.CommonDataKinds.Phone.DATA}, 
                           ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
                           new String[]{id}, null);
                 // Only the first phone row is used, and the number is stored as the friend's
                 // provider account.
                 if (phoneCur.moveToNext()) {
                	 String phone = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
                	 userFriend = new UserFriend();
                	 userFriend.setFullName(name);
                	 userFriend.setProviderAccount(phone);
                	 userFriend.setInvited(false);
                	 result.add(userFriend);
                 }
                 phoneCur.close();
            }
            cur.close();
            
        }
        
        return result;
	}
	
	/**
	 * Creates social platform objects from JSON representation.
	 * @param array				Social platform JSON representation.
	 * @param connected			<code>true</code> if this is a connected platform for this user.
	 * @return					List of Social platform objects.  
	 * @throws AlrorenServiceException
	 * @throws JSONException
	 */
	private ArrayList<SocialPlatform> createSocialPlatformObjects(JSONArray array, boolean connected) throws  AlrorenServiceException, JSONException {
		ArrayList<SocialPlatform> socialPlatforms = new ArrayList<SocialPlatform>();
		SocialPlatform socialPlatform;
		JSONObject socialPlatformJSON;
		
		int arrayLength = array.length();
		for(int i = 0; i < arrayLength; i++) {
			socialPlatformJSON = array.optJSONObject(i);
			// Each element is parsed by the SocialPlatform constructor, whose declared exceptions
			// abort the whole list. The connected flag is set after construction.
			socialPlatform = new SocialPlatform(socialPlatformJSON);
			socialPlatform.setConnected(connected);
			
			socialPlatforms.add(socialPlatform);
		}
		return socialPlatforms;
	}

	/**
	 * Progress callback for the multipart uploads in signUp and updateProfilePicture; it ignores
	 * the byte count.
	 */
	@Override
	public void transferred(long num) {
	}

	/**
	 * Returns list of venues, based on user's current location (lat, lng).
	 * 
	 * @param ll					Latitude, longitude location coming from current position in device.
	 * @param username				User's identifier (email/username).
	 * @return						List with the venues closed to ll location.
	 */
	public ArrayList<Venue> getVenues(String ll, String username) {
		// Never throws: any failure is logged and turns into an empty list.
		ArrayList<Venue> result = new ArrayList<Venue>();
		try {
			// ll is inserted as given, without encoding, and a null argument leaves its
			// placeholder in the URL.
			String url = "http://api.videoservice.example/v1/social/venues?ll=<LAT_LNG>&username=<LOGGED_UID>";
			HttpGetExecutorServiceRequest serviceRequest = new HttpGetExecutorServiceRequest();
			
			if(ll != null) {
				url = url.replace("<LAT_LNG>", ll);
			}
			
			if(username != null) {
				url = url.replace("<LOGGED_UID>", username);
			}
			
			Log.v("--> Request url: " + url);
			String response;
			
			response = serviceRequest.doGet(url);
			Log.v("<-- Response from url: " + url);
			
			JSONObject jsonResponse = new JSONObject(response);
			// Venues are read from "venueList"; a missing array gives an empty list.
			JSONArray venueListJSONResponse = jsonResponse.optJSONArray("venueList");
			if(venueListJSONResponse != null) {
				int length = venueListJSONResponse.length();
				JSONObject venueJSON;
				String id, name, iconUrl, address;
				Integer distance;
				for(int i = 0; i < length; i++) {
					venueJSON = venueListJSONResponse.optJSONObject(i);
					if(venueJSON != null) {
						id = venueJSON.optString("id");
						name = venueJSON.optString("name");
						iconUrl = venueJSON.optString("iconUrl");
						// optInt gives 0 when "distance" is missing; the value is then boxed to
						// Integer.
						distance = venueJSON.optInt("distance");
						address = venueJSON.optString("address");
						
						result.add(new Venue(id, name, iconUrl, distance, address));
					}
				}
			}
		} catch(Exception e) {
			Log.e(e.getMessage());
			// Drops venues parsed before the failure, so callers get all venues or none.
			result.clear();
		}
		return result;
	}
	
}
