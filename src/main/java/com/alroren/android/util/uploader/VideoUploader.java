/*
 * Uploads one locally stored video as a multipart HTTP POST and reports progress through a
 * notification. run builds the request from the video's file and metadata plus the stored user
 * token, sends it, and acts on the JSON reply; while the body is written, the entity calls
 * transferred with byte counts. Both methods share the post, client, executor and forcedFailed
 * fields: when transferred finds the video row gone, it aborts the request and sets forcedFailed
 * so that run's catch block skips failure handling. Success resets the stored failure count; when
 * failures bring it to exactly three, the queue service is stopped.
 */
package com.alroren.android.util.uploader;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.QueueService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.settings.Settings;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.notification.UploadNotification;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Each instance carries one video and acts as both the task body and the progress listener of its
 * own request entity.
 */
public class VideoUploader implements Runnable, CountingMultipartEntity.ProgressListener {
	private Context context;
	private HttpClient client;
	private HttpPost post;
	private VideoDetailsLocal video;
	private ExecutorService executor;
	private UserDetails userDetails;
	private AlrorenDao alrorenVideosDao;
	/**
	 * Starts at -1 so that the first computed percentage, even 0, counts as a change.
	 */
	private int lastPercent = -1;

	private UploadNotification notification;
	private int videoSize;
	/**
	 * Set only by transferred when it aborts the upload, so that the exception this causes in run
	 * is not counted as a failure.
	 */
	private boolean forcedFailed = false;

	public VideoUploader(Context context, ExecutorService executor,
			VideoDetailsLocal video) {
		this.context = context;
		this.executor = executor;
		alrorenVideosDao = new AlrorenDao(context);
		this.video = video;
		// If no user details are stored, run does nothing.
		userDetails = AlrorenPreferences.getUserDetails(context);
	}

