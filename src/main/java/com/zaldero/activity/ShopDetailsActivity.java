/*
 * Sends two GETs at creation: one for the shop's details and one for its first goods page. Each
 * reply is parsed into the views and saved to a file, and that file is parsed instead when a later
 * request fails. A pull up at the bottom asks for the next page only while the last parse left
 * isHaveData true. Taps on the icons, address and phone lead to collecting (login first when not
 * logged in), coupons, the map dialog and a call. They use the strings parsJsonShop stored.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.GoodsAdspter;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One shop: its info, collecting it, its goods page by page, its coupons, its place on the map and
 * a call to it.
 */
public class ShopDetailsActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	MyLinearLayoutForListView layout=null;
	private TextView tv1,tv_name,tv_about,tv_address,tv_phone,tv_content;
	private RatingBar ratBar;
	private ImageView iv_back,iv_shop,iv_collect;
	private LinearLayout noDataLayout=null;
	/**
	 * Static, so it points at the view of the latest ShopDetailsActivity created. onResume, the
	 * footer runnable and myHandler all reach it through this field.
	 */
	static PullToRefreshView mPullToRefreshView;
	int receiveId;
	/**
	 * These strings are set by parsJsonShop and stay "" until a reply or the saved file parses. An
	 * earlier tap on the phone dials "tel:" with no number.
	 */
	String shopPhone="";
	String shopTitle="";
	String shopAddress="";
	String shopLatlng="";
	String shopLitimg="";
	/**
	 * True when the last goods page parsed is not the last page. onFooterRefresh reads it before
	 * asking for page+1.
	 */
	boolean isHaveData=false;
	int page;
	int totalRecords;
	int rows;
	/**
	 * Number of pages: totalRecords divided by rows, rounded up.
	 */
	int counNumber;
	Map<String, Object> GetMap;
	List<Map<String, Object>> list;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Shared by every goods-list request. setShopMsg and collecting each make their own instance.
	 */
	HttpUtils http=new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		receiveId=getIntent().getIntExtra("id", 0);
		initView();
		setShopMsg();
		setGoodsList(Const.getShop_Goods_List(String.valueOf(receiveId)));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the footer flag on each return to the screen. Without this, a load that never
		// built rows would block further pulls up.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	public void initView(){
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("店铺详情");
		tv_name=(TextView)findViewById(R.id.textView1);
		tv_about=(TextView)findViewById(R.id.textView2);
		tv_address=(TextView)findViewById(R.id.textView3);
		tv_phone=(TextView)findViewById(R.id.textView4);
		tv_content=(TextView)findViewById(R.id.textView5);
		ratBar=(RatingBar)findViewById(R.id.ratingBar1);
		iv_shop=(ImageView)findViewById(R.id.imageView3);
		iv_collect=(ImageView)findViewById(R.id.imageView1);
		iv_back=(ImageView)findViewById(R.id.imageView_title);
		noDataLayout=(LinearLayout)findViewById(R.id.noDataLayout);
		tv1.setTypeface(typeFace);
		tv_name.setTypeface(typeFace);
		tv_about.setTypeface(typeFace);
		tv_address.setTypeface(typeFace);
		tv_phone.setTypeface(typeFace);
		tv_content.setTypeface(typeFace);
		iv_back.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		findViewById(R.id.coupons_button).setOnClickListener(this);
		layout=(MyLinearLayoutForListView)findViewById(R.id.mylayout_near);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				Intent intent=new Intent(ShopDetailsActivity.this, GoodsDetailsActivity.class);
				// list holds only the page parsed last, so position indexes that page. The cast
				// needs "id" to be stored as an Integer.
				intent.putExtra("id", (Integer)list.get(position).get("id"));
				intent.putExtra("shop_phone", shopPhone);
				startActivity(intent);
			}
		});
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		options=Options.getListOptions();
	}

	public void setShopMsg() {
		HttpUtils http=new HttpUtils();
		// 1000*10 ms sets ten seconds as the cache expiry for this request.
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, Const.getShop_Personal_Details(String.valueOf(receiveId)),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						parsJsonShop(arg0.result);
						// One file serves all shops. It holds the last details reply of whichever
						// shop loaded last.
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ShopDetailsMsg.txt", arg0.result);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Uses the same folder and name as the write. An unreadable file gives "",
						// which leaves the views as they are.
						String result=FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"ShopDetailsMsg"+".txt");
						if(!result.equals("")){
							parsJsonShop(result);
						}
					}
				});
	}

	public void setGoodsList(String ContentUrl) {
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						parsJsonGoods(arg0.result);
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ShopGoodsList.txt", arg0.result);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						String result=FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"ShopGoodsList"+".txt");
						// The same fallback as the details: the saved goods reply is parsed only
						// when the file could be read.
						if(!result.equals("")){
							parsJsonGoods(result);
						}
					}
				});
	}

	public void parsJsonShop(String json) {
		// Bad JSON or a missing key stops here. Fields set before that point keep their new
		// values, and the rest keep their old ones.
		try {
			JSONObject shop=new JSONObject(json);
			shopTitle=shop.getString("title");
			shopAddress=shop.getString("address");
			shopPhone=shop.getString("phone");
			shopLatlng=shop.getString("coordinate");
			shopLitimg=shop.getString("litimg");
			tv_name.setText(shopTitle);
			tv_about.setText(shop.getString("about"));
			tv_address.setText(shopAddress);
			tv_phone.setText(shopPhone);
			tv_content.setText(shop.getString("content"));
			ratBar.setRating(shop.getInt("evaluate"));
			String imageName=shop.getString("img");
			// img comes quoted like litimg, so its first and last characters are dropped.
			imageLoader.displayImage(Const.getServerImgCode(imageName.substring(1, imageName.length()-1)), iv_shop, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parsJsonGoods(String json) {
		// Each parse replaces list and the adapter, so the next page takes the place of the rows
		// shown instead of adding to them.
		GetMap=new JsonMsgClass().parsJsonShopGoodsList(json);
		// Unlike parsJsonShop this method has no catch, so a missing count throws out of the
		// callback.
		totalRecords=(Integer)GetMap.get("totalRecords");
		page=(Integer)GetMap.get("page");
		rows=(Integer)GetMap.get("rows");
		list=(List<Map<String, Object>>)GetMap.get("list");
		layout.setAdapter(new GoodsAdspter(ShopDetailsActivity.this, list, myHandler));
		// When there are no rows, isHaveData keeps the value it had.
		if(list.size()<1){
			noDataLayout.setVisibility(View.VISIBLE);
		}else{
			noDataLayout.setVisibility(View.GONE);
			// For totalRecords 23 and rows 10, 23%10 is 3, so counNumber is 2+1=3, and page 3 then
			// sets isHaveData false. rows 0 throws ArithmeticException.
			if(totalRecords%rows==0){
				counNumber=totalRecords/rows;
			}else{
				counNumber=totalRecords/rows+1;
			}
			isHaveData=page!=counNumber;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			finish();
			break;
		case R.id.imageView1:
			// When not logged in this only opens the login screen and sends nothing, so the tap
			// must be repeated after login.
			if(!Const.isLoginSuccess){
				startActivity(new Intent(this, LoginActivity.class));
			}else{
				HttpUtils http=new HttpUtils();
				http.configCookieStore(Const.cookieStore);
				http.send(HttpRequest.HttpMethod.GET, Const.getAdd_Collec_Shop(String.valueOf(receiveId)),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// Any body containing "success" counts as collected. Otherwise the
								// body itself is shown.
								Toast.makeText(ShopDetailsActivity.this, arg0.result.contains("success")?"收藏成功！":arg0.result, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Toast.makeText(ShopDetailsActivity.this, "收藏失败....", Toast.LENGTH_SHORT).show();
							}
						});
			}
			break;
		case R.id.coupons_button:
			Intent preferenIntent=new Intent(this, preferenActivity.class);
			preferenIntent.putExtra("shopId", receiveId);
			startActivity(preferenIntent);
			break;
		case R.id.textView3:
			// The map screen gets the strings exactly as parsed, with the coordinate in whatever
			// form the reply held it.
			Intent mapIntent=new Intent(this, baiduMapDiaLogActivity.class);
			mapIntent.putExtra("latlng", shopLatlng);
			mapIntent.putExtra("title", shopTitle);
			mapIntent.putExtra("address", shopAddress);
			mapIntent.putExtra("litimg", shopLitimg);
			startActivity(mapIntent);
			break;
		case R.id.textView4:
			// ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
			// permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+shopPhone)));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The check waits one second. During that time the footer flag stays set, so further pulls
		// up are ignored.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isHaveData){
					// Asks for the page after the last one parsed. Its reply replaces the rows
					// shown.
					setGoodsList(Const.getUpdate_Shop_Goods(String.valueOf(receiveId), page+1));
				}else{
					Toast.makeText(ShopDetailsActivity.this, "没有更多数据..", Toast.LENGTH_SHORT).show();
					// With no next page no rows will arrive to end the footer, so the flag is
					// cleared here.
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	// GoodsAdspter posts 2 for each row it builds: the footer refresh ends.
	Handler myHandler=new Handler() {
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if(msg.what==2){
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};
	};
}
