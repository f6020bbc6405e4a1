/*
 * Holds a position as two strings, as LocationHelper builds it from String.valueOf of a fix's
 * latitude and longitude.
 */
package com.solralix.location;

/**
 * A position as latitude and longitude text.
 */
public class LocationInfo {

	private String latitude;
	private String longitude;

	public LocationInfo(String latitude, String longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
