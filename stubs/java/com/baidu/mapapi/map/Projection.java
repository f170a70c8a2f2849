// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: screen pixels to LatLng and back.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain linear projection around the map centre, in the map view's pixels. As on Baidu's
 * maps, one pixel is 2^(18 - zoom) Mercator units (metres along the equator).
 */
public class Projection {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
	static final int LEVEL_1PX_1UNIT = 18;
	static final double UNITS_PER_DEGREE = 6378137.0 * Math.PI / 180;

	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double lngPerPx() {
		return Math.pow(2, LEVEL_1PX_1UNIT - status.zoom) / UNITS_PER_DEGREE;
	}

	private double latPerPx() {
		return lngPerPx() * Math.cos(Math.toRadians(status.target.latitude));
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) / lngPerPx()),
				(int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) / latPerPx()));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(status.target.latitude - (point.y - height / 2.0) * latPerPx(),
				status.target.longitude + (point.x - width / 2.0) * lngPerPx());
	}
}
