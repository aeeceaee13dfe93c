/*
 * Starts at most one video upload at a time. sendVideo runs a VideoUploader on a new single-thread
 * executor only when none exists yet or the last one has terminated, records an analytics event,
 * and otherwise turns the request away. isTerminated is true only after that executor is shut down
 * and its task has finished, and the uploader is given the executor.
 */
package com.alroren.android.service;

import android.app.Activity;

import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.uploader.VideoUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendVideoService {

	private ExecutorService executor;

	private static SendVideoService singleton;

	private SendVideoService() {
	}

	public static SendVideoService getInstance() {
		if (singleton == null) {
			singleton = new SendVideoService();
		}
		return singleton;
	}

	//Return true if an upload is already running, false if the upload of this video was started
	public boolean sendVideo(Activity activity, VideoDetailsLocal videoLocal)
			throws AlrorenServiceException {
		if (executor == null || executor.isTerminated()) {
			Log.d("First video to upload or no video uploading... Create a new executor");
			executor = Executors.newSingleThreadExecutor();
			executor.execute(new VideoUploader(activity
					.getApplicationContext(),executor, videoLocal));
			// Counts each started upload with value 1; requests turned away are not tracked.
			GoogleAnalyticsTrackerService.getInstance(activity.getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_UPLOAD, GoogleAnalyticsConstants.ACTION_UPLOAD, GoogleAnalyticsConstants.LABEL_UPLOAD, 1);
			return false;
		} else {
			Log.d("Hmm... we are busy uploading, be patient...");
			return true;
		}
	}
}
