/*
 * Builds one offer row per map of data for MyLinearLayoutForListView. Each row shows the name,
 * description, both prices, the score as text and as stars, and a thumbnail loaded through the
 * shared ImageLoader. After each row it posts a message to the handler passed in by the screen.
 * The SimHei font is read from assets once in the constructor and applied to all five text views
 * of every row.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Time-limited offer rows, with the original price struck through next to the discount price.
 */
public class TimePreferentialAdapter extends LinearLayoutBaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> data;
	private Typeface typeFace;
	private Handler handler;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public TimePreferentialAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
		super(context, data);
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
		options = Options.getListOptions();
	}

	/**
	 * Reads "litimg", "name", "about", "price", "discountPrice" and "evaluate" (an Integer).
	 */
	@Override
	View getView(int position) {
		View convertView = layoutInflater.inflate(R.layout.listview_time_preferential, null);
		ImageView image1 = (ImageView) convertView.findViewById(R.id.ls_image1);
		TextView tv1 = (TextView) convertView.findViewById(R.id.ls_ListTextView1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView2);
		TextView tv4 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView4);
		TextView tv4_1 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView4_1);
		TextView tv5 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView5);
		RatingBar rabar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv4.setTypeface(typeFace);
		tv4_1.setTypeface(typeFace);
		tv5.setTypeface(typeFace);

		Map<String, Object> map = data.get(position);
		tv1.setText((String) map.get("name"));
		tv2.setText((String) map.get("about"));
		// String concatenation prints the stored value as it is, so a Double 12.5 shows as ￥12.5.
		tv4.setText("￥" + map.get("price"));
		// ORs the strike-through bit into the existing paint flags so the other flags stay set.
		tv4.getPaint().setFlags(tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv4_1.setText("￥" + map.get("discountPrice"));
		// Appends ".0" to the integer score, so an evaluate of 4 shows as 4.0.
		tv5.setText(map.get("evaluate") + ".0");
		// evaluate must be an Integer in the map, or the cast throws ClassCastException; the int
		// is then widened to float for the stars.
		rabar.setRating((Integer) map.get("evaluate"));

		// Drops the quote at each end of the stored name.
		String imageName = (String) map.get("litimg");
		imageLoader.displayImage(Const.getServerImgCode(imageName.substring(1, imageName.length() - 1)), image1, options);

		// Posts what 2 to the handler once the row is built.
		handler.obtainMessage(2).sendToTarget();
		return convertView;
	}
}
