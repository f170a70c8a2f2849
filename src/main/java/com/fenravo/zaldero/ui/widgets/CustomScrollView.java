package com.fenravo.zaldero.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose header image grows while the view is pulled down past its top, and springs
 * back to its height when let go.
 */
public class CustomScrollView extends ScrollView {

	private ImageView mImageView;
	private int mImageHeight;
	private float mStartY = -1;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					// The first move at the top marks where the pull starts.
					if (mStartY < 0) {
						mStartY = ev.getY();
						mImageHeight = mImageView.getHeight();
					}
					float dy = ev.getY() - mStartY;
					if (dy > 0) {
						setImageHeight(mImageHeight + (int) (dy / 2));
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					mStartY = -1;
					ValueAnimator animator = ValueAnimator.ofInt(mImageView.getHeight(), mImageHeight);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setImageHeight((Integer) animation.getAnimatedValue());
						}
					});
					animator.setDuration(300).start();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.height = height;
		mImageView.setLayoutParams(params);
	}
}
