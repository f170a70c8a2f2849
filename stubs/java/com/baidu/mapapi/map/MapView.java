// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the map view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain map: no tiles, only its markers, info window and location dot, each a child view
 * placed at its LatLng through the map's projection. A tap elsewhere is a map click.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				map.loaded();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The real view pauses and frees its renderer in these; this plain view has none. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Adds child so that the point anchorY of its height down from its top sits at position, yOffset lower. */
	void pin(View child, LatLng position, int yOffset, float anchorY) {
		Pin pin = new Pin();
		pin.position = position;
		pin.yOffset = yOffset;
		pin.anchorY = anchorY;
		addView(child, pin);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Projection projection = map.getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Pin pin = (Pin) child.getLayoutParams();
			Point p = projection.toScreenLocation(pin.position);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = p.x - w / 2, y = p.y - Math.round(h * pin.anchorY) + pin.yOffset;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.clicked(new Point((int) event.getX(), (int) event.getY()));
		}
		return true;
	}

	static class Pin extends FrameLayout.LayoutParams {
		LatLng position;
		int yOffset;
		float anchorY;

		Pin() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
