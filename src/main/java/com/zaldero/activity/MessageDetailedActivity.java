/*
 * Shows one message chosen by the id extra from the list screen: its title with the send time, and
 * its HTML body with inline images. The detail reply is fetched with the shared cookie store and
 * saved to one cache file. When the request fails that file is reparsed, so a failure shows the
 * last message fetched, whichever id it had. Images in the body come from files in a download
 * folder on external storage. A missing image is downloaded on a background thread and left empty
 * for this rendering.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.HttpDownloader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessageDetailedActivity extends Activity implements View.OnClickListener  {
	/**
	 * -1 when the launching intent carries no id; the request is still sent with it.
	 */
	int getId=-1;
	private ImageView title_imageview_return = null;
	TextView title_textview;
    TextView tv5;
    TextView tv10;
    /**
     * Folder the image getter reads from; downloads are asked to go to its MyDownload/ sub-path.
     */
    String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detailed_activity);
		getId=getIntent().getIntExtra("id", -1);
		findviewbyid();
		getMessageContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			finish();
			break;
		}
	}
	public void findviewbyid(){
    	tv5=(TextView)findViewById(R.id.textView5);
    	tv10=(TextView)findViewById(R.id.textView10);
		title_textview = (TextView) findViewById(R.id.textView_title);
		title_textview.setTypeface(LogoActivity.typeFace);
		title_textview.setText("消息");
		title_imageview_return = (ImageView) findViewById(R.id.imageView_title);
		title_imageview_return.setOnClickListener(this);
	}
	public void getMessageContent(){
		HttpUtils http = new HttpUtils();
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET,Const.getMyMessageDetailed(getId),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					parsJsonMessageContent(responseInfo.result);
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,"MessageDetailedActivity.txt", responseInfo.result);
				}
				public void onFailure(HttpException error, String msg) {
					String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+ "/" + "MessageDetailedActivity" + ".txt");
					if (!result.equals("")) {
						parsJsonMessageContent(result);
					}
				}
			});
	}
	// Loads images from the local download folder, downloading missing ones in the background
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			// The local file is keyed by the last path segment of the source, e.g. img/a.png
			// becomes dirName + a.png, so two images with the same file name share one file.
			String dirFile=dirName + source.split("/")[source.split("/").length-1];
			Log.i("DEBUG", dirFile + "");
			Log.i("DEBUG", source + "");
			if (new File(dirFile).exists()) {
				Log.i("DEBUG", dirFile+"  eixts");
				drawable = Drawable.createFromPath(dirFile);
				if (drawable != null) {
					DisplayMetrics metrics = new DisplayMetrics();
					metrics = MessageDetailedActivity.this.getResources().getDisplayMetrics();  
					float density  = metrics.density;  
					// Scales the intrinsic size by screen density, e.g. 100 x 50 at density 2.0
					// gives bounds of 200 x 100.
					int width = (int)(drawable.getIntrinsicWidth()*density);  
					int height = (int)(drawable.getIntrinsicHeight()*density);  
					drawable.setBounds(0, 0,width ,height );
				}
			} else {
				Log.i("DEBUG", dirFile+" Do not eixts");
				System.out.println(source);
				System.out.println(dirName + source.split("/")[source.split("/").length-1]);
				// The download runs off the UI thread, and getDrawable returns null at once for
				// this image.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpDownloader downloader = new HttpDownloader();
						int result=downloader.downFile(source, "MyDownload/",source.split("/")[source.split("/").length-1], myHandler);
						System.out.println(result);
					}
				}).start();
			}
			return drawable;
		}
	};
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	public void parsJsonMessageContent(String json){
		 try {
	        	JSONObject jsonOb1 =new JSONObject(json);
			    // The value is not kept, but getInt still makes the parse fail when id is missing
			    // or not a number.
			    jsonOb1.getInt("id");
			    String title=jsonOb1.getString("title");
			    String content=jsonOb1.getString("content");
			    // Milliseconds since the epoch, as Date(long) expects.
			    long inTime=jsonOb1.getLong("inTime");
			    tv5.setText(title+"\r\n"+converDate(inTime));
			    tv10.setText(Html.fromHtml(content, imageGetter, null));
	        } catch (Exception e) {
				// Any parse error leaves both text views unchanged.
				e.printStackTrace();
				System.out.println("错误.............");
			}
	}
	private String converDate(long DateTime){
		 // Formats to the second in the device's default time zone.
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 Date date = new Date(DateTime);
		 String sDateTime = sdf.format(date);  //得到精确到秒的表示
		 return sDateTime;
	}
}
