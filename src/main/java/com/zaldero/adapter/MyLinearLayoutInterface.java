/*
 * Contract for adapters that supply a row count, an item and each row's view by position.
 */
package com.zaldero.adapter;

import android.view.View;

public interface MyLinearLayoutInterface {
	public int getCount();
	public Object getItem(int position);
	View getView(int position);
}
