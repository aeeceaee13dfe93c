/*
 * Plain mutable holder that groups one video with the likes and comments gathered for it, plus a
 * timestamp. The lists are kept by reference, so the caller's later changes to them show through
 * the getters. Null is accepted for every reference field.
 */
package com.alroren.android.model;

import java.util.ArrayList;

public class FeedBack {

    private VideoDetailsServer video;
    private ArrayList<VideoAction> likes;
    private ArrayList<VideoAction> comments;
    private long timestamp;

    /**
     * Argument order differs from field order: the timestamp comes first, then the video, likes
     * and comments.
     */
    public FeedBack(long timestamp, VideoDetailsServer video, ArrayList<VideoAction> likes, ArrayList<VideoAction> comments) {
        this.video = video;
        this.likes = likes;
        this.comments = comments;
        this.timestamp = timestamp;
    }

    public VideoDetailsServer getVideo() {
        return video;
    }

    public void setVideo(VideoDetailsServer video) {
        this.video = video;
    }

    public ArrayList<VideoAction> getLikes() {
        return likes;
    }

    public void setLikes(ArrayList<VideoAction> likes) {
        this.likes = likes;
    }

    public ArrayList<VideoAction> getComments() {
        return comments;
    }

    public void setComments(ArrayList<VideoAction> comments) {
        this.comments = comments;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
