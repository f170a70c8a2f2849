/*
 * Plain holder of public view fields for one row: a round avatar, a plain image, a loading
 * progress bar, five text views and a layout container.
 */
package com.zaldero.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravo.zaldero.utils.RoundImageView;

class Holder {
	//圆形头像
	public RoundImageView ivUser;
	//普通图片
	public ImageView ivIcon;
	//加载进度
	public ProgressBar pbLoad;
	//相关文字
	public TextView tv1,tv2,tv3,tv4,tv5;
	public RelativeLayout relative_pubuliu;
}
