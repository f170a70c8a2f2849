/*
 * Builds message rows for a linear-layout adapter. Each call inflates a new row showing an entry's
 * title and its formatted inTime, then sends message 2 to the handler given to the constructor.
 */
package com.zaldero.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldero.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends LinearLayoutBaseAdapter {
	
	
	private LayoutInflater layoutInflater;
	
	private List<Map<String, Object>> data;
	private Context context;
	
	private Handler handler;
	
	
	private Typeface typeFace;// 字体

	
	public MessageAdapter(Context context,
			List<Map<String, Object>> data, Handler handler) {
		super(context, data);
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/simhei.ttf");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	
	@Override
	View getView(int position) {
		Zujian zujian = null;
		
		View view = null;
		Log.i("New List",String.valueOf(position));
				
		view = null;
		// A new row is inflated on every call, and a fresh holder is stored as its tag.
		if (view == null) {
			zujian = new Zujian();
			view = layoutInflater.inflate(R.layout.listview_message, null);
			zujian.tv1 = (TextView) view.findViewById(R.id.TextView01);
			zujian.tv2 = (TextView) view.findViewById(R.id.TextView02);
			
			
			zujian.tv1.setTypeface(typeFace);
			zujian.tv2.setTypeface(typeFace);
			
			view.setTag(zujian);
		}else{
			zujian = (Zujian) view.getTag();
		}
				
		zujian.tv1.setText((String) data.get(position).get("title"));		
		// inTime goes through String.valueOf, so a Long, an Integer or a numeric string works. It
		// is milliseconds since the epoch, shown as yyyy/MM/dd HH:mm:ss.
		zujian.tv2.setText(converDate(Long.valueOf(String.valueOf(data.get(position).get("inTime")))));
		
		// Sent once per row built, so the handler gets what 2 once for each row; the handler must
		// not be null.
		handler.obtainMessage(2).sendToTarget();	//发送消息
		Log.i("MyAdspter", "getView");
		
		return view;
	}
	
	private String converDate(long DateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date date = new Date(DateTime);
		return sdf.format(date);
	}
	
	String returnState = "";
	
	private String getState(int state) {
		switch (state) {
		case 0:
			returnState = "失效";
			break;
		case 1:
			returnState = "预约中";
			break;
		case 2:
			returnState = "完成未评价";
			break;
		case 3:
			returnState = "已评价";
			break;

		default:
			break;
		}
		return returnState;
	}

	public final class Zujian{
		public TextView tv1,tv2;
	}
}
