/*
 * Builds one row view per goods map. getView inflates the goods layout and fills name,
 * description, original price with strike-through, discount price and rating. It passes the
 * thumbnail URL to the shared Universal Image Loader instance, using list display options from
 * Options. After each row it posts message 2 to its owner's handler. The class also holds a
 * rounded-corner helper and a manual download task that write into a Zujian holder.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class GoodsAdspter extends LinearLayoutBaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private List<Map<String, Object>> data;
	private Typeface typeFace;
	private Handler handler;


	/**
	 * Process-wide ImageLoader singleton, which downloads, caches and displays each row's image
	 * asynchronously.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;// DisplayImageOption是用于设置图片显示的类

	public GoodsAdspter(Context context, List<Map<String, Object>> data,
			Handler handler) {
		super(context, data);

		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.handler = handler;

		// 加载字体 Font
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/simhei.ttf");
		// Display options come from Options.getListOptions and are shared by every row this
		// adapter builds.
		options = Options.getListOptions();

	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the row's map itself.
		return data.get(position);
	}

	@Override
	View getView(int position) {

		Log.i("New List", String.valueOf(position));

		View convertView = null;

		Zujian zujian = null;

		// convertView starts null, so each call inflates a new row with a new Zujian holder.
		if (convertView == null) {

			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.listview_goods, null);

			// 隐藏掉指定的Buttom
			convertView.findViewById(R.id.noButtonLayout)
					.setVisibility(View.GONE);

			zujian.image1 = (ImageView) convertView
					.findViewById(R.id.ls_image1);

			zujian.tv1 = (TextView) convertView
					.findViewById(R.id.ls_ListTextView1);
			zujian.tv2 = (TextView) convertView
					.findViewById(R.id.fixedFount_ListTextView2);
			zujian.tv3 = (TextView) convertView
					.findViewById(R.id.fixedFount_ListTextView3);
			zujian.tv4 = (TextView) convertView
					.findViewById(R.id.fixedFount_ListTextView4);
			zujian.tv4_1 = (TextView) convertView
					.findViewById(R.id.fixedFount_ListTextView4_1);
			zujian.tv5 = (TextView) convertView
					.findViewById(R.id.fixedFount_ListTextView5);
			zujian.rabar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);

			zujian.btn1 = (Button) convertView
					.findViewById(R.id.preferen_button1);

			// 修改字体风格 fount
			zujian.tv1.setTypeface(typeFace);
			zujian.tv2.setTypeface(typeFace);
			zujian.tv3.setTypeface(typeFace);
			zujian.tv4.setTypeface(typeFace);
			zujian.tv4_1.setTypeface(typeFace);
			zujian.tv5.setTypeface(typeFace);
			zujian.btn1.setTypeface(typeFace);

			convertView.setTag(zujian);

		} else {

			zujian = (Zujian) convertView.getTag();
		}

		String imageName = (String) data.get(position).get("litimg");

		zujian.tv1.setText((String) data.get(position).get("name"));
		zujian.tv2.setText((String) data.get(position).get("about"));
		// price must be a String; it is shown with a yen-sign prefix.
		zujian.tv4.setText("￥" + (String) data.get(position).get("price"));
		// OR-ing the strike-through bit into the existing paint flags keeps the other flags, such
		// as anti-aliasing, and setting it again on the same view changes nothing.
		zujian.tv4.getPaint().setFlags(zujian.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		zujian.tv4_1.setText("￥" + (String) data.get(position).get("discountPrice")); //折扣价
		// evaluate must be an Integer; it is shown as "N.0" and sets the rating bar.
		zujian.tv5.setText(String.valueOf(data.get(position).get("evaluate"))
				+ ".0");
		zujian.rabar.setRating((Integer) data.get(position)
				.get("evaluate"));

		System.out.println(".......");

		// litimg must have at least two characters, because its first and last are dropped before
		// the image URL is built.
		String imgUrl = Const.getServerImgCode(imageName.substring(1,imageName.length()-1));

		// displayImage returns at once, and the loader fills image1 later.
		imageLoader.displayImage(imgUrl, zujian.image1, options);

		// Posted once per row, after all its views are filled.
		handler.obtainMessage(2).sendToTarget();

		return convertView;

	}

	public final class Zujian {

		public ImageView image1, image2, image3;
		public TextView tv1, tv2, tv3, tv4,tv4_1, tv5, tv6, tv7, tv8, tv9;
		public Button btn1;
		public RatingBar rabar;

	}

	/**
	 * Same rounding as in the shop adapter: a black rounded rectangle with a 14 px radius is drawn
	 * on a transparent canvas, and the source is drawn with SRC_IN so only the inside keeps its
	 * colour. On any exception the input is returned.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap output = null;
		try {

			// 最终呆的图片
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Config.ARGB_8888);

			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();

			// Rect显示的区域
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			// 相对于Rect圆角正方形
			RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight()));
			float roundPx = 14;
			paint.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			canvas.drawBitmap(bitmap, src, dst, paint);

		} catch (Exception e) {

			output = bitmap;
		}
		return output;
	}

	/**
	 * Returns null for a malformed URL, an I/O failure or data that cannot be decoded.
	 */
	private Bitmap getImageBitmap(String url) {

		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流

			// 将InputStream转换成Bitmap
			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Fetches a bitmap in the background and sets it, rounded, on image1 of the holder passed in.
	 */
	class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private Zujian zujian = null;

		public DownImgAsyncTask(Zujian zujian) {

			this.zujian = zujian;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... arg0) {

			return getImageBitmap(arg0[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// A null result leaves the view as it was.
			if (result != null) {
				zujian.image1.setImageBitmap(GetRoundedCornerBitmap(result));

				System.out.println("加载图片");
			}
		}

	}

}
