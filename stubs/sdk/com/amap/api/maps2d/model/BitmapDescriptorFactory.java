/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.BitmapDescriptorFactory (not
 * served by any registry).
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
