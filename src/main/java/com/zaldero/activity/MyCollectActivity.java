/*
 * Shows the user's saved shops in pages, with a footer pull to load the next page. Every request
 * goes through one HttpUtils instance. A success strips any text before the first '{', hands the
 * JSON to the handler as message 1, saves it to a per-user cache file and then sends message 2. A
 * failure replays that cache file instead. The handler parses message 1 into paging numbers and a
 * new adapter, and message 2 ends the footer refresh. Both messages are queued in order, so the
 * list is replaced before the footer stops. Tapping a row opens the shop detail screen with the
 * row's integer id.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.CollectShopAdapter;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.List;
import java.util.Map;

public class MyCollectActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener  {
	private String tag = this.getClass().getName();
	MyLinearLayoutForListView layout=null;
	private ImageView iv1=null;
	private TextView tv1=null;
	private TextView tv2=null;
	private TextView tv3=null;
	private LinearLayout noDataLayout = null;
	/**
	 * True while the last non-empty page comes before the final page.
	 */
	boolean isHaveData=false;
	PullToRefreshView mPullToRefreshView;
	int page;
	int rows;
	int totalRecords;
	int counNumber;
	Map<String,Object> GetMap;
	List<Map<String, Object>> list;
	/**
	 * Shared by every request this screen sends, so its cache and cookie settings apply to all of
	 * them.
	 */
	HttpUtils http = new HttpUtils();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		initList();
		// initList must run first, because reply handling needs the views and the pull view it
		// looks up.
		displayUserInfo(Const.getMyCollect());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resets the footer whenever the screen comes back to the foreground.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	public void initList(){
		Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");// 显示黑体
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("我的收藏");
		tv2=(TextView)findViewById(R.id.TextView1);
		tv3=(TextView)findViewById(R.id.TextView2);
		layout=(MyLinearLayoutForListView)findViewById(R.id.mylayout_near);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				Log.i(tag, list.get(position).get("id").toString());
				Intent intent = new Intent(MyCollectActivity.this, ShopDetailsActivity.class);
				// Collect rows hold the id as an Integer, unlike the string ids of message rows;
				// any other type here throws ClassCastException.
				intent.putExtra("id", (Integer)list.get(position).get("id"));
				startActivity(intent);
			}
		});
		
		iv1=(ImageView)findViewById(R.id.imageView_title);
		// The back arrow has its own listener, so the activity's empty onClick is not involved.
		iv1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	public void setUpdateNearList(int page){
		String ContentUrl=Const.getUpdateMyCollect(page);
		displayUserInfo(ContentUrl);
		Log.i(tag, ContentUrl);
	}
	/**
	 * With the 10 * 1000 ms expiry set here, a GET to the same URL may be answered from the xUtils
	 * cache for up to 10 seconds.
	 */
	private void displayUserInfo(String serverUrl) {
		// 发送请求信息.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Drops anything before the first '{'. A reply without one makes substring(-1)
					// throw; the catch swallows it, so only message 2 is sent.
					String jsonString = responseInfo.result.substring(responseInfo.result.indexOf("{"));
					System.out.println(responseInfo.result);
					myHandler.obtainMessage(1, jsonString).sendToTarget();
					// One file per userId, overwritten by every page, so it holds the latest page
					// fetched.
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "MyCollect" + Const.userId + ".txt",jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 这一页处理完（或没有可用的数据），结束底部刷新
				myHandler.obtainMessage(2).sendToTarget();
			}

			public void onFailure(HttpException error, String msg) {
				try {
					// Falls back to this user's last response cached from any page; an empty file or
					// any exception leaves the list unchanged.
					String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+ "/" + "MyCollect" + Const.userId + ".txt");
					if (!result.equals("")) {
						myHandler.obtainMessage(1, result).sendToTarget();
					}
				} catch (Exception e) {
				}
				myHandler.obtainMessage(2).sendToTarget();
			}
		});
	}
	public void parsJsonCollect(String json){
		GetMap=new JsonMsgClass().parsJsonMyCollect(json);
		totalRecords=(Integer)GetMap.get("totalRecords");
		page=(Integer)GetMap.get("page");
		rows=(Integer)GetMap.get("rows");
		list=(List<Map<String, Object>>)GetMap.get("list");
		// An empty page shows the no-data view and keeps the paging flags from the previous page.
		if (list.size()<1) {
			noDataLayout.setVisibility(View.VISIBLE);
			layout.setAdapter(new CollectShopAdapter(MyCollectActivity.this, list,myHandler));
		} else {
			noDataLayout.setVisibility(View.GONE);
			layout.setAdapter(new CollectShopAdapter(MyCollectActivity.this, list,myHandler));
			// Rounds the page count up, e.g. totalRecords 20 with rows 10 gives exactly 2 pages
			// and 21 gives 3; rows must be non-zero.
			if(totalRecords%rows==0){
				counNumber = totalRecords/rows;
			} else {
				counNumber = totalRecords/rows + 1;
			}
			if(page==counNumber){
				isHaveData = false;
			} else {
				isHaveData = true;
			}
			Log.i(tag,"完成.............");
		}
	}
	/**
	 * Bound to the thread that created the activity, so parsing and adapter changes happen there;
	 * each CollectShopAdapter also receives this handler.
	 */
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				parsJsonCollect((String)msg.obj);
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With more data the next page is requested and the footer stays in its loading
				// state until its reply or failure has been handled (message 2).
				if(isHaveData==true){
					setUpdateNearList(page+1);
				} else {
					Toast.makeText(MyCollectActivity.this, "没有更多数据..", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
}
