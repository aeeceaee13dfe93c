/*
 * A mutable friend or contact record with plain getters and setters. Its natural order is by full
 * name, ignoring case, so a list of friends sorts alphabetically.
 */
package com.alroren.android.model;

/**
 * A friend or contact that can be invited, sorted by name.
 */
public class UserFriend implements Comparable<UserFriend> {

	private String fullName;
	private String providerAccount;
	private String profilePictureUrl;
	/**
	 * False until setInvited is called.
	 */
	private boolean invited;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getProviderAccount() {
		return providerAccount;
	}

	public void setProviderAccount(String providerAccount) {
		this.providerAccount = providerAccount;
	}

	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}

	public void setProfilePictureUrl(String profilePictureUrl) {
		this.profilePictureUrl = profilePictureUrl;
	}

	public boolean isInvited() {
		return invited;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}

	@Override
	public int compareTo(UserFriend another) {
		// String.valueOf turns a null name into the text "null", so a nameless friend sorts as
		// that word instead of throwing; e.g. "alice" sorts before "Bob".
		return String.valueOf(fullName).compareToIgnoreCase(String.valueOf(another.fullName));
	}
}
