/*
 * Describes one external sharing platform: its name, connect date, shared-video count, two
 * thumbnail strings and whether it is connected. Instances are built from server JSON or left
 * empty and filled by setters. UserDetails looks them up by name through AlrorenDao to decide
 * whether a platform is enabled.
 */
package com.alroren.android.model;

import org.json.JSONObject;

public class SocialPlatform {
    private String name;
    private String connectDate;
    
    private int numberSharedVideos;
    private String thumbnail;
    private String thumbnailActive;
    private boolean connected; 

    public SocialPlatform() {
        super();
    }

    /**
     * Missing keys fall back to the org.json defaults: empty strings for the text fields and 0 for
     * numberSharedVideos.
     */
    public SocialPlatform(JSONObject jsonObject) {
        super();
        this.name = jsonObject.optString("name");
        this.connectDate = jsonObject.optString("connectDate");
        this.thumbnail = jsonObject.optString("thumbnail");
        this.thumbnailActive = jsonObject.optString("thumbnailActive");
        this.numberSharedVideos = jsonObject.optInt("numberSharedVideos");
        
        // Connected is never read from JSON and always starts false, so setConnected must be
        // called before the platform counts as enabled in UserDetails.
        this.connected = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnectDate() {
        return connectDate;
    }

    public void setConnectDate(String connectDate) {
        this.connectDate = connectDate;
    }

    public int getNumberSharedVideos() {
        return numberSharedVideos;
    }

    public void setNumberSharedVideos(int numberSharedVideos) {
        this.numberSharedVideos = numberSharedVideos;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailActive() {
        return thumbnailActive;
    }

    public void setThumbnailActive(String thumbnailActive) {
        this.thumbnailActive = thumbnailActive;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
