/*
 * ProfileUser plus the list of that user's videos. The list is stored as given and stays null
 * until setUserVideos is called.
 */
package com.alroren.android.model;

import java.io.Serializable;
import java.util.List;

public class ProfileUserVideo extends ProfileUser implements Serializable {

    private static final long serialVersionUID = 317333963033835612L;
    private List<VideoDetailsServer> userVideos;

    public ProfileUserVideo() {
        super();
    }

    public List<VideoDetailsServer> getUserVideos() {
        return userVideos;
    }

    public void setUserVideos(List<VideoDetailsServer> userVideos) {
        this.userVideos = userVideos;
    }

}
