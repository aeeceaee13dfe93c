/*
 * Holds the shared fields of a video record and moves them between three forms: a JSONObject read
 * through optString, optInt and optLong, an Android Parcel, and plain getters and setters. The
 * JSON constructor and the Parcel constructor each fill the fields on their own. writeToParcel and
 * the Parcel constructor form a pair that must agree on order. getThumbURL is the only getter that
 * changes state: each call rewrites the stored thumbnail URL between two sizes.
 */
package com.alroren.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alroren.android.util.EmojiUtils;

import org.json.JSONObject;

public class VideoDetailsBase implements Parcelable {

	private String videoID;
	private String selectedTab;
	private int clipDuration;
	private String thumbURL;
	private String clipDescription;
	private int numberShares;
	private int numberLikes;
	private int numberComments;
	private long timestamp;
	private String shortUrl;
	private String privacy;	
	
	public VideoDetailsBase() {

	}

	/**
	 * Missing keys fall back to optString's empty string and to zero for numbers, and selectedTab
	 * is not read, so it stays null. The share count comes from the key "numberShared", and the
	 * description passes through EmojiUtils before it is stored.
	 */
	public VideoDetailsBase(JSONObject jsonObj) {
		
		this.clipDescription = EmojiUtils.getInstance().convertEmojiToHtml(jsonObj.optString("description"));
		this.clipDuration = jsonObj.optInt("duration");
		this.videoID = jsonObj.optString("videoId");
		this.thumbURL = jsonObj.optString("thumbnail");
		this.numberLikes = jsonObj.optInt("numberLikes");
		this.numberComments = jsonObj.optInt("numberComments");
		this.numberShares = jsonObj.optInt("numberShared");
		this.timestamp = jsonObj.optLong("timestamp");
		this.shortUrl = jsonObj.optString("shortUrl");
		this.privacy = jsonObj.optString("privacy");
		
	}

	/**
	 * Reads eleven values in exactly the order writeToParcel writes them. Reordering or adding a
	 * field on one side only shifts every later read onto the wrong value.
	 */
	public VideoDetailsBase(Parcel in) {

		videoID = in.readString();
		selectedTab = in.readString();
		clipDuration = in.readInt();
		thumbURL = in.readString();
		clipDescription = in.readString();
		numberShares = in.readInt();
		numberLikes = in.readInt();
		numberComments = in.readInt();
		timestamp = in.readLong();
		shortUrl = in.readString();
		privacy = in.readString();		
	}

	public int describeContents() {

		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(videoID);
		dest.writeString(selectedTab);
		dest.writeInt(clipDuration);
		dest.writeString(thumbURL);
		dest.writeString(clipDescription);
		dest.writeInt(numberShares);
		dest.writeInt(numberLikes);
		dest.writeInt(numberComments);
		dest.writeLong(timestamp);
		dest.writeString(shortUrl);
		dest.writeString(privacy);
		
	}

	/**
	 * Android's unparcelling looks up this static field to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<VideoDetailsBase> CREATOR = new Parcelable.Creator<VideoDetailsBase>() {

		public VideoDetailsBase createFromParcel(Parcel in) {

			return new VideoDetailsBase(in);

		}

		public VideoDetailsBase[] newArray(int size) {

			return new VideoDetailsBase[size];

		}
	};

	public String getVideoID() {

		return videoID;

	}

	public void setVideoID(String videoID) {

		this.videoID = videoID;

	}

	public String getSelectedTab() {

		return this.selectedTab;

	}

	public void setSelectedTab(String selectedTab) {

		this.selectedTab = selectedTab;

	}

	public int getClipDuration() {

		return clipDuration;

	}

	public void setClipDuration(int clipDuration) {

		this.clipDuration = clipDuration;

	}

	/**
	 * Rewrites the stored field as well as the returned value, so the size asked for last sticks
	 * for later callers and for writeToParcel. Example: "x/120_85.jpg" with true becomes, and
	 * stays, "x/640_480.jpg", and a later call with false turns it back into "x/120_85.jpg".
	 * replace swaps every occurrence of the token, and a null or unmatched URL is returned
	 * unchanged.
	 */
	public String getThumbURL(boolean isHighRes) {
		
		if(isHighRes) {
			
			if(thumbURL!= null && thumbURL.contains("120_85.jpg")) {
				
				thumbURL = thumbURL.replace("120_85", "640_480");
				
			}else if(thumbURL!= null && thumbURL.contains("mqdefault.jpg")) {
				
				thumbURL = thumbURL.replace("mqdefault", "hqdefault");
				
			}
			
		}else {
			
			if(thumbURL!= null && thumbURL.contains("640_480.jpg")) {
				
				thumbURL = thumbURL.replace("640_480", "120_85");
				
			}else if(thumbURL!= null && thumbURL.contains("hqdefault.jpg")) {
				
				thumbURL = thumbURL.replace("hqdefault", "mqdefault");
				
			}
			
		}

		return thumbURL;

	}

	public void setThumbURL(String thumbURL) {

		this.thumbURL = thumbURL;

	}

	public String getClipDescription() {

		// Callers see "" for a null description, while writeToParcel in this class writes the raw
		// field, null included.
		return (clipDescription != null) ? clipDescription : "";

	}

	public void setClipDescription(String videoDescription) {

		this.clipDescription = videoDescription;

	}

	public int getNumberShares() {

		return numberShares;

	}

	public void setNumberShares(int numberShares) {

		this.numberShares = numberShares;

	}

	public int getNumberLikes() {

		return numberLikes;

	}

	public void setNumberLikes(int numberLikes) {

		this.numberLikes = numberLikes;

	}

	public int getNumberComments() {

		return numberComments;

	}

	public void setNumberComments(int numberComments) {

		this.numberComments = numberComments;

	}

	public long getTimestamp() {

		return timestamp;

	}

	public void setTimestamp(long timestamp) {

		this.timestamp = timestamp;

	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}	
}
