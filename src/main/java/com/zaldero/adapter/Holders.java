/*
 * Public fields holding one image view and its loading progress bar.
 */
package com.zaldero.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

class Holders {
	//普通图片
	public ImageView ivIcon;
	//加载进度
	public ProgressBar pbLoad;
}
