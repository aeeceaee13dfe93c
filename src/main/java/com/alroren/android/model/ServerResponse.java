package com.alroren.android.model;

import org.json.JSONObject;

/**
 * The server's "message" object: a status code and the text to show.
 */
public class ServerResponse {

	private String message;

	public ServerResponse(JSONObject jsonObj) {
		// optString gives an empty string, not null, when the key is absent.
		message = jsonObj.optString("message");
	}

	public String getMessage() {
		return message;
	}
}
