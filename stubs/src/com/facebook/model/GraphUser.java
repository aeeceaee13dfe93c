/*
 * Stand-in for the Facebook SDK 3 user (a sign-in service that is not rebuilt here).
 */
package com.facebook.model;

public interface GraphUser {

	/**
	 * Only the id here; the SDK's user also has names.
	 */
	public String getId();
}
