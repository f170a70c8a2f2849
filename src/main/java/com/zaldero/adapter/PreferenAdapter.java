/*
 * Builds one row view for each map in the list, using the listview_preferen layout. Each row shows
 * an image loaded by URL, a name, an HTML description and a start-to-end time range. Each call to
 * getView also posts message 2 to the caller's handler. Tapping a row's button sends an HTTP GET
 * whose URL includes that row's id, using the shared cookie store. The result text goes as message
 * 1 to myHandler, which shows it in a toast on the thread that built the adapter.
 * GetRoundedCornerBitmap is an unrelated static helper that clips a bitmap to rounded corners.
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
 * The list is kept by reference and also passed to the base class, so count and row contents
 * follow the caller's list.
 */
public class PreferenAdapter extends LinearLayoutBaseAdapter{
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    /**
     * Receives a what = 2 message from every getView call.
     */
    private Handler handler;
    private Typeface typeFace;
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    DisplayImageOptions options;
    /**
     * A single HttpUtils per adapter, reconfigured before each request in displayUserInfo.
     */
    HttpUtils http = new HttpUtils();
  	public PreferenAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
  	   super(context,data);
      this.context = context;
      this.data = data;
      this.layoutInflater = LayoutInflater.from(context);
      this.handler = handler;
      // Read once from assets and shared by all rows; createFromAsset throws when the font file is
      // absent.
      typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/simhei.ttf"); //拿到字库
      options = Options.getListOptions();
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // Gives back the position, not the map stored at it.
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
        // The first and last characters of the stored value are removed before the URL is built;
        // for example, a 6-character value keeps its 4 middle ones. A null value, or one shorter
        // than two characters, throws.
        String imgUrl = Const.getServerImgCode(imageName.substring(1, (imageName.length()-1)));//imageloader
        imageLoader.displayImage(imgUrl, zujian.image1, options); 
         
        zujian.tv1.setText((String) data.get(position).get("name"));
        // The description is parsed as HTML, so markup shows as styled text.
        zujian.tv2.setText(Html.fromHtml((String) data.get(position).get("description")));
        // Either time may be a Long, an Integer or a numeric String; a missing key ends in
        // NumberFormatException. The result is start, CRLF, 至, CRLF, end.
        zujian.tv3.setText(converDate(Long.valueOf(String.valueOf(data.get(position).get("startTime")))) + "\r\n" + "至" + "\r\n" + converDate(Long.valueOf(String.valueOf(data.get(position).get("endTime")))));
        zujian.btn1.setTag(position);
        zujian.btn1.setOnClickListener(myListener);
        // One empty what = 2 message is sent per row built, with no position attached.
        handler.obtainMessage(2).sendToTarget();
        Log.i("MyAdspter", "getView");
        return convertView;
    }
     
    /**
     * The value is read as epoch milliseconds and formatted in the default time zone; for example,
     * 0 gives 1970/01/01 00:00:00 under UTC.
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
      * Captures the position when the row is built; the row's id must be an Integer or the cast in
      * onClick throws.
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
				// A reply containing success shows a fixed confirmation toast; any other reply or
				// error text is shown verbatim.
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
	private void displayUserInfo(final int preferenId){//优惠ID
    	http.configCookieStore(Const.cookieStore);
    	// Sets a 10 000 ms cache expiry (1000 * 10) on this instance.
    	http.configCurrentHttpCacheExpiry(1000*10); 
		// The row's id is turned into a string and passed to Const.getReceive_Preferential to
		// build the request URL.
		http.send(HttpRequest.HttpMethod.GET, Const.getReceive_Preferential(String.valueOf(preferenId)),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myHandler.obtainMessage(1,responseInfo.result).sendToTarget();	
						// The result is toasted and then stored as PreferenAdapter.txt under
						// Global.SAVE_PATH_NEWSLIST.
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,"PreferenAdapter.txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						if(!FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+ "/"+ "PreferenAdapter"+ ".txt").equals("")){
							myHandler.obtainMessage(1,errorMsg).sendToTarget();	
						}
					}
				});
    }
    
    
    
    /**
     * Paints an opaque rounded-rectangle mask and then draws the input with SRC_IN, so only pixels
     * inside the 14-pixel-radius corners survive.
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
	             final float roundPx = 14;
	 
	             paint.setAntiAlias(true);
	             // Starts the output fully transparent so that the clipped corners stay
	             // see-through.
	             canvas.drawARGB(0, 0, 0, 0);
	             paint.setColor(color);
	 
	             canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	 
	             paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	             final Rect src = new Rect(0, 0, bitmap.getWidth(),
	                     bitmap.getHeight());
	 
	             canvas.drawBitmap(bitmap, src, rect, paint);
	         } catch (Exception e) {
	     	 	// Any exception, for example from a zero-sized or null bitmap, makes the method
	     	 	// return the input unchanged.
	     	 	output = bitmap;
	         }
	         return output;
	 	} 
}
