/*
 * Shows one goods item and its paged comment list. onCreate reads the item id and shop phone from
 * the intent; initList binds the views, applies a font and starts two GET requests. Item details
 * go through parsJsonMyMsg into text fields, rating, image and the values later passed to booking;
 * comments go through parsJson into a new adapter and the paging state. Every successful reply is
 * written to a file named after receiveId, and a failed request parses that file instead when it
 * is not empty. Pulling the footer loads the next page while isHaveData is true, and myHandler
 * shows booking results or ends the footer refresh.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.CommentAdspter;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.gson.Shops_Goods_PersonalData;
import com.zaldero.tools.Const;
import com.zaldero.tools.HttpDownloader;
import com.zaldero.tools.JsonMsgClass;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GoodsDetailsActivity extends Activity implements View.OnLongClickListener, View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	MyLinearLayoutForListView layout=null;
	private TextView tv1=null;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv6;
	private TextView tv_contPhone;
	private TextView fixedFount5;
	private TextView fixedFount7;
	private TextView fixedFount8;
	private TextView fixedFount9;
	
	private TextView goods_Details_tv1; 
	private TextView goods_Details_tv2; 
	private TextView goods_Details_tv3; 
	private TextView goods_Details_tv4; 
	private RatingBar ratBar; 
	
	private ImageView imageView1,imageView3,img_btn_1,img_btn_2,img_btn_3;
	private ImageView image_booking;
	/**
	 * Holds -1 only until onCreate runs; after that it is the intent's "id" extra, or 0 when the
	 * extra is missing, and it keys every request URL and cache file name.
	 */
	int receiveId=-1;
	String receivePhone="";
	private LinearLayout noDataLayout=null;//没有数据
	PullToRefreshView	mPullToRefreshView;
	/**
	 * Set only by parsJson and read by onFooterRefresh to decide whether another page is
	 * requested.
	 */
	boolean	isHaveData=false;//是否有下一页
	/**
	 * Page number reported by the last parsed comment reply, not by the last request; the next
	 * footer pull asks for page + 1.
	 */
	int page;
	int totalRecords;
	int rows;
	int counNumber;//总页数
	Map<String, Object> GetMap;
	List<Map<String, Object>> listPerson;
	List<Map<String, Object>> listContent;
	protected ImageLoader imageLoader =  ImageLoader.getInstance();
	DisplayImageOptions options;
    /**
     * Shared by the first comment request and every later page request, so both use the same
     * 10-second cache setting.
     */
    HttpUtils http=new HttpUtils();
    /**
     * These three values start empty and are filled by parsJsonMyMsg; a booking started before the
     * details arrive passes the empty strings on.
     */
    String sendlitimg="";
    String sendname="";
    String senddiscountPrice="";
	Gson gson=new Gson();
	String latlng="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details);
		Intent intent=getIntent();
		receiveId=intent.getIntExtra("id", 0);
		receivePhone=intent.getStringExtra("shop_phone");
		System.out.println(receiveId);
		initList();
	}

	
	@Override
	public void onResume() {
        super.onResume();
        mPullToRefreshView.onFooterRefreshComplete();
	}
	@Override
    protected void onPause() {
        super.onPause();

    }
	/**
	 * Binds views and listeners, then starts both requests last, so every view the callbacks write
	 * to and the image options are already set when a reply arrives.
	 */
	public void initList(){
		// The font is loaded from assets on each call and applied to the fixed labels and the
		// detail fields below.
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("商品详情");
		noDataLayout=(LinearLayout)findViewById(R.id.noDataLayout);
		layout=(MyLinearLayoutForListView)findViewById(R.id.mylayout_near);
		tv2=(TextView)findViewById(R.id.fixedFountTextView2);
		tv3=(TextView)findViewById(R.id.fixedFountTextView3);
		tv4=(TextView)findViewById(R.id.fixedFountTextView4);
		tv6=(TextView)findViewById(R.id.fixedFountTextView6);
		tv_contPhone=(TextView)findViewById(R.id.goods_details_contphone);
		fixedFount5=(TextView)findViewById(R.id.fixedFountTextView5);
		fixedFount7=(TextView)findViewById(R.id.fixedFountTextView7);
		fixedFount8=(TextView)findViewById(R.id.fixedFountTextView8);
		fixedFount9=(TextView)findViewById(R.id.fixedFountTextView9);
		
		goods_Details_tv1=(TextView)findViewById(R.id.textView1);
		goods_Details_tv2=(TextView)findViewById(R.id.textView2);
		goods_Details_tv3=(TextView)findViewById(R.id.textView3);
		goods_Details_tv4=(TextView)findViewById(R.id.textView5);
		ratBar=(RatingBar)findViewById(R.id.ratingBar1);
		imageView3=(ImageView)findViewById(R.id.imageView3);
		
		image_booking=(ImageView)findViewById(R.id.goods_details_booking);
		image_booking.setOnClickListener(this);
		img_btn_1=(ImageView)findViewById(R.id.imageView2);
		img_btn_1.setOnClickListener(this);
		img_btn_2=(ImageView)findViewById(R.id.imageView1);
		img_btn_2.setOnClickListener(this);
		img_btn_3=(ImageView)findViewById(R.id.ls_image1);
		img_btn_3.setOnClickListener(this);
		imageView1=(ImageView)findViewById(R.id.imageView_title);
		// The title image acts as a back button and closes this screen.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailsActivity.this.finish();
			}
		});
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		tv4.setTypeface(typeFace);
		tv6.setTypeface(typeFace);
		tv_contPhone.setTypeface(typeFace);
		fixedFount5.setTypeface(typeFace);
		fixedFount7.setTypeface(typeFace);
		fixedFount8.setTypeface(typeFace);
		fixedFount9.setTypeface(typeFace);
		goods_Details_tv1.setTypeface(typeFace);
		goods_Details_tv2.setTypeface(typeFace);
		goods_Details_tv3.setTypeface(typeFace);
		goods_Details_tv4.setTypeface(typeFace);
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		
		options=Options.getListOptions();
		setMyMsg();
		setListMsg();
	}
	public	void setListMsg() {
		
		// Requests the first page of comments for this item; later pages go through
		// setUpdateNearList.
		String ContentUrl=Const.getShop_Goods_Comment_List(String.valueOf(receiveId));
		System.out.println(ContentUrl);
		// The argument is in milliseconds, so 1000*10 keeps cached GET replies for 10 seconds.
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onSuccess(ResponseInfo<String> arg0) {
	                    	parsJson(arg0.result);
	                    	// The reply is kept as GoodsDetailsCommentList<id>.txt, for example
	                    	// GoodsDetailsCommentList42.txt for id 42; page requests write the
	                    	// same name, so the file holds whichever comment page arrived last.
	                    	FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "GoodsDetailsCommentList"+receiveId+".txt", arg0.result);		
	                    }
	                    @Override
	                    public void onFailure(HttpException arg0, String arg1) {
	                    	// The read joins folder and name with "/", while the write passes them
	                    	// separately; an empty result means no stored reply, and then nothing
	                    	// is parsed and the list stays as it was.
	                    	String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"GoodsDetailsCommentList"+receiveId+".txt");
	        				if(!result.equals("")){
	        					parsJson(result);
	        				}
	                    }
	                });
    }
	public	void setMyMsg() {
		
		String ContentUrl=Const.getGoods_Details(String.valueOf(receiveId));
		System.out.println(ContentUrl);
        // A local client separate from the field, so the details request keeps its own cache
        // setting apart from the comment requests.
        HttpUtils http=new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onSuccess(ResponseInfo<String> arg0) {
	                    	// The details reply is stored as GoodsDetailsMyMsg<id>.txt so the page
	                    	// can still be filled when a later request fails.
	                    	parsJsonMyMsg(arg0.result);
	                    	FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "GoodsDetailsMyMsg"+receiveId+".txt", arg0.result);		
	                    }
	                    @Override
	                    public void onFailure(HttpException arg0, String arg1) {
	                    	String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"GoodsDetailsMyMsg"+receiveId+".txt");
	        				if(!result.equals("")){
	        					parsJsonMyMsg(result);
	        				}
	                    }
	                });
    }
	/**
	 * Each reply is handed to parsJson, which builds a new adapter from that reply and updates
	 * page and isHaveData for the next pull.
	 */
	public	void setUpdateNearList(int page) {
		
		String ContentUrl=Const.getUpdata_Shop_Goods_Comment_List(page,String.valueOf(receiveId));
		System.out.println(ContentUrl);
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onSuccess(ResponseInfo<String> arg0) {
	                    	parsJson(arg0.result);
	                    	FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "GoodsDetailsCommentList"+receiveId+".txt", arg0.result);		
	                    	// 这一页处理完，结束底部刷新（空的一页不建行，不会发消息2）
	                    	mPullToRefreshView.onFooterRefreshComplete();
	                    }
	                    @Override
	                    public void onFailure(HttpException arg0, String arg1) {
	                    	String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"GoodsDetailsCommentList"+receiveId+".txt");
	        				if(!result.equals("")){
	        					parsJson(result);
	        				}
	        				// The footer refresh is ended on failure whether or not a stored reply
	        				// was found, so the spinner cannot stay on after a failed page.
	        				mPullToRefreshView.onFooterRefreshComplete();
	                    }
	                });
    }
	/**
	 * String.valueOf turns a missing name, about text or description into the text "null" instead
	 * of failing.
	 */
	public void parsJsonMyMsg(String json) {
			Shops_Goods_PersonalData sgpd=gson.fromJson(json,Shops_Goods_PersonalData.class);
			goods_Details_tv1.setText(String.valueOf(sgpd.getName()));
			sendname=String.valueOf(sgpd.getName());
			goods_Details_tv2.setText("￥"+sgpd.getDiscountPrice());
			senddiscountPrice=String.valueOf(sgpd.getDiscountPrice());
			goods_Details_tv3.setText("￥"+sgpd.getPrice());
			// The strike-through is added to the paint's flags and marks the original price next to
			// the discounted one.
			goods_Details_tv3.getPaint().setFlags(goods_Details_tv3.getPaint().getFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			goods_Details_tv4.setText(String.valueOf(sgpd.getAbout()));
			tv2.setText(String.valueOf(sgpd.getName()));
			tv3.setText(String.valueOf(sgpd.getName()));
			tv4.setText(String.valueOf(sgpd.getAbout()));
			// Images in the description HTML come from imageGetter; any image not yet on disk is
			// returned as null on this pass and shows only when the description is parsed again
			// after its download.
			tv6.setText(Html.fromHtml(String.valueOf(sgpd.getDescription()), imageGetter, null));
			ratBar.setRating(sgpd.getEvaluate());
			String imageName=String.valueOf(sgpd.getImg());
			// The first and last characters of the image value are dropped before the server URL
			// is built, so "xabcx" becomes "abc"; a value shorter than two characters throws.
			String imgUrl=Const.getServerImgCode(imageName.substring(1, imageName.length()-1));
			imageLoader.displayImage(imgUrl,imageView3,options);
			// Taken without String.valueOf, so this can stay null and is passed to booking as it
			// is.
			sendlitimg=sgpd.getLitimg();
    }
	/**
	 * Draws an opaque rounded rectangle with a 14-pixel corner radius, then draws the bitmap with
	 * SRC_IN so only pixels inside that shape are kept; on any exception the input bitmap is
	 * returned unchanged.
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
            // Clears the new bitmap to fully transparent so everything outside the rounded shape
            // stays transparent.
            canvas.drawARGB(0, 0, 0, 0);  
  
            paint.setColor(color);  
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
  
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
            canvas.drawBitmap(bitmap, src, rect, paint);  
            return output;  
        } catch (Exception e) {  
            return bitmap;  
        }  
    }
	/**
	 * The parsed map must hold Integer values under totalRecords, page and rows and lists under
	 * the two list keys; a missing number fails while unboxing.
	 */
	public void parsJson(String json) {
	    GetMap =new JsonMsgClass().parsJsonShopGoodsCommentList(json);
		totalRecords=(Integer)GetMap.get("totalRecords");
		page=(Integer)GetMap.get("page");
		rows=(Integer)GetMap.get("rows");
		listPerson=(List<Map<String, Object>>)GetMap.get("listperson");
		listContent=(List<Map<String, Object>>)GetMap.get("listcontent");
		// Comment rows are shown only when both lists have at least one entry. Otherwise the empty
		// view is shown, but an adapter is still set so the list reflects the latest response, and
		// no further page is asked.
		if(listContent.size()>=1 && listPerson.size()>=1) {
			noDataLayout.setVisibility(View.GONE);
			layout.setAdapter(new CommentAdspter(GoodsDetailsActivity.this, listContent,listPerson,myHandler));
			// Ceiling division gives the page count: 23 records at 10 rows give 23 / 10 + 1 = 3
			// pages, while 20 records give exactly 2; rows of 0 throws.
			if(totalRecords%rows==0) {
				counNumber=totalRecords/rows;
			}else {
				counNumber=totalRecords/rows+1;
			}
			// More pages remain unless the reply's page equals the count, so page 2 of 3 lets the
			// next pull ask for page 3.
			if(page==counNumber){
				isHaveData=false;
			}else{
				isHaveData=true;
			}
			System.out.println("完成.............");
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
			layout.setAdapter(new CommentAdspter(GoodsDetailsActivity.this, listContent,listPerson,myHandler));
			isHaveData=false;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loading waits 1 second after the pull. The footer spinner is ended here only when no
		// pages remain. Otherwise it ends once the page's reply or failure has been handled.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isHaveData){
					setUpdateNearList(page+1);
				}else{
					Toast.makeText(GoodsDetailsActivity.this, "没有更多数据..",Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			Toast.makeText(this, "功能待完善....",Toast.LENGTH_SHORT).show();
			break;
		case R.id.imageView1:
			Toast.makeText(this, "功能待完善....",Toast.LENGTH_SHORT).show();
			break;
		case R.id.ls_image1:
			Toast.makeText(this, "功能待完善....",Toast.LENGTH_SHORT).show();
			break;
		case R.id.goods_details_booking:
			if(Const.cookieStore==null){
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent intentBooking=new Intent(this, GoodsBookingActivity.class);
				// The booking screen gets the item id plus the small image, name and discounted
				// price saved by parsJsonMyMsg.
				intentBooking.putExtra("id", receiveId);
				intentBooking.putExtra("litimg", sendlitimg);
				intentBooking.putExtra("name", sendname);
				intentBooking.putExtra("discountPrice", senddiscountPrice);
				startActivity(intentBooking);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created as a field on the main thread, so its messages are handled there; it is given to
	 * each comment adapter and to the image downloader.
	 */
	Handler	myHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 carries a String; a reply containing "success" shows the booking
				// success toast and any other reply shows the failure toast.
				String returnMsg=(String)msg.obj;
				System.out.println(returnMsg+"...3");
				if(returnMsg.contains("success")) {
					Toast.makeText(GoodsDetailsActivity.this, "预订成功....",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(GoodsDetailsActivity.this, "预订失败....",Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Message 2 ends the footer refresh started by a pull.
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		};
	};
		/**
		 * Folder where description images are looked for; the downloader is given the matching
		 * relative folder "MyDownload/" and the same file name.
		 */
		String dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";

		 /**
		  * The file name is the part of the source after its last "/", so a source ending in
		  * "/img/p1.png" maps to dirName + "p1.png".
		  */
		 final Html.ImageGetter imageGetter = new Html.ImageGetter() {
			 //ImageGetter从html文本中加载图片
			public Drawable getDrawable(final String source) {
				Drawable drawable = null;
				String fileString = dirName + source.split("/")[source.split("/").length-1];
				Log.i("DEBUG", fileString+"");
				Log.i("DEBUG", source+"");
				// A file on disk is loaded and scaled by screen density: a 100 by 50 image at
				// density 2.0 gets bounds of 200 by 100.
				if(new File(fileString).exists()) {
					Log.i("DEBUG", fileString + "  eixts");
					drawable = Drawable.createFromPath(fileString);
					if (drawable != null) {
						DisplayMetrics metrics = new DisplayMetrics();
						float scale = getResources().getDisplayMetrics().density;
						int width = (int) (drawable.getIntrinsicWidth() * scale);
						int height = (int) (drawable.getIntrinsicHeight() * scale);
						drawable.setBounds(0, 0, width, height);
					}
				} else {
					Log.i("DEBUG", fileString + " Do not eixts");   
					System.out.println(source);
					System.out.println(dirName + source.split("/")[source.split("/").length-1]);
					// When the file is missing, a background thread starts the download and this
					// call returns null, so the image is left out until the HTML is built again.
					new Thread(new Runnable() {
						public void run() {
							HttpDownloader httpDownloader = new HttpDownloader();
							int result = httpDownloader.downFile(source,
									"MyDownload/", source.split("/")[source.split("/").length-1],myHandler);
							System.out.println(result);
						}
					}).start();
				}
				return drawable;
			}
		};
}
