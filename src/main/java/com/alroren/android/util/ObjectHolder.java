package com.alroren.android.util;

import com.alroren.android.model.VideoDetailsLocal;

/**
 * Process-wide holder of the video just recorded, handed from the camera to the upload screen.
 */
public final class ObjectHolder {

	private static final ObjectHolder INSTANCE = new ObjectHolder();

	/**
	 * Holds one video only. A new recording replaces the last, which stays until it is set again.
	 */
	private VideoDetailsLocal videoDetails;

	private ObjectHolder() {
	}

	public static ObjectHolder getInstance() {
		return INSTANCE;
	}

	public VideoDetailsLocal getVideoDetails() {
		return videoDetails;
	}

	public void setVideoDetails(VideoDetailsLocal videoDetails) {
		this.videoDetails = videoDetails;
	}
}
