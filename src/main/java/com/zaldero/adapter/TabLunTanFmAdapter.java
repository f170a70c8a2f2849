/*
 * Builds one row view per entry of a list of maps, each showing an image, a title, a content text
 * and two counts from "zansum" and "replaysum". getView inflates listview_zhuanjialuntan, keeps
 * the widgets in a ZJ holder, styles them with the simhei font, fills them from the map at that
 * position, and posts message 2 to the Handler given to the constructor. Images are loaded
 * asynchronously by the shared ImageLoader with Options.getListOptions.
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

public class TabLunTanFmAdapter extends LinearLayoutBaseAdapter {

    /**
     * Rows in display order, one map per row, indexed directly by position in getView.
     */
    private List<Map<String, Object>> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private Handler handler;

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loaded once from the asset fonts/simhei.ttf and applied to the four text views of every row.
     */
    private Typeface typeFace;

    public TabLunTanFmAdapter(Context context, List<Map<String, Object>> data, Handler handler) {
        super(context, data);
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.handler = handler;
        options = Options.getListOptions();
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/simhei.ttf");
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not the map.
        return position;
    }

    @Override
    View getView(int position) {
        ZJ zujian = null;
        View convertView = null;
        Log.i("New List", String.valueOf(position));
        if (convertView == null) {
            zujian = new ZJ();
            // 获得容器
            convertView = layoutInflater.inflate(R.layout.listview_zhuanjialuntan, null);
            zujian.image1 = (ImageView) convertView.findViewById(R.id.ls_image1);
            System.out.println(position);
            zujian.textview_name = (TextView) convertView.findViewById(R.id.textview_name);
            zujian.tv2 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView2);
            zujian.tv6 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView6);
            zujian.tv3 = (TextView) convertView.findViewById(R.id.fixedFount_ListTextView3);
            zujian.textview_name.setTypeface(typeFace);
            zujian.tv2.setTypeface(typeFace);
            zujian.tv3.setTypeface(typeFace);
            zujian.tv6.setTypeface(typeFace);
            convertView.setTag(zujian);
        } else {
            zujian = (ZJ) convertView.getTag();
        }
        // Drops the first and last character of "img" before Const.getServerImgCode builds the
        // URL; a value shorter than two characters throws StringIndexOutOfBoundsException.
        String imageName =(String)data.get(position).get("img");
        String imgUrl = imageName.substring(1, imageName.length()-1);
        imgUrl = Const.getServerImgCode(imgUrl);
        imageLoader.displayImage(imgUrl, zujian.image1, options);
        zujian.textview_name.setText((String) data.get(position).get("title"));// 将文字显示在textView
        // The counts are cast to String, so a map that holds them as numbers fails with
        // ClassCastException.
        zujian.tv2.setText((String) data.get(position).get("zansum"));
        zujian.tv6.setText((String) data.get(position).get("replaysum"));
        zujian.tv3.setText((String) data.get(position).get("content"));
        // Notifies the caller's handler with what = 2 once for every row built.
        handler.obtainMessage(2).sendToTarget();
        Log.i("MyAdspter", "getView");
        return convertView;
    }

    /**
     * Holds the four text views and the image of one row, and is stored as the row view's tag.
     */
    public final class ZJ {
        public TextView textview_name;
        public TextView tv2;
        public TextView tv6;
        public TextView tv3;
        public ImageView image1;
    }

}
