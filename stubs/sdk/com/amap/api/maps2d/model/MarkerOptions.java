/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.model.MarkerOptions (not served by any
 * registry): what AMap.addMarker builds a Marker from.
 */
package com.amap.api.maps2d.model;

public class MarkerOptions {
	private LatLng position;
	private boolean draggable;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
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
