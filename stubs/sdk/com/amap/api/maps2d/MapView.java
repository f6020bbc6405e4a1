/*
 * Stand-in for the AMap 2D map SDK class com.amap.api.maps2d.MapView (not served by any registry):
 * a view usable from a layout. It loads no map tiles; it draws a plain background and the markers
 * of its AMap, placed around the camera centre by the Web Mercator projection at the camera zoom.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	// There are no tiles to load or stop, so resume, pause and save have nothing to do.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.markers.clear();
		icons.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
		double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.camera.zoom);
		double[] centre = project(map.camera.target, scale);
		for (Marker marker : map.markers) {
			if (marker.getPosition() == null) {
				continue;
			}
			double[] p = project(marker.getPosition(), scale);
			float x = (float) (getWidth() / 2f + p[0] - centre[0]);
			float y = (float) (getHeight() / 2f + p[1] - centre[1]);
			Bitmap icon = null;
			if (marker.getIcon() != null) {
				int id = marker.getIcon().getResourceId();
				if (!icons.containsKey(id)) {
					icons.put(id, BitmapFactory.decodeResource(getResources(), id));
				}
				icon = icons.get(id);
			}
			if (icon != null) {
				// The icon's bottom centre stands on the point.
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	/** Web Mercator pixel coordinates of a point for a world of scale x scale pixels. */
	private static double[] project(LatLng latLng, double scale) {
		double x = (latLng.longitude + 180) / 360 * scale;
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
		return new double[] {x, y};
	}
}
