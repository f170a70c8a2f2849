/*
 * Builds one row view per entry of a list of maps, showing a customer's image and name. getView
 * inflates listview_zhuanjialuntan_main_article_pinglun and keeps its two image views and three
 * text views in a ZJ holder with the simhei font applied. It then fills image1 from "customer_img"
 * and tv1 from "customer_name". The image is loaded asynchronously by the shared ImageLoader using
 * Options.getListOptions.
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

import java.util.List;
import java.util.Map;

public class TabLunTanMainArticle_pinglun_Adapter extends LinearLayoutBaseAdapter {

    /**
     * One map per row, read by position; each map needs "customer_img" and "customer_name" as
     * strings.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Created once from the asset fonts/simhei.ttf and set on tv1, tv2 and tv3 of each row.
     */
    private Typeface typeFace;

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TabLunTanMainArticle_pinglun_Adapter(Context context, List<Map<String, Object>> data, Handler handler){
        super(context, data);
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.handler = handler;
        options = Options.getListOptions();
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
    }

    public int getCount(){
        return data.size();
    }

    public Object getItem(int position){
        // Returns the position itself boxed as an Integer, not the map.
        return position;
    }

    private Handler handler;

    @Override
    View getView(int position){
        ZJ zujian = null;
        View convertView = null;
        Log.i("New List", String.valueOf(position));
        if(convertView == null){
            zujian = new ZJ();

            convertView = layoutInflater.inflate(R.layout.listview_zhuanjialuntan_main_article_pinglun, null);
            zujian.image1 = (ImageView) convertView.findViewById(R.id.ls_image1);
            zujian.image2 = (ImageView) convertView.findViewById(R.id.imageView1);

            zujian.tv1 = (TextView)convertView.findViewById(R.id.fixedFount_ListTextView3);
            zujian.tv2 = (TextView)convertView.findViewById(R.id.textView1);
            zujian.tv3 = (TextView)convertView.findViewById(R.id.textView2);
            zujian.tv1.setTypeface(typeFace);
            zujian.tv2.setTypeface(typeFace);
            zujian.tv3.setTypeface(typeFace);
            convertView.setTag(zujian);

        } else {
            zujian = (ZJ) convertView.getTag();
        }

        // Strips the first and last character of "customer_img" and passes the rest to
        // Const.getServerImgCode to get the URL; a value shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String imageName =(String)data.get(position).get("customer_img");
        String imgUrl = imageName.substring(1, imageName.length()-1);
        imgUrl = Const.getServerImgCode(imgUrl);
        imageLoader.displayImage(imgUrl, zujian.image1, options);
        zujian.tv1.setText((String) data.get(position).get("customer_name"));
        return convertView;
    }

    /**
     * Holds one row's widgets and is stored as the row view's tag.
     */
    public final class ZJ {
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public ImageView image1;
        public ImageView image2;
    }

}
