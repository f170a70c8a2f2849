// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the map's state, listeners and overlays.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.zaldero.tools.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * The map keeps its status, listeners and overlays as plain Java state and places each overlay as
 * a child view of the MapView, where the real SDK draws them with its native renderer. Unlike the
 * SDK, whose addOverlay returns an Overlay for any OverlayOptions, this one returns a Marker.
 */
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	/** Until moved, the map shows the app's default place at city zoom. */
	private MapStatus status = new MapStatus(Const.currentLatLng, 12);
	private OnMapClickListener mapClickListener;
	private OnMapStatusChangeListener statusListener;
	private OnMapLoadedCallback loadedCallback;
	private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<OnMarkerClickListener>();
	private View infoWindow;
	private final ImageView myLocation;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xff3385ff);
		dot.setSize(24, 24);
		myLocation = new ImageView(mapView.getContext());
		myLocation.setImageDrawable(dot);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	/** As in the SDK since 3.4.0, each listener set is kept and hears every marker click. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListeners.add(listener);
	}

	public Projection getProjection() {
		return new Projection(status, mapView.getWidth(), mapView.getHeight());
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
		}
		status = update.apply(status, mapView.getWidth(), mapView.getHeight());
		mapView.requestLayout();
		if (statusListener != null) {
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	/** Moves at once: this plain map draws no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions work here: polyline or other options fail this cast with a
		// ClassCastException, while the real SDK adds them.
		MarkerOptions o = (MarkerOptions) options;
		ImageView icon = new ImageView(mapView.getContext());
		icon.setImageResource(o.icon.resourceId);
		final Marker marker = new Marker(o.position, icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (OnMarkerClickListener listener : markerClickListeners) {
					listener.onMarkerClick(marker);
				}
			}
		});
		mapView.pin(icon, o.position, 0, 1f);
		return marker;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window.view;
		mapView.pin(infoWindow, window.position, window.yOffset, 1f);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
	}

	/** Removes every overlay and the info window; the location layer stays. */
	public void clear() {
		hideInfoWindow();
		for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
			if (mapView.getChildAt(i) != myLocation) {
				mapView.removeViewAt(i);
			}
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		showMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		showMyLocation();
	}

	private void showMyLocation() {
		mapView.removeView(myLocation);
		if (myLocationEnabled && myLocationData != null) {
			mapView.pin(myLocation, new LatLng(myLocationData.latitude, myLocationData.longitude), 0, 0.5f);
		}
	}

	void loaded() {
		if (loadedCallback != null) {
			loadedCallback.onMapLoaded();
		}
	}

	void clicked(Point point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(point));
		}
	}
}
