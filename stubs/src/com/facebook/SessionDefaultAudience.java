/*
 * Stand-in for the Facebook SDK 3 audience of published posts (a sign-in service that is not
 * rebuilt here).
 */
package com.facebook;

public enum SessionDefaultAudience {
	/**
	 * Only FRIENDS here; the SDK has more audiences.
	 */
	FRIENDS
}
