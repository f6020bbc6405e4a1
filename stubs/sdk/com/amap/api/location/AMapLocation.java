/*
 * Stand-in for the AMap location SDK class com.amap.api.location.AMapLocation (not served by any
 * registry): a fix from android.location.LocationManager, passed on by LocationManagerProxy.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		// The error code is always 0 here, so every fix reads as good.
		return exception;
	}
}
