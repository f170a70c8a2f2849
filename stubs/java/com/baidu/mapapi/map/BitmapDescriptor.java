// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: a marker's picture.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
