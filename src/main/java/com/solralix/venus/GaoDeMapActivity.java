/*
 * Shows one location on an AMap 2D map. The coordinates and an address text come from the
 * launching intent; a non-draggable marker is placed there, and the camera moves to it at zoom 16.
 * The map view's lifecycle methods are called from the matching activity callbacks, starting with
 * onCreate, which receives the saved state, so the map is created, paused, resumed and released
 * along with the activity.
 */
package com.solralix.venus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.androidquery.AQuery;

import android.content.pm.ActivityInfo;

public class GaoDeMapActivity extends Activity {

	private MapView mMapView;
	private AMap mAMap;
	private AQuery mAQuery;
	private MarkerOptions mMarkerOptions;
	private LatLng latLng;
	private double lat;
	private double lng;
	private String address;
	private TextView mTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_gaodemap);
		mAQuery=new AQuery(this);
		// These fallback coordinates are used when the intent carries no "lat" or "lng" extra.
		lat=getIntent().getDoubleExtra("lat", 39.959881);
		lng=getIntent().getDoubleExtra("lng", 116.380194);
		// address may be null when no extra was passed; it is only displayed as text.
		address=getIntent().getStringExtra("address");
		((AQuery)mAQuery.id(R.id.title)).text(R.string.map);
		((AQuery)mAQuery.id(R.id.back_image).visibility(View.VISIBLE)).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		latLng=new LatLng(lat, lng);
		mTextView=(TextView) findViewById(R.id.gaodemap_adress);
		mTextView.setText(address);
		mMapView=(MapView) findViewById(R.id.gaodemap_mapview);
		// The map view's onCreate must run before getMap so the map is ready for the marker and
		// camera calls below.
		mMapView.onCreate(savedInstanceState);
		mAMap=mMapView.getMap();
		mMarkerOptions=new MarkerOptions();
		mMarkerOptions.position(latLng);
		mMarkerOptions.draggable(false);
		BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.map_point);
		mMarkerOptions.icon(bitmapDescriptor);
		mAMap.addMarker(mMarkerOptions);
		CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(latLng, 16);
		// moveCamera applies the position at once, without animating.
		mAMap.moveCamera(cameraUpdate);
		mAMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition position) {
			}
			
			@Override
			public void onCameraChangeFinish(CameraPosition position) {
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback is passed on to the map view so it resumes, pauses and releases
		// its resources together with the activity.
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the map view's state so that onCreate can pass it back after the activity is
		// recreated.
		mMapView.onSaveInstanceState(outState);
	}
	
	
}
