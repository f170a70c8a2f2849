// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Drawn as its icon's child view of the MapView; a click on it goes to the map's marker listener. */
public final class Marker {
	private final LatLng position;
	private final View view;
	private Bundle extraInfo;

	Marker(LatLng position, View view) {
		this.position = position;
		this.view = view;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (view.getParent() != null) {
			((MapView) view.getParent()).removeView(view);
		}
	}
}
