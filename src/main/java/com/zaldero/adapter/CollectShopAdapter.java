/*
 * Builds one row view per shop map for its LinearLayoutBaseAdapter base. getView inflates the shop
 * layout and fills title, description, address, distance and rating from the map. It also starts a
 * DownImgAsyncTask that downloads the thumbnail and sets it with rounded corners. After each row
 * it posts message 2 to the handler its owner passed in. Tapping a row's button opens
 * preferenActivity with that row's "id" as the shopId extra, which preferenActivity uses to choose
 * which offers to load.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.activity.preferenActivity;
import com.zaldero.tools.Const;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CollectShopAdapter  extends LinearLayoutBaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Log tag holding the class's full name, used when a thumbnail is set.
	 */
	private String tag = getClass().getName();
	/**
	 * Rows as maps. Each needs the Strings "litimg", "title", "about", "address" and "distance"
	 * and the Integers "evaluate" and "id"; any other type makes the casts in getView throw.
	 */
	private List<Map<String, Object>> data;
	private Typeface typeFace;
	private Handler handler;

	public CollectShopAdapter(Context context, List<Map<String, Object>> data,
			Handler handler) {
		super(context,data);

		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.handler = handler;

		// 加载字体 Font
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/simhei.ttf");

	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position itself rather than the row's map.
		return position;
	}

	@Override
	View getView(int position) {

		Log.i("New List", String.valueOf(position));

		// convertView starts null, so every call inflates and tags a new row with a new ZJ holder.
		View convertView = null;

		ZJ zujian = null;
		MyListener myListener = null;

		if (convertView == null) {

			zujian = new ZJ();
			// Each row gets its own listener bound to its position, so the button knows which shop
			// map to read.
			myListener = new MyListener(position);
			convertView = layoutInflater.inflate(R.layout.listview_shop, null);

			// 隐藏掉指定的Buttom
			convertView.findViewById(R.id.noButtonLayout)
					.setVisibility(View.GONE);

			zujian.image1 = (ImageView) convertView
					.findViewById(R.id.ls_image1);

			zujian.tv1 = (TextView) convertView.findViewById(R.id.ls_ListTextView1);
			zujian.tv2 = (TextView) convertView.findViewById(R.id.ls_ListTextView2);
			zujian.tv3 = (TextView) convertView.findViewById(R.id.ls_ListTextView3);
			zujian.tv4 = (TextView) convertView.findViewById(R.id.ls_ListTextView4);

			zujian.tv5 = (TextView) convertView.findViewById(R.id.ls_ListTextView5);
			zujian.rabar = (RatingBar) convertView.findViewById(R.id.ratingBar1);

			zujian.btn1 = (Button) convertView.findViewById(R.id.coupons_button);

			// 修改字体风格 fount
			zujian.tv1.setTypeface(typeFace);
			zujian.tv2.setTypeface(typeFace);
			zujian.tv3.setTypeface(typeFace);
			zujian.tv4.setTypeface(typeFace);
			zujian.tv5.setTypeface(typeFace);
			zujian.btn1.setTypeface(typeFace);
			
			
			


			convertView.setTag(zujian);

		} else {

			zujian = (ZJ) convertView.getTag();
		}
		// 利用端口下载图片
		String imageName = (String) data.get(position).get("litimg");
		// Requires at least two characters, because the first and last are dropped; a 7-character
		// value keeps its middle 5.
		imageName = imageName.substring(1,imageName.length()-1);	//去掉 “"”
		String imgUrl = Const.getServerImgCode(imageName);
		
		// The download runs in the background and writes into this row's holder when it finishes;
		// a failed download leaves the layout's default image.
		new DownImgAsyncTask(zujian).execute(imgUrl);

		zujian.tv1.setText((String) data.get(position).get("title"));
		zujian.tv2.setText((String) data.get(position).get("about"));
		zujian.tv3.setText((String) data.get(position).get("address"));
		String distance = (String)data.get(position).get("distance");
		// Values of four or more digits are shown in whole kilometres, truncated: "2500" becomes
		// 2500 / 1000 = 2, shown as "2km", while "850" stays "850m". Here the string must hold
		// only digits, or Integer.valueOf throws.
		if(distance.length()>=4) //如果大于1公里
		{
			int dis = Integer.valueOf(distance)/1000;
			distance = String.valueOf(dis);
			zujian.tv4.setText(distance+"km");
		}else {
			zujian.tv4.setText(distance+"m");
		}
		
		
		// evaluate is shown as a whole number with ".0" appended (4 becomes "4.0"), and the same
		// Integer sets the rating bar.
		zujian.tv5.setText(String.valueOf(data.get(position).get("evaluate"))
				+ ".0");
		zujian.rabar.setRating((Integer) data.get(position)
				.get("evaluate"));
		
		//设置优惠按钮的tag
		zujian.btn1.setTag(position);
		zujian.btn1.setOnClickListener(myListener);
		
		

		// Posted once per getView call, after the row is fully built, so the owner receives one
		// message per row.
		handler.obtainMessage(2).sendToTarget();

		Log.i("MyAdspter", "getView");
		return convertView;

	}

	public final class Zujian {

		public ImageView image1, image2, image3;
		public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
		public RatingBar rabar;

	}
		
	/**
	 * Holder for one row's views, stored as the row's tag; only image1, tv1 to tv5, btn1 and rabar
	 * are filled.
	 */
	public final class ZJ{

		public ImageView image1, image2, image3;
		public TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
		public Button btn1;
		public RatingBar rabar;
	}

	/**
	 * Clips the bitmap to a rounded rectangle with a 14 px corner radius. A black rounded
	 * rectangle is drawn on a transparent ARGB_8888 canvas of the same size. The source is then
	 * drawn with SRC_IN, so only pixels inside that shape keep their colour and the corners stay
	 * transparent. Any exception, such as from a null input, returns the input unchanged.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap output = null;
		try {

			//最终呆的图片
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Config.ARGB_8888);

			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();

			//Rect显示的区域
			Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			
			Rect dst = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			
			//相对于Rect圆角正方形
			RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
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
	 * Opens a connection and decodes the stream into a bitmap; a malformed URL, an I/O error or
	 * data that BitmapFactory cannot decode all give null.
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
	 * Downloads one thumbnail off the main thread and sets it on the holder it was created with.
	 */
	class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private ZJ zujian = null;

		public DownImgAsyncTask(ZJ zujian) {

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

			// A null download leaves the image view untouched.
			if (result != null) {
				zujian.image1
						.setImageBitmap(GetRoundedCornerBitmap(result));
				Log.i(tag,"加载图片");
			}
		}

	}
	/**
	 * Button listener bound to a row position when it is created.
	 */
	private class MyListener implements OnClickListener{
		int mPosition;
		public MyListener(int inPosition){
			mPosition = inPosition;
		}
		@Override
		public void onClick(View v) {
			
			Intent startPreferenIntent = new Intent(context,preferenActivity.class);
			//不同商店的ID
			startPreferenIntent.putExtra("shopId", (Integer)data.get(mPosition).get("id"));
			context.startActivity(startPreferenIntent);
			
			
			
		}
		
	}


}
