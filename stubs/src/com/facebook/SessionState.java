/*
 * Stand-in for the Facebook SDK 3 session states (a sign-in service that is not rebuilt here).
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING and failed-login states.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
