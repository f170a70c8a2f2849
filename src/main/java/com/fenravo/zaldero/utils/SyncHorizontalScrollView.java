package com.fenravo.zaldero.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The tab strip's scroll view: the left and right arrows show while there is more to scroll that way.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(RelativeLayout rl_nav, ImageView leftImage, ImageView rightImage, Activity context) {
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	/**
	 * INVISIBLE rather than GONE, so that showing an arrow asks for no new layout.
	 */
	private void showArrows() {
		if (leftImage != null) {
			leftImage.setVisibility(canScrollHorizontally(-1) ? VISIBLE : INVISIBLE);
			rightImage.setVisibility(canScrollHorizontally(1) ? VISIBLE : INVISIBLE);
		}
	}
}
