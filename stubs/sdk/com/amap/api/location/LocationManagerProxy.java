/*
 * Stand-in for the AMap location SDK class com.amap.api.location.LocationManagerProxy (not served by
 * any registry). It asks android.location.LocationManager for the fixes ("lbs", AMap's network
 * provider, is the platform's network provider) and hands each one on as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	/** A negative minTime (AMap's one-shot request) asks for fixes without a time limit; callers remove the listener. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		String platformProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		removeUpdates(listener);
		try {
			locationManager.requestLocationUpdates(platformProvider, Math.max(0, minTime), minDistance,
					platformListener, Looper.getMainLooper());
			listeners.put(listener, platformListener);
		} catch (RuntimeException e) {
			// The SDK reports a missing provider or permission as a failed fix, never as a throw.
			Log.w("LocationManagerProxy", "no location from " + platformProvider + ": " + e);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = listeners.remove(listener);
		if (platformListener != null) {
			locationManager.removeUpdates(platformListener);
		}
	}
}
