/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.Marker (not served by any
 * registry): a marker on the map, made by AMap.addMarker.
 */
package com.amap.api.maps2d.model;

public class Marker {
	private final LatLng position;
	private final boolean draggable;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		draggable = options.isDraggable();
		icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
