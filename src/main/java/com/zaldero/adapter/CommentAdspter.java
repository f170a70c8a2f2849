package com.zaldero.adapter;

import android.content.Context;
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
 * Goods comment rows: one per commenter of listContent ("username", "img", "userId"), with the
 * comment of listPerson ("content", "score") that has the same "userId".
 */
public class CommentAdspter extends LinearLayoutBaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> listContent;
	private List<Map<String, Object>> listPerson;
	private Typeface typeFace;
	private Handler handler;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public CommentAdspter(Context context, List<Map<String, Object>> listContent,
			List<Map<String, Object>> listPerson, Handler handler) {
		super(context, listContent);
		this.listContent = listContent;
		this.listPerson = listPerson;
		this.layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
		options = Options.getListOptions();
	}

	@Override
	View getView(int position) {
		View convertView = layoutInflater.inflate(R.layout.listview_b, null);
		ImageView image1 = (ImageView) convertView.findViewById(R.id.ls_image1);
		TextView tv1 = (TextView) convertView.findViewById(R.id.ls_ListTextView1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView2);
		RatingBar rabar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);

		Map<String, Object> person = listContent.get(position);
		tv1.setText((String) person.get("username"));
		Map<String, Object> comment = getComment(position);
		if (comment != null) {
			tv2.setText((String) comment.get("content"));
			rabar.setRating(Float.parseFloat(String.valueOf(comment.get("score"))));
		}

		// Drops the quote at each end of the stored name.
		String imageName = (String) person.get("img");
		imageLoader.displayImage(Const.getServerImgCode(imageName.substring(1, imageName.length() - 1)), image1, options);

		// Posts what 2 to the handler once the row is built.
		handler.obtainMessage(2).sendToTarget();
		return convertView;
	}

	/**
	 * The comment of this row's user: when a user shows in several rows, the n-th of them gets
	 * the user's n-th comment.
	 */
	private Map<String, Object> getComment(int position) {
		String userId = String.valueOf(listContent.get(position).get("userId"));
		int n = 0;
		for (int i = 0; i < position; i++) {
			if (userId.equals(String.valueOf(listContent.get(i).get("userId")))) {
				n++;
			}
		}
		for (Map<String, Object> comment : listPerson) {
			if (userId.equals(String.valueOf(comment.get("userId"))) && n-- == 0) {
				return comment;
			}
		}
		return null;
	}
}
