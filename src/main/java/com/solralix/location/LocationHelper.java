package com.solralix.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * The device's position from the newest last-known fix of its enabled providers. A listener, if
 * given, also gets the next fresh fix of the provider used.
 */
public class LocationHelper {

	private LocationListener mListener;
	private LocationManager mLocationManager;

	public LocationHelper(LocationListener listener, Context context) {
		mListener = listener;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest known position, or null if there is none (or no permission to read it). */
	public LocationInfo getNowLocation() {
		Location best = null;
		String bestProvider = null;
		try {
			// true: only providers that are enabled now.
			List<String> providers = mLocationManager.getProviders(true);
			for (String provider : providers) {
				Location l = mLocationManager.getLastKnownLocation(provider);
				// The newest fix wins whatever its accuracy; on equal times the provider listed
				// first keeps it.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
					bestProvider = provider;
				}
			}
			if (mListener != null && bestProvider != null) {
				// A null looper means the listener is called on the calling thread's looper.
				mLocationManager.requestSingleUpdate(bestProvider, mListener, null);
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		// String.valueOf of the degrees, e.g. 116.4 becomes "116.4".
		return new LocationInfo(String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude()));
	}
}
