/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.LatLng (not served by any
 * registry): a latitude/longitude pair in degrees.
 */
package com.amap.api.maps2d.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
