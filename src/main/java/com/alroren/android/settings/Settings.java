package com.alroren.android.settings;

import android.os.Environment;

/**
 * Backend URLs that are not written at their callers, the app's data folder on the SD card, and
 * the server setting that points every request at another backend.
 */
public class Settings {

	/**
	 * System property naming the backend that every request goes to instead of the hosts in the
	 * URLs, e.g. "http://127.0.0.1:8080".
	 */
	public static final String SERVER_PROPERTY = "alroren.server";

	public static final String ALROREN_REGISTER_URL = "https://api.videoservice.example/v1/user/register";

	public static final String ALROREN_AUTH_URL = "https://api.videoservice.example/v1/user/auth";

	/** &lt;UID&gt; is replaced by the user name. */
	public static final String ALROREN_SOCIAL_MEDIA_LIST_URL = "https://api.clipfeed.example/v1/social/<UID>/platforms";

	/**
	 * Read once, when the class loads, so storage changes after that are not seen.
	 */
	public static final String SDCARD_DATA_DIR = Environment.getExternalStorageDirectory().getPath() + "/Alroren";

	/**
	 * Returns the URL with its scheme and host replaced by the server setting when it is set, e.g.
	 * "https://api.clipfeed.example/v1/video/remove" becomes "http://127.0.0.1:8080/v1/video/remove";
	 * otherwise the URL unchanged.
	 */
	public static String getServerURL(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// If the property is unset or empty, every URL is left as it is.
		if (server == null || server.length() == 0) {
			return url;
		}
		// The pattern takes the scheme and everything up to the first slash after it, and the path
		// and query stay. A URL with no scheme does not match and comes back unchanged.
		return url.replaceFirst("^[a-zA-Z]+://[^/]*", server);
	}
}
