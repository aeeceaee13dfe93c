package com.alroren.android.model;

import org.json.JSONObject;

/**
 * The server's "timeAgo" object of a video, kept as sent.
 */
public class TimeStampModel {

	private JSONObject timeAgo;

	/**
	 * Only the reference is kept, so the caller's object is shared, not copied.
	 */
	public TimeStampModel(JSONObject timeAgo) {
		this.timeAgo = timeAgo;
	}
}