	public void run() {
		if (userDetails != null) {

			Looper.prepare();

			// The size is also the denominator for progress percentages in transferred.
			videoSize = (int) video.getFile().length();
			notification = new UploadNotification(context, videoSize);

			// setup client
			String endpoint = "https://api.clipshare.example/v1/video/upload";
			client = new DefaultHttpClient();
			post = new HttpPost(Settings.getServerURL(endpoint));
			post.setHeader("User-Agent", ConnectionUtil.getUserAgent());

			try {
				CountingMultipartEntity entity = new CountingMultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE, this);

				FileBody bin = new FileBody(video.getFile());

				// Only the description sets UTF-8 explicitly; the other text parts use the
				// library's default charset.
				StringBody token = new StringBody(userDetails.getToken()
						.getExpression());
				StringBody username = new StringBody(userDetails
						.getProviderAccount());
				StringBody description = new StringBody(
						video.getDescription(), Charset.forName("UTF-8"));

				// The location is read every time, but the coordinates are only sent when
				// isVideoLocation is true.
				double latitudeDouble = video.getLocation().getLatitude();
				double longitudeDouble = video.getLocation().getLongitude();

				StringBody latitude = new StringBody(String.valueOf(latitudeDouble));
				StringBody longitude = new StringBody(String.valueOf(longitudeDouble));

				entity.addPart("file", bin);
				entity.addPart("token", token);
				entity.addPart("username", username);
				entity.addPart("description", description);
				if (video.isVideoLocation()) {
					entity.addPart("latitude", latitude);
					entity.addPart("longitude",longitude);
				}
				// Optional parts are added only when non-null, so the server sees them as absent
				// rather than empty.
				if (video.getVenueId() != null)
					entity.addPart("venueId", new StringBody(video.getVenueId()));
				if (video.getEffect() != null) 
					entity.addPart("border", new StringBody(video.getEffect()));
				if (video.getPrivacy() != null) 
					entity.addPart("privacy", new StringBody(video.getPrivacy()));
				if (video.getOrientation() != null) 
					entity.addPart("orientation", new StringBody(video.getOrientation()));	
				
				// Adds one part per platform, each under the same field name.
				if (video.getSocialPlatforms() != null) {
					for (SocialPlatform socialPlatform : video.getSocialPlatforms()) {
						entity.addPart("socialPlatform", new StringBody(socialPlatform.getName()));	
					}
				}

				post.setEntity(entity);

				HttpResponse response = client.execute(post);
				StatusLine statusResp = response.getStatusLine();

				InputStream inputStream = response.getEntity().getContent();
				StringBuffer responseText = new StringBuffer();

				int c = 0;
				// Appends each byte as one char to build the reply text for parsing and logging.
				while ((c = inputStream.read()) != -1) {
					responseText.append((char) c);
				}

				Log.d("RESPONSE: " + response.getStatusLine().getStatusCode()
						+ ", " + responseText.toString());

				// Any status at or below 201 (for example 200 or 201) is handled as a reply;
				// anything higher throws into the outer catch.
				if (statusResp.getStatusCode() <= 201) {
					try {
						JSONObject jsonResp = new JSONObject(responseText.toString());
						// A reply with a "video" object means the upload succeeded, so the local
						// row is deleted and the recorded-video count is increased.
						if (jsonResp != null && jsonResp.optJSONObject("video") != null) {
							AlrorenPreferences.resetNumFails(context);
							notification.finished(context);
							alrorenVideosDao.deleteVideo(video.getId());
							AlrorenPreferences.increaseRecordedVideos(context, 1);							
						} else {
							JSONObject errorJson = jsonResp.optJSONObject("error");
							if (errorJson != null) {
								String message = errorJson.getString("message");
								String code = errorJson.getString("code");
								Log.e("Error uploading video: " + message);
								// Code "101" clears the stored user, stops the queue and
								// relaunches the app's launch activity; the failure is still
								// counted below.
								if (code.equals("101")) {
									AlrorenPreferences.setUserDetails(context, null);
									// Stop the upload queue and relaunch the app
									QueueService.getInstance(context).stopManageQueue();
									Intent i = context.getPackageManager()
									.getLaunchIntentForPackage(context.getPackageName());
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(i);			
								}
								AlrorenPreferences.increaseNumFails(context);
								// The queue stops only when the count equals 3 exactly.
								if (AlrorenPreferences.getNumFails(context) == 3) {
									QueueService.getInstance(context).stopManageQueue();
								}
								notification.failed(false);
							}	
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
						// A reply that is not JSON counts as a failure below.
						throw e;
					}
				} else {
					notification.failed(false);
					throw new Exception("Failed upload");
				}
				// Reached only without an exception, that is after a success or a JSON error
				// reply.
				executor.shutdown();
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				// When forcedFailed is set, transferred has already aborted the request and
				// cleaned up, so nothing is counted or reported here.
				if (!forcedFailed) {
					// Abort upload by stopping posting request
					post.abort();
					client.getConnectionManager().shutdown();
					AlrorenPreferences.increaseNumFails(context);
					if (AlrorenPreferences.getNumFails(context) == 3) {
						QueueService.getInstance(context).stopManageQueue();
					}

					notification.failed(false);

					executor.shutdown();
					Log.e(e.getMessage());
				}
			}

		}
	}

	public void transferred(long num) {
		// For example, 5,000,000 of 10,000,000 bytes gives 50.
		int percent = Math.round(((float) num / videoSize) * 100);

		if (percent != lastPercent) {
			// Only multiples of 5 update the notification, and lastPercent changes only on those
			// values.
			if (percent%5 == 0) {

				lastPercent = percent;
				notification.update((int) num);

				// At 10, 20 and so on up to 90, checks whether the video row still exists.
				if (lastPercent != 100 && lastPercent%10 == 0) {
					try {
						if (alrorenVideosDao.getVideosById(video.getId()) == null) {
							if (post != null && client != null && executor != null) {
								// Abort upload by stopping posting request
								forcedFailed = true;
								post.abort();
								client.getConnectionManager().shutdown();
								notification.cancel();
								executor.shutdown();							
							}
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
	}

}
