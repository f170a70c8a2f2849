/*
 * Builds one photo post row per map of data: the avatar and post image go through the shared
 * ImageLoader with the list display options, and the username, post text and like count go into
 * text views. MyLinearLayoutForListView.setAdapter calls getView once per position and attaches
 * each returned view.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.fenravo.zaldero.utils.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Photo post rows of the discover tab, from parsJsonShaiTuList: avatar, user, image, text, likes.
 */
public class TabShaiTuFmAdapter extends LinearLayoutBaseAdapter {

	/**
	 * This is the same list passed to the base class, so getCount and getItem see the rows that
	 * getView reads.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater layoutInflater;
	DisplayImageOptions options = Options.getListOptions();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public TabShaiTuFmAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	View getView(int position) {
		Holder holder = new Holder();
		// Inflated with no parent, so the XML layout parameters of the row's root are not applied
		// here; the layout that adds the row supplies them.
		View convertView = layoutInflater.inflate(R.layout.listview_shaitu, null);
		holder.ivUser = (RoundImageView) convertView.findViewById(R.id.avatar);
		holder.tv1 = (TextView) convertView.findViewById(R.id.name);
		holder.ivIcon = (ImageView) convertView.findViewById(R.id.news_pic);
		holder.tv2 = (TextView) convertView.findViewById(R.id.tv_intro);
		holder.tv3 = (TextView) convertView.findViewById(R.id.like);
		convertView.setTag(holder);

		Map<String, Object> row = data.get(position);
		// 图片名带引号，去掉首尾字符
		String userImg = (String) row.get("customer_img");
		String showImg = (String) row.get("show_img");
		// The substring keeps characters 1 to length-2: a stored value of length 2 becomes empty,
		// and one shorter than 2 throws StringIndexOutOfBoundsException.
		imageLoader.displayImage(Const.getServerImgCode(userImg.substring(1, userImg.length() - 1)), holder.ivUser, options);
		imageLoader.displayImage(Const.getServerImgCode(showImg.substring(1, showImg.length() - 1)), holder.ivIcon, options);
		holder.tv1.setText((String) row.get("customer_username"));
		holder.tv2.setText((String) row.get("show_content"));
		holder.tv3.setText((String) row.get("show_zansum"));
		return convertView;
	}
}
