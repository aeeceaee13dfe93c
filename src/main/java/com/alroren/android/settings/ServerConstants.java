/*
 * Holds one server code, public static but not final, so reassignable.
 */
package com.alroren.android.settings;

public class ServerConstants {
	
	public static int VIDEO_BEING_REMOVED_SOON = 1001;
}
