/*
 * Models one action on a video, such as a like or comment, with the acting user's account, name,
 * counts, text, video id and time. The JSON constructor picks which keys to read from the provider
 * argument and from actionType. When actionType is "actions", the name comes from fullName and the
 * text from message; any other actionType reads userFullName and text. Text always passes through
 * EmojiUtils before it is stored. The second constructor builds an entry for the local user from
 * UserDetails, with provider fixed to "alroren".
 */
package com.alroren.android.model;

import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.general.Log;

import org.json.JSONObject;

public class VideoAction {
    private long id;
    private String type;
    private String username;
    private String userFullName;
    private int numberFollowers;
    private int numberFollowings;
    private int numberVideos;
    private String provider;
    private String text;
    private String videoID;
    private String createDate;
    private long timestamp;
    private String ownerUserName;

    /**
     * The provider argument only chooses the branch, and the match ignores case, so "ALROREN"
     * takes the first branch. In every branch, the stored provider comes from the JSON provider
     * key.
     */
    public VideoAction(JSONObject jsonObject, String provider, String actionType) {
        super();

        // A null or empty provider is treated the same as "alroren".
        if ((provider == null || "".equals(provider)) || "alroren".equalsIgnoreCase(provider)) {
            // First branch: id from id, video from videoId and date from createDate, plus the
            // owner username and the three counts.
            this.provider = jsonObject.optString("provider");
            this.id = jsonObject.optLong("id");
            this.username = jsonObject.optString("providerAccount");
            if ("actions".equalsIgnoreCase(actionType)) {
                this.userFullName = jsonObject.optString("fullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("message"));
            } else {
                this.userFullName = jsonObject.optString("userFullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("text"));
            }

            this.videoID = jsonObject.optString("videoId");
            this.ownerUserName = jsonObject.optString("ownerUsername");
            this.createDate = jsonObject.optString("createDate");
            this.numberFollowers = jsonObject.optInt("numberFollowers");
            this.numberFollowings = jsonObject.optInt("numberFollowings");
            this.numberVideos = jsonObject.optInt("numberVideos");

        } else if ("fb-youtube".equalsIgnoreCase(provider)) {
            // Second branch: date from createdDate and the three counts, but no id, video id or
            // owner, so these stay 0 or null.
            this.provider = jsonObject.optString("provider");
            this.username = jsonObject.optString("providerAccount");
            if ("actions".equalsIgnoreCase(actionType)) {
                this.userFullName = jsonObject.optString("fullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("message"));
            } else {
                this.userFullName = jsonObject.optString("userFullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("text"));
            }
            this.createDate = jsonObject.optString("createdDate");
            this.numberFollowers = jsonObject.optInt("numberFollowers");
            this.numberFollowings = jsonObject.optInt("numberFollowings");
            this.numberVideos = jsonObject.optInt("numberVideos");
        } else {
            // Any other provider: id from actionId, video from mediaId, plus a type. The counts
            // and owner stay unset.
            this.provider = jsonObject.optString("provider");
            this.id = jsonObject.optLong("actionId");
            this.type = jsonObject.optString("type");
            this.videoID = jsonObject.optString("mediaId");
            this.username = jsonObject.optString("providerAccount");
            if ("actions".equalsIgnoreCase(actionType)) {
                this.userFullName = jsonObject.optString("fullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("message"));
            } else {
                this.userFullName = jsonObject.optString("userFullName");
                this.text = EmojiUtils.getInstance().convertEmojiToHtml(jsonObject.optString("text"));
            }
            this.createDate = jsonObject.optString("createdDate");
            this.provider = jsonObject.optString("provider");
        }

        // Read in every branch; it is 0 when the key is missing.
        this.timestamp = jsonObject.optLong("timestamp");
    }

    /**
     * A null userDetails leaves every field at its default, including a null username.
     */
    public VideoAction(UserDetails userDetails) {
        if (userDetails != null) {
            this.username = userDetails.getProviderAccount();
            this.userFullName = userDetails.getFullname();
            this.provider = "alroren";
            // The three counts share one try block. A null count is skipped, but a non-numeric one
            // stops the remaining parsing. For "12", "abc", "3" the result is followers 12,
            // followings 0, videos 0.
            try {
                if (userDetails.getNumberFollowers() != null) {
                    this.numberFollowers = Integer.parseInt(userDetails.getNumberFollowers());
                }
                if (userDetails.getNumberFollowings() != null) {
                    this.numberFollowings = Integer.parseInt(userDetails.getNumberFollowings());
                }
                if (userDetails.getNumberVideos() != null) {
                    this.numberVideos = Integer.parseInt(userDetails.getNumberVideos());
                }
            } catch (Exception e) {
                Log.d(e.getMessage());
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProviderAccount() {
        return username;
    }

    public void setProviderAccount(String username) {
        this.username = username;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getProviderAccountFullName() {
        return userFullName;
    }

    public void setProviderAccountFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public void setOwnerUserName(String ownerUserName) {
        this.ownerUserName = ownerUserName;
    }
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Puts the username into <UID>. A null username, as in an entry built from null UserDetails,
     * makes replace throw NullPointerException.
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
    public int getNumberFollowers() {
        return numberFollowers;
    }

    public void setNumberFollowers(int numberFollowers) {
        this.numberFollowers = numberFollowers;
    }

    public int getNumberFollowings() {
        return numberFollowings;
    }

    public void setNumberFollowings(int numberFollowings) {
        this.numberFollowings = numberFollowings;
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
}
