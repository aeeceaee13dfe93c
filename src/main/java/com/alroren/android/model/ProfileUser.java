/*
 * Serializable profile record for a user as a profile screen shows it. It holds counts as ints, a
 * following flag, a special flag and a cover photo URL. All state is filled through setters after
 * the no-argument constructor. The two picture URLs are rebuilt from the username on each call,
 * and ProfileUserVideo extends the record with a video list.
 */
package com.alroren.android.model;

import java.io.Serializable;

public class ProfileUser implements Serializable {
    private static final long serialVersionUID = -961726954153351517L;
    /**
     * Read and written only through getProviderAccount and setProviderAccount; there is no
     * accessor named after the field.
     */
    private String username;
    private String provider;
    private String fullname;
    private String bio;
    private int numberFollowings;
    private int numberFollowers;
    private int numberVideos;
    private boolean isFollowing;
    private boolean isSpecial;
    private String coverPhotoUrl;

    public ProfileUser() {
        super();
    }

    /**
     * Returns the username field under the provider-account name, matching UserDetails and
     * VideoAction.
     */
    public String getProviderAccount() {
        return username;
    }

    public void setProviderAccount(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getNumberFollowings() {
        return numberFollowings;
    }

    public void setNumberFollowings(int numberFollowings) {
        this.numberFollowings = numberFollowings;
    }

    public int getNumberFollowers() {
        return numberFollowers;
    }

    public void setNumberFollowers(int numberFollowers) {
        this.numberFollowers = numberFollowers;
    }

    public int getNumberVideos() {
        return numberVideos;
    }

    public void setNumberVideos(int numberVideos) {
        this.numberVideos = numberVideos;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    /**
     * Puts the username into the <UID> placeholder of a fixed template. String.replace throws
     * NullPointerException if the username has not been set yet.
     */
    public String getPictureUrl() {
        return "http://api.media-service.example/v1/profile/<UID>/picture".replace("<UID>", username);
    }

    /**
     * Same template with the large size query added, and the same non-null username requirement.
     */
    public String getPictureLargeUrl() {
        return "http://api.media-service.example/v1/profile/<UID>/picture?type=large".replace("<UID>", username);
    }
}
