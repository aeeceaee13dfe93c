/*
 * Holds the signed-in user's account data: identity, profile text, follower, following and video
 * counts kept as strings, notification and logging switches, a lifetime string and a token.
 * Instances come from the full constructor, from server JSON or from setters.
 * VideoProcessedCommand and VideoAction parse the count strings into ints, so those callers need
 * decimal text. Social platform state lives outside this object, and the two platform methods open
 * an AlrorenDao on the given Context and query it by name on every call.
 */
package com.alroren.android.model;

import android.content.Context;

import com.alroren.android.util.persistence.AlrorenDao;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserDetails {
    private long id;
    private String username;
    private String fullname;
    private String gender;
    private String dateOfBirth;
    private String country;
    private String email;
    /**
     * Neither constructor sets this; only setToken fills it.
     */
    private Token token;
    /**
     * Neither constructor sets this either, so it starts false until setFollowing is called.
     */
    private boolean isFollowing;
    /**
     * Counts stay as text. Callers that need numbers parse them and must cope with null, empty or
     * non-numeric values.
     */
    private String numberFollowers;
    private String numberFollowings;
    private String numberVideos;

    /**
     * One notification switch per event kind, followed by logging switches. All are false when the
     * JSON omits them.
     */
    private boolean notifyCommented;
    private boolean notifyFollowing;
    private boolean notifyForwarded;
    private boolean notifyRecorded;
    private boolean logWatch;
    private boolean logComment;
    private boolean logLike;
    private boolean logFollow;
    private String lifetime;
    private String bio;

    public UserDetails() {
        super();
    }

    /**
     * Copies each scalar argument into its field in the order listed. Token and isFollowing keep
     * their defaults.
     */
    public UserDetails(long id, String username, String fullname, String gender, String dateOfBirth, String country, String email, ArrayList<SocialPlatform> socialPlatforms
            , String numberFollowers, String numberFollowings, String numberVideos,
                       boolean notifyCommented, boolean notifyFollowing, boolean notifyForwarded, boolean notifyRecorded,
                       boolean logWatch, boolean logComment, boolean logLike, boolean logFollow, String lifetime, String bio) {
        super();
        this.id = id;
        this.username = username;
        this.fullname = fullname;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.country = country;
        this.email = email;
        this.numberFollowers = numberFollowers;
        this.numberFollowings = numberFollowings;
        this.numberVideos = numberVideos;
        this.notifyCommented = notifyCommented;
        this.notifyFollowing = notifyFollowing;
        this.notifyForwarded = notifyForwarded;
        this.notifyRecorded = notifyRecorded;
        this.logWatch = logWatch;
        this.logComment = logComment;
        this.logLike = logLike;
        this.logFollow = logFollow;
        this.lifetime = lifetime;
        this.bio = bio;

    }

    /**
     * Every field is read with an opt getter, so a missing key yields an empty string for text, 0
     * for id and false for switches instead of throwing. The full name comes from the key
     * userFullName.
     */
    public UserDetails(JSONObject jsonObject) {
        super();
        this.id = jsonObject.optLong("id");
        this.username = jsonObject.optString("username");
        this.fullname = jsonObject.optString("userFullName");
        this.gender = jsonObject.optString("gender");
        this.dateOfBirth = jsonObject.optString("dateOfBirth");
        this.country = jsonObject.optString("country");
        this.email = jsonObject.optString("email");
        // optString turns a numeric JSON value into its decimal text, so 12 becomes "12", which
        // later parseInt calls read back as 12. A missing key gives an empty string, which
        // parseInt rejects.
        this.numberFollowers = jsonObject.optString("numberFollowers");
        this.numberFollowings = jsonObject.optString("numberFollowings");
        this.numberVideos = jsonObject.optString("numberVideos");

        this.notifyCommented = jsonObject.optBoolean("notifyCommented");
        this.notifyFollowing = jsonObject.optBoolean("notifyFollowing");
        this.notifyForwarded = jsonObject.optBoolean("notifyForwarded");
        this.notifyRecorded = jsonObject.optBoolean("notifyRecorded");
        this.logWatch = jsonObject.optBoolean("logWatch");
        this.logComment = jsonObject.optBoolean("logComment");
        this.logLike = jsonObject.optBoolean("logLike");
        this.logFollow = jsonObject.optBoolean("logFollow");
        this.lifetime = jsonObject.optString("lifetime");
        this.bio = jsonObject.optString("bio");

    }

    public String getProviderAccount() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProviderAccount(String username) {
        this.username = username;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public long getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getCountry() {
        return country;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    /**
     * Puts the username into the template's <UID> placeholder. A null username makes
     * String.replace throw NullPointerException. After the JSON constructor, a missing username is
     * an empty string instead, which leaves the placeholder empty.
     */
    public String getPictureUrl() {
        return "http://api.media-service.example/v1/profile/<UID>/picture".replace("<UID>", username);
    }

    /**
     * Large variant of the same template, with the same username requirement.
     */
    public String getPictureLargeUrl() {
        return "http://api.media-service.example/v1/profile/<UID>/picture?type=large".replace("<UID>", username);
    }

    /**
     * Returns false when the DAO has no platform with that name; otherwise returns its stored
     * connected flag. A new AlrorenDao is created on each call.
     */
    public boolean isSocialPlatformEnabled(String socialPlatformName, Context context) {

        AlrorenDao alrorenDao = new AlrorenDao(context);
        SocialPlatform socialPlatform = alrorenDao.getSocialPlatform(socialPlatformName);

        return (socialPlatform != null ? socialPlatform.isConnected() : false);
    }

    /**
     * Same lookup without the flag check, so the result is null when the name is unknown.
     */
    public SocialPlatform getSocialPlatformByName(String socialPlatformName, Context context) {

        AlrorenDao alrorenDao = new AlrorenDao(context);
        SocialPlatform socialPlatform = alrorenDao.getSocialPlatform(socialPlatformName);

        return socialPlatform;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getNumberFollowers() {
        return numberFollowers;
    }

    public void setNumberFollowers(String numberFollowers) {
        this.numberFollowers = numberFollowers;
    }

    public String getNumberFollowings() {
        return numberFollowings;
    }

    public void setNumberFollowings(String numberFollowings) {
        this.numberFollowings = numberFollowings;
    }

    public String getNumberVideos() {
        return numberVideos;
    }

    public void setNumberVideos(String numberVideos) {
        this.numberVideos = numberVideos;
    }

    public boolean isNotifyCommented() {
        return notifyCommented;
    }

    public void setNotifyCommented(boolean notifyCommented) {
        this.notifyCommented = notifyCommented;
    }

    public boolean isNotifyFollowing() {
        return notifyFollowing;
    }

    public void setNotifyFollowing(boolean notifyFollowing) {
        this.notifyFollowing = notifyFollowing;
    }

    public boolean isNotifyForwarded() {
        return notifyForwarded;
    }

    public void setNotifyForwarded(boolean notifyForwarded) {
        this.notifyForwarded = notifyForwarded;
    }

    public boolean isNotifyRecorded() {
        return notifyRecorded;
    }

    public void setNotifyRecorded(boolean notifyRecorded) {
        this.notifyRecorded = notifyRecorded;
    }

    public boolean isLogWatch() {
        return logWatch;
    }

    public void setLogWatch(boolean logWatch) {
        this.logWatch = logWatch;
    }

    public boolean isLogComment() {
        return logComment;
    }

    public void setLogComment(boolean logComment) {
        this.logComment = logComment;
    }

    public boolean isLogLike() {
        return logLike;
    }

    public void setLogLike(boolean logLike) {
        this.logLike = logLike;
    }

    public boolean isLogFollow() {
        return logFollow;
    }

    public void setLogFollow(boolean logFollow) {
        this.logFollow = logFollow;
    }

    public String getLifetime() {
        return lifetime;
    }

    public void setLifetime(String lifetime) {
        this.lifetime = lifetime;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
