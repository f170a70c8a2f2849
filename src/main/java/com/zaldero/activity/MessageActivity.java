/*
 * Shows the user's messages in pages. The first page is requested once the views are set up, and
 * pulling the footer asks for the next page while the last reply says more remain. Each reply is
 * parsed into paging numbers and a row list that replaces the adapter's data. Its raw text is
 * saved to a file, and that file is reparsed when a later request fails. Tapping a row opens the
 * detail screen with that row's id. The footer is finished by the no-more-data path, by onResume
 * and by handler message 2.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zaldero.adapter.MessageAdapter;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener  {
	MyLinearLayoutForListView layout=null;
	private ImageView title_imageview_return = null;
	private TextView tv1=null;
	TextView tv5;
	TextView tv10;
	private LinearLayout noDataLayout = null;
	/**
	 * Set by parsJsonMessage: true while the last parsed page comes before the final page; only a
	 * non-empty page updates it.
	 */
	boolean isHaveData=false;
	
	static PullToRefreshView mPullToRefreshView;
	int page;
	int rows;
	int totalRecords;
	/**
	 * Page count derived from totalRecords and rows in parsJsonMessage.
	 */
	int counNumber;
	Map<String,Object> GetMap;
	List<Map<String, Object>> listMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Puts the footer back to its idle state each time the screen returns to the foreground,
		// e.g. after coming back from a message's detail screen.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	private TextView title_textview;
	private void initView(){
		Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");// 显示黑体
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("消息");
		tv5=(TextView)findViewById(R.id.textView5);
		tv10=(TextView)findViewById(R.id.textView10);
		tv5.setOnClickListener(MessageActivity.this);
		title_imageview_return = (ImageView) findViewById(R.id.imageView_title);
		title_imageview_return.setOnClickListener(this);
		layout=(MyLinearLayoutForListView)findViewById(R.id.mylayout_near);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				// Message ids are strings in the parsed rows; the detail screen reads an int.
				startActivity(new Intent(MessageActivity.this, MessageDetailedActivity.class).putExtra("id", Integer.parseInt((String) listMessage.get(position).get("id"))));
			}
		});
		
		tv5.setTypeface(typeFace);
		tv10.setTypeface(typeFace);
		
		
		// tv1 and title_textview are the same view, so this later text replaces the one set above.
		title_textview = (TextView) findViewById(R.id.textView_title);
		title_textview.setTypeface(LogoActivity.typeFace);
		title_textview.setText("我的消息");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Loads the first page only after both refresh listeners are in place.
		getMessageJson(Const.getMyMessage());
	}
	
	public void getMessageJson(String url){
		HttpUtils http = new HttpUtils();
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					// Parses first and then overwrites the single cache file, so the file holds
					// only the latest reply received, whichever page it was.
					parsJsonMessage(responseInfo.result);
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,"MessageActivity.txt", responseInfo.result);
				}
				public void onFailure(HttpException error, String msg) {
					// Falls back to the last saved reply; an empty file leaves the screen as it
					// is.
					String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+ "/" + "MessageActivity" + ".txt");
					if (!result.equals("")) {
						parsJsonMessage(result);
					}
				}
			});
	}
	public void setUpdateNearList(int page){
		String ContentUrl=Const.getUpdateMyMessage(page);
		getMessageJson(ContentUrl);
	}
	public void parsJsonMessage(String json){
		GetMap=new JsonMsgClass().parsJsonMyMessage(json);
		totalRecords=(Integer)GetMap.get("totalRecords");
		page=(Integer)GetMap.get("page");
		rows=(Integer)GetMap.get("rows");
		listMessage=(List<Map<String, Object>>)GetMap.get("list");
		// An empty page shows the no-data view and leaves isHaveData and counNumber as they were.
		if (listMessage.size()<1) {
			noDataLayout.setVisibility(View.VISIBLE);
			layout.setAdapter(new MessageAdapter(MessageActivity.this, listMessage,myHandler));//创建适配器
		} else {

			noDataLayout.setVisibility(View.GONE);
			layout.setAdapter(new MessageAdapter(MessageActivity.this, listMessage,myHandler));//创建适配器
			// The page count is rounded up, e.g. totalRecords 25 and rows 10 give 25/10 + 1 = 3,
			// so page 3 is the last; rows must be non-zero.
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
			System.out.println("完成.............");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			finish();
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, either requests page + 1, leaving the footer busy until something
		// finishes it, or shows a no-more-data toast and ends the footer right away.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isHaveData==true){
					setUpdateNearList(page+1);
				} else {
					Toast.makeText(MessageActivity.this, "没有更多数据..", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, 1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	/**
	 * Given to every MessageAdapter; message 2 ends the footer refresh and any other code is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
