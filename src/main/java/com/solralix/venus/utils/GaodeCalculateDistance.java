/*
 * Gets a location fix from the AMap location service and reports the straight-line distance from
 * it to a target point. calculateDistance stores the target and listener, then starts location
 * requests. The listener's AMapLocation callback computes the distance, passes it to the stored
 * CalculateListen and unregisters itself, so only the first fix without an error is reported.
 */
package com.solralix.venus.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

public class GaodeCalculateDistance {

	private LocationManagerProxy mLoManagerProxy;
	private CalculateListen mListen;

	private LatLng endLatLng;

	public GaodeCalculateDistance(Context mContext) {
		mLoManagerProxy = LocationManagerProxy.getInstance(mContext);
	}

	public interface CalculateListen {
		public void callBack(float distance);
	}

	public void calculateDistance(double lat, double lon, CalculateListen mListen) {
		// Each call replaces the stored listener and target, so overlapping calls report only to
		// the latest ones.
		this.mListen = mListen;
		endLatLng = new LatLng(lat, lon);
		mLoManagerProxy.requestLocationData("lbs", -1, 15, listener);
	}

	private AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Fixes with a non-zero error code are ignored, and updates stay registered until a
			// good fix arrives.
			if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
				double lat = aMapLocation.getLatitude();
				double lon = aMapLocation.getLongitude();

				LatLng latLng = new LatLng(lat, lon);
				float distance = AMapUtils.calculateLineDistance(endLatLng, latLng);
				mListen.callBack(distance);
				mLoManagerProxy.removeUpdates(listener);
			}
		}
	};

}
