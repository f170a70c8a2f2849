package com.zaldero.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that holds one child per row of its adapter and reports a tapped row.
 */
public class MyLinearLayoutForListView extends LinearLayout {

	private OnItemClickListener onItemClickListener;

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the shown rows with the adapter's rows.
	 */
	public void setAdapter(final LinearLayoutBaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at tap time, since screens may set the listener after the rows.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
					}
				}
			});
			addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClicked(View v, Object obj, int position);
	}
}
