package com.fenravo.zaldero.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a scrolling content view as its first child. A drag down while the content is at its top
 * calls the header listener; a drag up while it is at its bottom calls the footer listener, and
 * further drags up are ignored until onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private boolean mFooterLoading = false;
	private float mDownY;
	private int mPullDistance;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = (int) (50 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			View content = getChildAt(0);
			if (dy > mPullDistance && !content.canScrollVertically(-1)) {
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (dy < -mPullDistance && !content.canScrollVertically(1) && !mFooterLoading) {
				if (mOnFooterRefreshListener != null) {
					mFooterLoading = true;
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onFooterRefreshComplete() {
		mFooterLoading = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
