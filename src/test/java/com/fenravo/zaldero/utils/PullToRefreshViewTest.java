/*
 * Drives PullToRefreshView with synthetic touch pairs and counts footer-refresh callbacks. It
 * checks that a long upward pull starts one footer refresh, that further pulls are ignored while
 * that refresh runs, and that onFooterRefreshComplete re-arms it.
 */
package com.fenravo.zaldero.utils;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	private int footerCalls;

	/**
	 * Sends only a down and an up event at x 10, with no move events between them; a toY smaller
	 * than fromY makes an upward drag.
	 */
	private void drag(PullToRefreshView view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Paging rests on this: a pull up past the bottom asks once for the next page, until completed. */
	@Test
	public void pullUpAtBottomCallsFooterOnceUntilComplete() {
		PullToRefreshView view = new PullToRefreshView(RuntimeEnvironment.getApplication(), null);
		view.addView(new View(RuntimeEnvironment.getApplication()));
		view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView v) {
				footerCalls++;
			}
		});
		// This 20-pixel drag must stay below the trigger, so the count after the next 300-pixel
		// drag is 1, not 2.
		drag(view, 400, 380);
		drag(view, 400, 100);
		assertEquals(1, footerCalls);
		drag(view, 400, 100);
		assertEquals(1, footerCalls);
		view.onFooterRefreshComplete();
		drag(view, 400, 100);
		assertEquals(2, footerCalls);
	}
}
