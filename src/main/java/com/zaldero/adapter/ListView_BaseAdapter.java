/*
 * Fills a standard ListView with order rows taken from a list of maps keyed by field name. getView
 * reuses recycled rows through ViewHolder, loads the product thumbnail with the shared image
 * loader and fills the text views. getState sets the status text, its color and at most one of
 * three status icons, and converDate formats the booking time.
 */
package com.zaldero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ListView_BaseAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LayoutInflater layoutInflater;
	
	private List<Map<String, Object>> data;
	private Context context;
	
	private Handler handler;
	
	
	private Typeface typeFace;// 字体

	DisplayImageOptions options;
	
	
	public ListView_BaseAdapter(Context context,
			List<Map<String, Object>> data, Handler handler) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/simhei.ttf");
		
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the linear-layout adapters, returns the map at that position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vhl;
		// A null convertView means there is no recycled row, so the views are inflated and cached
		// once in a ViewHolder. Otherwise the cached holder is reused, which means everything set
		// below must be set again for each position.
		if (convertView == null) {
			vhl = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.listview_order, null);
			vhl.tv1 = (TextView) convertView.findViewById(R.id.textView1);
			vhl.tv2 = (TextView) convertView.findViewById(R.id.textView2);
			vhl.tv3 = (TextView) convertView.findViewById(R.id.textView3);
			vhl.tv4 = (TextView) convertView.findViewById(R.id.textView4);
			vhl.tv5 = (TextView) convertView.findViewById(R.id.textView5);
			
			
			vhl.tv1.setTypeface(typeFace);
			vhl.tv2.setTypeface(typeFace);
			vhl.tv3.setTypeface(typeFace);
			vhl.tv4.setTypeface(typeFace);
			vhl.tv5.setTypeface(typeFace);
			

			vhl.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
			vhl.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
			vhl.img4 = (ImageView) convertView.findViewById(R.id.imageView4);
			vhl.img5 = (ImageView) convertView.findViewById(R.id.imageView5);
			convertView.setTag(vhl);
		}else{
			vhl = (ViewHolder) convertView.getTag();
		}
		
		// products_litimg must be a non-null string of at least two characters, because its first
		// and last characters are cut off. For example, [a.jpg] becomes a.jpg before
		// Const.getServerImgCode turns it into the URL.
		String imageName = (String) data.get(position).get("products_litimg");

		// 去掉首尾字符后取图片地址
		String imgUrl = Const.getServerImgCode(imageName.substring(1,
				imageName.length() - 1));
		
		// Only img2 shows the product picture; img3 to img5 are status icons set by getState.
		imageLoader.displayImage(imgUrl,vhl.img2,options);
		
		vhl.tv1.setText((String) data.get(position).get("name"));
		// getState sets tv2's text and color itself as well. state must be a non-null Integer, or
		// unboxing throws.
		vhl.tv2.setText(getState((Integer) data.get(position).get("state"),vhl));
		// tv3 shows the same name field as tv1.
		vhl.tv3.setText((String) data.get(position).get("name"));
		vhl.tv4.setText((String) data.get(position).get("products_discountPrice"));
		// buildTime goes through String.valueOf, so a Long, an Integer or a numeric string all
		// parse. It is read as milliseconds since the epoch.
		vhl.tv5.setText("预约时间："+converDate(Long.valueOf(String.valueOf(data.get(position).get("buildTime")))));
		
		Log.i("MyAdspter", "getView");
		
		return convertView;
	}
	
	public final class ViewHolder {
		public TextView tv1,tv2,tv3,tv4,tv5;
		public ImageView img2, img3, img4, img5;
	}
	@SuppressLint("SimpleDateFormat")
	private String converDate(long DateTime) {
		// A new formatter is made on each call and uses the device's default time zone; a value of
		// 0 formats as 1970/01/01 00:00:00 in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date date = new Date(DateTime);
		return sdf.format(date);
	}
	String timeHead;
	/**
	 * Kept as a field, so a state outside 0 to 3 returns the label left by the previous call, and
	 * tv2 keeps its earlier color.
	 */
	String returnState = "";
	
	/**
	 * Maps an order state to its label and color and shows at most one icon: state 1 shows img4, 2
	 * shows img5, 3 shows img3, and 0 shows none.
	 */
	private String getState(int state,ViewHolder vhl) {
		//复用的行先隐藏上一个订单的状态图标
		vhl.img3.setVisibility(View.GONE);
		vhl.img4.setVisibility(View.GONE);
		vhl.img5.setVisibility(View.GONE);
		switch (state) {
		case 0:
			returnState = "失效";
			vhl.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg_gray));
			vhl.tv2.setText(returnState);
			break;
		case 1:
			returnState = "预约中";
			vhl.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
			vhl.tv2.setText(returnState);
			vhl.img4.setVisibility(View.VISIBLE);
			break;
		case 2:
			returnState = "完成未评价";
			vhl.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
			vhl.tv2.setText(returnState);
			vhl.img5.setVisibility(View.VISIBLE);
			break;
		case 3:
			returnState = "已评价";
			vhl.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
			vhl.tv2.setText(returnState);
			vhl.img3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		return returnState;
	}
}
