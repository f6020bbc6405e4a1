/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.BitmapDescriptor (not served by
 * any registry): a marker icon, here a drawable resource that the MapView decodes when drawing.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
