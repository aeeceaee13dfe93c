/*
 * Extends the base video record with the poster's and sharer's account data, counters, flags and a
 * TimeStampModel, filled either from a feed JSONObject or from a Parcel. The JSON constructor runs
 * the base parse first, then reads its own keys, and for other providers takes the id and title
 * from different keys. Parcelling uses its own layout of twenty values, distinct from the base
 * class's. writeToParcel writes them, the Parcel constructor reads them back, and the CREATOR here
 * builds this subclass.
 */
package com.alroren.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alroren.android.util.general.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsServer extends VideoDetailsBase implements Parcelable {

	private String socialPlatform;
	private String latitude;
	private String longitude;
	private int hits;
	private int abuse;
	private boolean shared;
	private boolean isFollowing;
	private boolean liked;
	private String usernameShare;
	private String userFullNameShare;
	private String shareDate;
	private int numberFollowers;
	private int numberFollowings;
	private int numberVideos;
	private String createDate;
	private TimeStampModel time;
	/**
	 * Hides the base class's private timestamp, and the getter and setter below override the base
	 * ones, so every caller of getTimestamp reads this field. The JSON constructor fills both
	 * fields from the same key.
	 */
	private long timestamp;
	private String sourceUrl;
	private String profileUrl;
	/**
	 * The JSON constructor overwrites this with optString, so a feed without "provider" leaves it
	 * empty, not "alroren".
	 */
	private String provider = "alroren";
	private String providerAccount;
	private String providerAccountFullName;
	private String profileImageUrl;

	public VideoDetailsServer() {

		liked = false;
		
	}

	public VideoDetailsServer(JSONObject jsonObj) {

		// Runs the base parse first, so the provider branch below can replace the videoID and
		// description it set.
		super(jsonObj);
		
		liked = false;

		this.socialPlatform = jsonObj.optString("socialPlatform");
		this.latitude = jsonObj.optString("latitude");
		this.longitude = jsonObj.optString("longitude");
		this.hits = jsonObj.optInt("hits");
		this.abuse = jsonObj.optInt("abuse");
		this.shared = jsonObj.optBoolean("shared");
		this.isFollowing = jsonObj.optBoolean("isFollowing");
		this.liked = jsonObj.optBoolean("liked");
		this.usernameShare = jsonObj.optString("usernameShare");
		this.userFullNameShare = jsonObj.optString("userFullNameShare");
		this.shareDate = jsonObj.optString("shareDate");
		this.numberFollowers = jsonObj.optInt("numberFollowers");
		this.numberFollowings = jsonObj.optInt("numberFollowings");
		this.numberVideos = jsonObj.optInt("numberVideos");
		this.createDate  = jsonObj.optString("createDate");
		this.timestamp  = jsonObj.optLong("timestamp");
		this.sourceUrl  = jsonObj.optString("sourceUrl");
		this.profileUrl  = jsonObj.optString("profileUrl");
		this.provider = jsonObj.optString("provider");
		this.providerAccount = jsonObj.optString("providerAccount");
		this.providerAccountFullName = jsonObj.optString("providerAccountFullName");
		this.profileImageUrl = jsonObj.optString("profileImageUrl");
	
		// Videos from another provider carry their id in "mediaId" and their title in "name".
		// Empty or "alroren" providers keep the base values.
		if(provider != null && !"".equals(provider) && !"alroren".equalsIgnoreCase(provider)) {

			// A feed without "mediaId" leaves the id as optString's empty string, replacing the
			// base "videoId".
			this.setVideoID(jsonObj.optString("mediaId"));
			
			String description  = jsonObj.optString("name");

			// A name equal to "null" in any case is skipped. Example: name "NULL" with a stored
			// description "null" clears the description to null, which getClipDescription then
			// reports as "". A stored "Null" stays, since the second check is case-sensitive.
			if(description!= null && !"null".equalsIgnoreCase(description)) {
				
				this.setClipDescription(description);
				
			}else {

				if("null".equals(this.getClipDescription())) {
					
					this.setClipDescription(null);
					
				}

			}			
			
		}

		// getJSONObject throws when "timeAgo" is missing or not an object. The exception is logged
		// and time stays null, so getTime callers must handle null.
		try {
			
			this.time = new TimeStampModel(jsonObj.getJSONObject("timeAgo"));
			
		}catch(JSONException e) {
			
			Log.e(e.getMessage());
			
		}

	}

	/**
	 * Must read in the same order writeToParcel writes. socialPlatform, coordinates, hits, abuse,
	 * shared, the sharer's full name, dates, profileUrl, privacy and shortUrl are not parcelled and
	 * come back as defaults. setTimestamp here fills this class's field.
	 */
	public VideoDetailsServer(Parcel in) {
		
		// The base no-arg constructor runs first, so base fields start empty and are filled
		// through the setters below.
		provider = "alroren";
		liked = false;
		
		this.setVideoID(in.readString());
		this.setSelectedTab(in.readString());
		this.setClipDuration(in.readInt());
		this.setThumbURL(in.readString());
		this.setClipDescription(in.readString());
		this.setNumberShares(in.readInt());
		this.setNumberLikes(in.readInt());
		this.setNumberComments(in.readInt());
		this.setTimestamp(in.readLong());
		// Counts are read as followers, videos, followings, matching the write order rather than
		// the order of the getters.
		this.numberFollowers = in.readInt();
		this.numberVideos = in.readInt();
		this.numberFollowings = in.readInt();
		// Overwrites the "alroren" default set above, and may leave it null if null was written.
		this.provider = in.readString();
		this.providerAccount = in.readString();
		this.sourceUrl  = in.readString();
		this.providerAccountFullName = in.readString();
		this.profileImageUrl = in.readString();
		// Each flag travels as one byte, 1 for true and 0 for false, and any other byte reads as
		// false.
		this.isFollowing = (in.readByte() == 1);
		this.liked = (in.readByte() == 1);
		this.usernameShare = in.readString();

	}

	/**
	 * Writes the twenty values the Parcel constructor reads, in the same order. This layout
	 * differs from the base writeToParcel, which puts shortUrl and privacy after the timestamp.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.getVideoID());
		dest.writeString(this.getSelectedTab());
		dest.writeInt(this.getClipDuration());
		// getThumbURL(true) also rewrites the stored thumbnail to its high-resolution form, so
		// parcelling changes this object as a side effect.
		dest.writeString(this.getThumbURL(true));
		// The getter turns a null description into "", so the rebuilt copy holds "" in place of
		// null.
		dest.writeString(this.getClipDescription());
		dest.writeInt(this.getNumberShares());
		dest.writeInt(this.getNumberLikes());
		dest.writeInt(this.getNumberComments());
		dest.writeLong(getTimestamp());
		dest.writeInt(numberFollowers);
		dest.writeInt(numberVideos);
		dest.writeInt(numberFollowings);
		dest.writeString(provider);
		dest.writeString(providerAccount);
		dest.writeString(sourceUrl);
		dest.writeString(providerAccountFullName);
		dest.writeString(this.profileImageUrl);
		dest.writeByte((byte) (this.isFollowing ? 1 : 0));
		dest.writeByte((byte) (this.liked ? 1 : 0));
		dest.writeString(usernameShare);

	}

	/**
	 * Typed as a Creator of the base class but returns VideoDetailsServer objects. This static
	 * field hides the base CREATOR, so reading a parcelled VideoDetailsServer goes through the
	 * Parcel constructor above.
	 */
	public static final Parcelable.Creator<VideoDetailsBase> CREATOR = new Parcelable.Creator<VideoDetailsBase>() {

		public VideoDetailsServer createFromParcel(Parcel in) {

			return new VideoDetailsServer(in);

		}

		public VideoDetailsServer[] newArray(int size) {

			return new VideoDetailsServer[size];

		}
	};

	public String getSocialPlatform() {

		return socialPlatform;

	}

	public void setSocialPlatform(String socialPlatform) {

		this.socialPlatform = socialPlatform;

	}

	public String getLatitude() {

		return latitude;

	}

	public void setLatitude(String latitude) {

		this.latitude = latitude;

	}

	public String getLongitude() {

		return longitude;

	}

	public void setLongitude(String longitude) {

		this.longitude = longitude;

	}

	public int getHits() {

		return hits;

	}

	public void setHits(int hits) {

		this.hits = hits;

	}

	public int getAbuse() {

		return abuse;

	}

	public void setAbuse(int abuse) {

		this.abuse = abuse;

	}

	public boolean getShared() {

		return shared;

	}

	public void setShared(boolean shared) {

		this.shared = shared;

	}

	public boolean isFollowing() {

		return isFollowing;

	}

	public void setFollowing(boolean isFollowing) {

		this.isFollowing = isFollowing;

	}

	/**
	 * These accessors read and write usernameShare, the field the parcel carries. The full-name
	 * pair further down uses userFullNameShare.
	 */
	public String getProviderAccountShare() {

		return usernameShare;

	}

	public void setProviderAccountShare(String userNameShare) {

		this.usernameShare = userNameShare;

	}

	public String getShareDate() {

		return shareDate;

	}

	public void setShareDate(String shareDate) {

		this.shareDate = shareDate;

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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String dateCreate) {
		this.createDate = dateCreate;
	}

	/**
	 * Null when the feed lacked a readable "timeAgo" object, and after unparcelling, since time is
	 * not parcelled.
	 */
	public TimeStampModel getTime() {
		return time;
	}

	public void setTime(TimeStampModel time) {
		this.time = time;
	}

	public String getProviderAccountFullNameShare() {
		return userFullNameShare;
	}

	public void setProviderAccountFullNameShare(String providerAccountFullNameShare) {
		this.userFullNameShare = providerAccountFullNameShare;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getProviderAccountFullName() {
		return providerAccountFullName;
	}

	public void setProviderAccountFullName(String providerAccountFullName) {
		this.providerAccountFullName = providerAccountFullName;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProviderAccount() {
		return providerAccount;
	}

	public void setProviderAccount(String providerAccount) {
		this.providerAccount = providerAccount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	/**
	 * Puts providerAccount in place of the <UID> placeholder, so with account "abc" the path ends
	 * in /profile/abc/picture. providerAccount must not be null, since String.replace throws
	 * NullPointerException for a null replacement. An empty account leaves an empty path segment.
	 */
	public String getPictureUrl() {

		String url = "http://api.videoshare.example/v1/profile/<UID>/picture";

		return url.replace("<UID>", getProviderAccount());

	}
	
	/**
	 * Same template with the large type query, and the same non-null rule applies.
	 */
	public String getPictureLargeUrl() {

		String url = "http://api.videoshare.example/v1/profile/<UID>/picture?type=large";

		return url.replace("<UID>", getProviderAccount());

	}

	/**
	 * Same rule with the sharer's user name, which the parcel carries.
	 */
	public String getProviderAccountSharePictureUrl() {

		String url = "http://api.videoshare.example/v1/profile/<UID>/picture";

		return url.replace("<UID>", getProviderAccountShare());

	}
	
	/**
	 * Large variant for the sharer; usernameShare must be non-null here as well.
	 */
	public String getProviderAccountSharePictureLargeUrl() {

		String url = "http://api.videoshare.example/v1/profile/<UID>/picture?type=large";

		return url.replace("<UID>", getProviderAccountShare());

	}
	
}
