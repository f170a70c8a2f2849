/*
 * Builds one row view for each map in the list, using the listview_preferen layout with its
 * noButtonLayout view set to GONE. Each row shows an image loaded by URL, a name, an HTML
 * description and a start-to-end time range. Each call to getView also posts message 2 to the
 * caller's handler. A click on a row's button sends an HTTP GET that carries the shared cookie
 * store. Its response or error text is posted as message 1 to myHandler, which shows it in a toast
 * on the thread that created the adapter. GetRoundedCornerBitmap is a separate static helper that
 * clips a bitmap to rounded corners.
 */
package com.zaldero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The same list reference is handed to the base class and kept here, so getCount and getView
 * always read the caller's current contents.
 */
public class MyPreferenAdapter extends LinearLayoutBaseAdapter{
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    /**
     * Handler supplied by the caller; getView posts an empty message with what = 2 to it on every
     * call.
     */
    private Handler handler;
    private Typeface typeFace;
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    DisplayImageOptions options;
    /**
     * One HttpUtils instance per adapter; displayUserInfo sets its cache expiry and cookie store
     * again before each request.
     */
    HttpUtils http = new HttpUtils();
  	public MyPreferenAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
  	   super(context,data);
      this.context = context;
      this.data = data;
      this.layoutInflater = LayoutInflater.from(context);
      this.handler = handler;
      // Loaded once per adapter and applied to the three text views and the button of every row;
      // createFromAsset throws if the font asset is missing.
      typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/simhei.ttf"); //拿到字库
      options = Options.getListOptions();
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row's map, so callers must index data
        // themselves.
        return position;
    }
    @Override
    View getView(final int position){
        Log.i("New List", String.valueOf(position));
        View convertView = null;
        Zujian zujian = null;
        MyListener myListener = null;
        if (convertView == null) {
            zujian = new Zujian();
            myListener = new MyListener(position);
            convertView = layoutInflater.inflate(R.layout.listview_preferen,null);
            convertView.findViewById(R.id.noButtonLayout).setVisibility(View.GONE);
             
            zujian.image1 = (ImageView)convertView.findViewById(R.id.ls_image1);
            zujian.tv1 = (TextView)convertView.findViewById(R.id.textView1);
            zujian.tv2 = (TextView)convertView.findViewById(R.id.textView2);
            zujian.tv3 = (TextView)convertView.findViewById(R.id.textView3);
            zujian.btn1 = (Button)convertView.findViewById(R.id.preferen_button);
            
            zujian.tv1.setTypeface(typeFace);
            zujian.tv2.setTypeface(typeFace);
            zujian.tv3.setTypeface(typeFace);
            zujian.btn1.setTypeface(typeFace);
             
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        String imageName = (String) data.get(position).get("img");
        // The stored value has its first and last characters dropped before Const.getServerImgCode
        // builds the URL. For example, a 9-character value keeps its 7 middle characters. A null
        // value, or one shorter than two characters, throws.
        String imgUrl = Const.getServerImgCode(imageName.substring(1, (imageName.length() - 1)));//imageloader
        imageLoader.displayImage(imgUrl, zujian.image1, options); 
         
        zujian.tv1.setText((String) data.get(position).get("name"));
        zujian.tv2.setText(Html.fromHtml((String) data.get(position).get("description")));
        // String.valueOf followed by Long.valueOf accepts a Long, an Integer or a numeric String;
        // a missing key becomes "null" and throws NumberFormatException. The two dates are
        // separated by CRLF line breaks around 至.
        zujian.tv3.setText(converDate(Long.valueOf(String.valueOf(data.get(position).get("startTime")))) + "\r\n" + "至" + "\r\n" + converDate(Long.valueOf(String.valueOf(data.get(position).get("endTime")))));
        // The tag records the position, but the click handler uses the position captured in
        // MyListener.
        zujian.btn1.setTag(position);
        zujian.btn1.setOnClickListener(myListener);
        handler.obtainMessage(2).sendToTarget();
        Log.i("MyAdspter", "getView");
        return convertView;
    }
     
    /**
     * Treats the value as milliseconds since the epoch and formats it in the device's default time
     * zone; for example, 0 gives 1970/01/01 00:00:00 when that zone is UTC.
     */
    private String converDate(long DateTime){
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

      Date date=new Date(DateTime);

      return sdf.format(date);
    }
    
    public final class Zujian {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public ImageView image1;
        public Button btn1;
    }
    

    
     /**
      * Keeps the row position from creation; on click it reads that row's id, which must be stored
      * as an Integer or the cast throws.
      */
     private class MyListener implements View.OnClickListener{
         int mPosition;
         public MyListener(int inPosition){
             mPosition = inPosition;
         }
         @Override
         public void onClick(View v) {
       	  displayUserInfo((Integer) data.get(mPosition).get("id"));
         }
        
     }
    @SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String getMsg = (String) msg.obj;
				// Any text containing the substring success shows a fixed confirmation toast; any
				// other text, including error messages, is shown as it stands.
				if(getMsg.contains("success"))
				{
					Toast.makeText(context, "领取成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText( context , getMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
    	
    };
    @SuppressWarnings("deprecation")
	private void displayUserInfo( final int preferenId){//优惠ID
    	// 1000 * 10 = 10 000 ms cache expiry for this HttpUtils instance's GET responses.
    	http.configCurrentHttpCacheExpiry(1000*10); 
    	// Uses the cookie store held in Const, so this request carries the cookies kept there.
    	http.configCookieStore(Const.cookieStore);
		// The URL comes from Const.getLoginAfterPersonMsg() alone.
		http.send(HttpRequest.HttpMethod.GET, Const.getLoginAfterPersonMsg(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is toasted first and then saved to MyPreferenAdapter.txt
						// under Global.SAVE_PATH_NEWSLIST.
						myHandler.obtainMessage(1,responseInfo.result).sendToTarget();	
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,"MyPreferenAdapter.txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// The error text is toasted only when the saved file
						// SAVE_PATH_NEWSLIST/MyPreferenAdapter.txt reads back as non-empty, such
						// as after an earlier success stored a non-empty response.
						if(!FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"MyPreferenAdapter"+".txt").equals("")){
							myHandler.obtainMessage(1,errorMsg).sendToTarget();	
						}
					}
				});
    }
    
    
    
    /**
     * Draws an opaque rounded rectangle the size of the input as a mask, then paints the input
     * through it, so the four corners come out transparent.
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
	 	Bitmap output = null;
	     	try {
	             output = Bitmap.createBitmap(bitmap.getWidth() ,
	                     bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	             Canvas canvas = new Canvas(output);
	 
	             final int color = 0xff000000;
	             final Paint paint = new Paint();
	             final Rect rect = new Rect(0, 0, bitmap.getWidth(),
	                     bitmap.getHeight());
	             final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
	                     bitmap.getHeight()));
	             // The radius is 14 pixels of the bitmap whatever the bitmap's size.
	             final float roundPx = 14;
	 
	             paint.setAntiAlias(true);
	             // Clears the new bitmap to fully transparent so that areas outside the mask stay
	             // empty.
	             canvas.drawARGB(0, 0, 0, 0);
	             paint.setColor(color);
	 
	             canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	 
	             // SRC_IN keeps source pixels only where the mask drawn before it is opaque.
	             paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	             final Rect src = new Rect(0, 0, bitmap.getWidth(),
	                     bitmap.getHeight());
	 
	             canvas.drawBitmap(bitmap, src, rect, paint);
	         } catch (Exception e) {
	     	 	output = bitmap;
	         }
	         return output;
	 	} 
}
