/*
 * Holds three mutable profile counts, each zero until its setter is called.
 */
package com.alroren.android.model;

/**
 * The counters of a profile.
 */
public class ProfileInfo {

	private int numFollowers;
	private int numFollowing;
	private int numVideos;

	public void setNumFollowers(int numFollowers) {
		this.numFollowers = numFollowers;
	}

	public void setNumFollowing(int numFollowing) {
		this.numFollowing = numFollowing;
	}

	public void setNumVideos(int numVideos) {
		this.numVideos = numVideos;
	}
}
