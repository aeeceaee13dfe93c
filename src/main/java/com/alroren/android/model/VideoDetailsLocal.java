/*
 * Plain data holder for a video tied to a File, with a list of SocialPlatform targets that is
 * created on first add and a Location getter that never returns null.
 */
package com.alroren.android.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class VideoDetailsLocal {

	private int id;
	private boolean videoLocation;
	private Location location;
	private File file;
	private long recordTime;
	private String description;
	private ArrayList<SocialPlatform> socialPlatforms;
	private String venueId;
	private String effect;
	private String privacy;
	private String orientation;
	
	
	/**
	 * Stamps recordTime with the current time in milliseconds since the epoch. venueId, effect,
	 * privacy and orientation stay null until set.
	 */
	public VideoDetailsLocal(int id, Location location, boolean videoLocation, File file, String description, ArrayList<SocialPlatform> socialPlatforms) {
		super();
		this.id = id;
		this.location = location;
		this.videoLocation = videoLocation;
		this.file = file;
		this.recordTime = new Date().getTime();
		this.description = description;
		this.socialPlatforms = socialPlatforms;
	}
	
	public VideoDetailsLocal(int id, Location location, boolean videoLocation, File file, long recordTime, String description, ArrayList<SocialPlatform> socialPlatforms, String venueId, String effect, String privacy,  String orientation) {
		super();
		this.id = id;
		this.location = location;
		this.videoLocation = videoLocation;
		this.file = file;
		this.recordTime = recordTime;
		this.description = description;
		this.socialPlatforms = socialPlatforms;
		this.venueId = venueId;
		this.effect = effect;
		this.privacy = privacy;
		this.orientation = orientation;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isVideoLocation() {
		return videoLocation;
	}

	public void setVideoLocation(boolean videoLocation) {
		this.videoLocation = videoLocation;
	}

	/**
	 * With no location set, each call returns a new Location built from two zeros, so changes to
	 * that object are not kept. isVideoLocation is not consulted here.
	 */
	public Location getLocation() {
		return (location == null) ? new Location(0d, 0d) : location;
	}

	public File getFile() {
		return file;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<SocialPlatform> getSocialPlatforms() {
		return socialPlatforms;
	}

	public void setSocialPlatforms(ArrayList<SocialPlatform> socialPlatforms) {
		this.socialPlatforms = socialPlatforms;
	}

	/**
	 * Creates the list on first use, so adding works even after a constructor or setter passed
	 * null. Otherwise the list is the same object the caller handed in, so adds also show in that
	 * list. Duplicates and null entries are accepted.
	 */
	public void addSocialPlatform(SocialPlatform socialPlatform) {
		
		if(this.socialPlatforms == null) {
			
			this.socialPlatforms = new ArrayList<SocialPlatform>();
			this.socialPlatforms.add(socialPlatform);
			
		}else {

			this.socialPlatforms.add(socialPlatform);
		}
		
	}

	public String getVenueId() {
		return venueId;
	}

	public void setVenueId(String venueId) {
		this.venueId = venueId;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
}
