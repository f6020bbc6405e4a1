/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.CameraPosition (not served by any
 * registry): the map's centre and zoom level.
 */
package com.amap.api.maps2d.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
