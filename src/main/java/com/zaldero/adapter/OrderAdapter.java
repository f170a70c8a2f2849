/*
 * Builds one row view for each map in the list, using the listview_order layout. Each row shows a
 * thumbnail loaded by URL from products_litimg, the name in two places, a status label, the
 * discount price and a formatted build time. getView reads each row's map directly. getState turns
 * the integer state into a label, sets the label's color, and keeps the last label in a field that
 * all rows share.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class OrderAdapter extends LinearLayoutBaseAdapter{
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private Handler handler;
    private Typeface typeFace;
    protected ImageLoader imageLoader = ImageLoader.getInstance(); 
    DisplayImageOptions options;
    /**
     * Holds the label from the latest getState call. Every row shares it, so a state outside 0 to
     * 3 reuses the previous label, or the empty string if no earlier call has set one.
     */
    String returnState="";
    String timeHead;
  	public OrderAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
  	   super(context,data);
      this.context = context;
      this.data = data;
      this.layoutInflater = LayoutInflater.from(context);
      this.handler = handler;
      typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/simhei.ttf");//拿到字库
      options = Options.getListOptions();
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }
    @Override
    View getView(int position){
        Log.i("New List", String.valueOf(position));
        View convertView = null;
        Zujian zujian = null;
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.listview_order,null);
            zujian.tv1 = (TextView)convertView.findViewById(R.id.textView1);
            zujian.tv2 = (TextView)convertView.findViewById(R.id.textView2);
            zujian.tv3 = (TextView)convertView.findViewById(R.id.textView3);
            zujian.tv4 = (TextView)convertView.findViewById(R.id.textView4);
            zujian.tv5 = (TextView)convertView.findViewById(R.id.textView5);
            
            zujian.tv1.setTypeface(typeFace);
            zujian.tv2.setTypeface(typeFace);
            zujian.tv3.setTypeface(typeFace);
            zujian.tv4.setTypeface(typeFace);
            zujian.tv5.setTypeface(typeFace);
             
            zujian.img2 =(ImageView)convertView.findViewById(R.id.imageView2);
            zujian.img3 =(ImageView)convertView.findViewById(R.id.imageView3);
            zujian.img4 =(ImageView)convertView.findViewById(R.id.imageView4);
            zujian.img5 =(ImageView)convertView.findViewById(R.id.imageView5);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        String imageName = (String) data.get(position).get("products_litimg");
        // Drops the first and last characters of the stored name before the URL is built. A null
        // value, or one shorter than two characters, throws.
        String imgUrl = Const.getServerImgCode(imageName.substring(1, (imageName.length() - 1)));//imageloader
        imageLoader.displayImage(imgUrl, zujian.img2, options);              
        zujian.tv1.setText((String) data.get(position).get("name"));
        // state must be stored as an Integer; a null value throws NullPointerException when it is
        // unboxed to int.
        zujian.tv2.setText(getState((Integer) data.get(position).get("state"),zujian));
        zujian.tv3.setText((String) data.get(position).get("name"));
        // The price must already be a String, or the cast throws.
        zujian.tv4.setText((String) data.get(position).get("products_discountPrice"));
        // buildTime may be a Long, an Integer or a numeric String; it is read as epoch
        // milliseconds and prefixed with 预约时间.
        zujian.tv5.setText("预约时间："+converDate(Long.valueOf(String.valueOf(data.get(position).get("buildTime")))));
        Log.i("MyAdspter", "getView");
        return convertView;
    }  
	/**
	 * Epoch milliseconds, formatted in the default time zone; for example, 0 gives 1970/01/01
	 * 00:00:00 under UTC.
	 */
	private String converDate(long DateTime){
	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	  Date date=new Date(DateTime);
	  return sdf.format(date);
	}
    /**
     * For states 1, 2 and 3 it also sets tv2 to the theme color, while state 0 leaves tv2's color
     * unchanged. It returns the shared field, so an unmatched code yields whatever label was set
     * last.
     */
    private String getState(int i,Zujian zujian){
    	switch(i){
    	case 0:
		  returnState="失效";
		  break;
    	case 1:
		  returnState="预约中";
		  zujian.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
		  break;
    	case 2:
		  returnState="完成未评价";
		  zujian.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
		  break;
    	case 3:
		  returnState="已评价";
		  zujian.tv2.setTextColor(context.getResources().getColor(R.color.zaldero_theme_bg));
		  break;
    	}
    	return returnState;
    }
    public final class Zujian {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public TextView tv4;
        public TextView tv5;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
        public ImageView img5;
    }
    
 
}
