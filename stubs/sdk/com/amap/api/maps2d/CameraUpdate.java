/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.CameraUpdate (not served by any
 * registry): a camera move, made by CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
