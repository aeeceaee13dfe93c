/*
 * An immutable coordinate pair: the constructor sets both values, and only the two getters read
 * them.
 */
package com.alroren.android.model;

/**
 * A recorded video's position.
 */
public class Location {

	private double latitude;
	private double longitude;

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
