// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a move of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	/** The status after this move, on a map of width x height pixels. */
	MapStatus apply(MapStatus from, int width, int height) {
		if (bounds != null) {
			LatLng ne = bounds.northeast, sw = bounds.southwest;
			LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
			double degPerPx = Math.max((ne.longitude - sw.longitude) / width,
					(ne.latitude - sw.latitude) / height / Math.cos(Math.toRadians(centre.latitude)));
			double z = Projection.LEVEL_1PX_1UNIT - Math.log(degPerPx * Projection.UNITS_PER_DEGREE) / Math.log(2);
			return new MapStatus(centre, (float) Math.max(Projection.MIN_ZOOM, Math.min(Projection.MAX_ZOOM, z)));
		}
		return new MapStatus(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
	}
}
