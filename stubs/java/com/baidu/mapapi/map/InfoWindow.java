// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a popup view pinned to a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	/** The view's bottom centre sits at position, moved yOffset pixels down. */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
