package com.alroren.android.model;

/**
 * A place near the video's location that it can be checked in at.
 */
public class Venue {

	private String id;
	private String name;
	private String iconUrl;
	/**
	 * Boxed, so it may be null, and unboxing a null value throws a NullPointerException.
	 */
	private Integer distance;
	private String address;

	public Venue(String id, String name, String iconUrl, Integer distance, String address) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.distance = distance;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	/** Distance in metres. */
	public Integer getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}
}
