/*
 * Builds one row view per entry of a list of maps, showing an image, several texts, a distance, a
 * rating, two prices and a button that opens preferenActivity for that entry. getView inflates
 * listview_tabafm, keeps its widgets in a ZJ holder, fills them from the map at that position,
 * loads the image through the shared ImageLoader, and posts message 2 to the Handler given to the
 * constructor. Each row gets its own MyListener, which remembers the row's position and reads the
 * map's "id" when the button is clicked. GetRoundedCornerBitmap, getImageBitmap and
 * DownImgAsyncTask form a separate path that downloads a bitmap off the UI thread and shows it
 * with rounded corners in a holder's image1.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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
import com.zaldero.activity.preferenActivity;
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

public class TabEFmAdapter extends LinearLayoutBaseAdapter {

    /**
     * One map per row, read by position in getView and again later in MyListener.onClick, so the
     * list must still hold that position when a button is clicked or get throws
     * IndexOutOfBoundsException.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Created once from the asset fonts/simhei.ttf and applied to every text view and the button
     * of each row.
     */
    private Typeface typeFace;

    /**
     * Comes from Options.getListOptions and is passed to every displayImage call.
     */
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TabEFmAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
        super(context, data);
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.handler = handler;
        options = Options.getListOptions();
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
    }

    public int getCount() {
        return data.size();// 返回数组的长度
    }

    /**
     * Returns the position itself boxed as an Integer, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    private Handler handler;

    /**
     * Draws an opaque black rounded rectangle with a 14 px corner radius on a transparent
     * ARGB_8888 bitmap of the same size, then draws the source over it in SRC_IN mode so only the
     * pixels inside the rounded shape remain.
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()));
            final float roundPx = 14;
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so the corners outside the rounded
            // rectangle stay transparent after compositing.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN the source is kept only where the destination is already opaque, which
            // clips the image to the black rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap
                    .getHeight());
            canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
            output = bitmap;
        }
        return output;
    }

    @Override
    View getView(int position) {
        MyListener myListener = null;
        ZJ zujian = null;
        View convertView = null;
        Log.i("New List", String.valueOf(position));
        if (convertView == null) {
            zujian = new ZJ();
            myListener = new MyListener(position);
            // 获得容器
            convertView = layoutInflater.inflate(R.layout.listview_tabafm, null);
            zujian.image1 = (ImageView) convertView.findViewById(R.id.ls_image1);

            zujian.image_title_1 = (ImageView) convertView.findViewById(R.id.imageView1_1);
            zujian.image_title_2 = (ImageView) convertView.findViewById(R.id.imageView1_2);
            zujian.image_title_3 = (ImageView) convertView.findViewById(R.id.imageView1_3);

            System.out.println(position);
            // Row 0 shows title images 1 and 2, and row 1 shows title images 1 and 3; any other
            // row keeps whatever visibility the layout gives them.
            if (position == 0) {
                zujian.image_title_1.setVisibility(View.VISIBLE);
                zujian.image_title_2.setVisibility(View.VISIBLE);
            }
            if (position == 1) {
                zujian.image_title_1.setVisibility(View.VISIBLE);
                zujian.image_title_3.setVisibility(View.VISIBLE);
            }

            zujian.tv1 = (TextView) convertView.findViewById(R.id.ls_ListTextView1);
            zujian.tv2 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView2);
            zujian.tv3 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView3);
            zujian.tv4 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView4);
            zujian.tv5 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView5);
            zujian.tv6 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView6);
            zujian.tv7 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView7);
            zujian.rabar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
            zujian.btn1 = (Button) convertView.findViewById(R.id.preferen_button1);

            zujian.tv1.setTypeface(typeFace);
            zujian.tv2.setTypeface(typeFace);
            zujian.tv3.setTypeface(typeFace);
            zujian.tv4.setTypeface(typeFace);
            zujian.tv5.setTypeface(typeFace);
            zujian.tv6.setTypeface(typeFace);
            zujian.tv7.setTypeface(typeFace);
            zujian.btn1.setTypeface(typeFace);

            convertView.setTag(zujian);
        } else {
            zujian = (ZJ) convertView.getTag();
        }

        // Drops the first and last character of "litimg" before Const.getServerImgCode turns the
        // rest into the URL to load; a value shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        String imageName =(String)data.get(position).get("litimg");
        String imgUrl = imageName.substring(1, imageName.length()-1);
        imgUrl = Const.getServerImgCode(imgUrl);

        imageLoader.displayImage(imgUrl, zujian.image1, options);
        zujian.tv1.setText((String) data.get(position).get("title"));// 将文字显示在textView
        zujian.tv2.setText((String) data.get(position).get("hot_name"));
        zujian.tv3.setText((String) data.get(position).get("address"));
        // Parses the distance as whole metres: a value with four or more characters is divided by
        // 1000 with truncation, so "2750" shows "2km", while "850" shows "850m". Any text that is
        // not an integer makes Integer.valueOf throw.
        String distance = (String) data.get(position).get("distance");
        if (distance.length()>=4)  {
            int km = (Integer.valueOf(distance)/1000);
            distance = String.valueOf(km);
            zujian.tv4.setText(distance + "km");
        }else{
            zujian.tv4.setText(distance + "m");
        }

        // "evaluate" holds an Integer, so a rating of 4 is shown as "4.0" and also drives the
        // RatingBar below.
        zujian.tv5.setText(String.valueOf(data.get(position).get("evaluate")) + ".0");
        zujian.tv6.setText((String) data.get(position).get("hot_price"));
        zujian.tv7.setText((String) data.get(position).get("hot_discountPrice"));
        // Adds the strike-through flag to tv6's paint and keeps its existing flags, so the
        // original price shows crossed out next to the discount price in tv7.
        zujian.tv6.getPaint().setFlags(zujian.tv6.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        zujian.rabar.setRating((Integer) data.get(position).get("evaluate"));

        // The tag records the position, but the click itself is handled by MyListener, which uses
        // the position it was built with.
        zujian.btn1.setTag(position);
        zujian.btn1.setOnClickListener(myListener);

        // Sends a message with what = 2 to the caller's handler once for every row that is built.
        handler.obtainMessage(2).sendToTarget();
        Log.i("MyAdspter", "getView");


        return convertView;
    }

    /**
     * Opens an HttpURLConnection and decodes the response into a bitmap. On MalformedURLException
     * or IOException it prints the stack trace and returns null, and BitmapFactory also returns
     * null for data it cannot decode.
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
            InputStream is = conn.getInputStream();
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
     * Runs getImageBitmap on a background thread and, back on the UI thread, puts the rounded
     * result into the holder's image1. The URL is passed as the first parameter to execute.
     */
    class DownImgAsyncTask extends AsyncTask<String, Void, Bitmap> {

        private ZJ zujian = null;

        public DownImgAsyncTask(ZJ holder) {
            this.zujian = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            return getImageBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A failed download leaves image1 as it was.
            if (result != null) {
                zujian.image1.setImageBitmap(GetRoundedCornerBitmap(result));
                System.out.println("EEEEEEEEE加载图片");
            }

        }

    }


    public final class Zujian {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public TextView tv6;
        public TextView tv7;
        public TextView tv8;
        public TextView tv9;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public RatingBar rabar;


    }


    /**
     * Holds the widgets of one row and is stored as the row view's tag.
     */
    public final class ZJ {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public TextView tv6;
        public TextView tv7;
        public TextView tv8;
        public TextView tv9;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image_title_1;
        public ImageView image_title_2;
        public ImageView image_title_3;
        public RatingBar rabar;
        public Button btn1;
    }

    /**
     * Remembers a row position so the click can open preferenActivity with that row's "id".
     */
    private class MyListener implements View.OnClickListener {

        int mPosition;
        public MyListener(int inPosition) {
            mPosition = inPosition;
        }

        @Override
        public void onClick(View v) {
            Intent startPreferenIntent =
                    new Intent(context, preferenActivity.class);

            // The "id" value must be an Integer; a missing value unboxes null and throws
            // NullPointerException.
            startPreferenIntent.putExtra("shopId", (Integer)data.get(mPosition).get("id"));
            context.startActivity(startPreferenIntent);
        }
    }

}
