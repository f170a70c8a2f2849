/*
 * Builds one row view per entry of a list of maps, each showing a customer's image and name.
 * getView inflates listview_zhuanjialuntan_main_article_zan, keeps the image view and the single
 * text view in a ZJ holder, and styles the text with the simhei font. The image URL comes from
 * "customer_img" and is loaded asynchronously by the shared ImageLoader with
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

public class TabLunTanMainArticle_zan_Adapter extends LinearLayoutBaseAdapter {

    /**
     * One map per row, read by position; each map needs "customer_img" and "customer_name" as
     * strings.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private Typeface typeFace;

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TabLunTanMainArticle_zan_Adapter(Context context, List<Map<String, Object>> data, Handler handler){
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

            convertView = layoutInflater.inflate(R.layout.listview_zhuanjialuntan_main_article_zan, null);
            zujian.image1 = (ImageView) convertView.findViewById(R.id.ls_image1);

            System.out.println(position);

            zujian.tv1 = (TextView)convertView.findViewById(R.id.fixedFount_ListTextView3);
            zujian.tv1.setTypeface(typeFace);
            convertView.setTag(zujian);

        } else {
            zujian = (ZJ) convertView.getTag();
        }

        // Removes the first and last character of "customer_img" before Const.getServerImgCode
        // builds the URL; a value shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String imageName =(String)data.get(position).get("customer_img");
        String imgUrl = imageName.substring(1, imageName.length()-1);
        imgUrl = Const.getServerImgCode(imgUrl);
        imageLoader.displayImage(imgUrl, zujian.image1, options);
        zujian.tv1.setText((String) data.get(position).get("customer_name"));
        return convertView;
    }

    /**
     * Holds one row's text view and image view and is stored as the row view's tag.
     */
    public final class ZJ {
        public TextView tv1;
        public ImageView image1;
    }

}
