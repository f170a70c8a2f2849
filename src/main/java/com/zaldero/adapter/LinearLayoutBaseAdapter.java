package com.zaldero.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Base of the adapters that MyLinearLayoutForListView shows: one row view per map of the list.
 * getView stays package-private, as every adapter declares it so, which keeps this class from
 * implementing MyLinearLayoutInterface (an interface method is public). The context is the adapters' own.
 */
public abstract class LinearLayoutBaseAdapter {

	private List<Map<String, Object>> list;

	public LinearLayoutBaseAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	abstract View getView(int position);
}
