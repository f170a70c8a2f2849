/*
 * Shows short toasts through the context given at construction, which each instance keeps for its
 * whole lifetime.
 */
package com.zaldero.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	private Context context;

	public ToastTool(Context context) {
		this.context = context;
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
