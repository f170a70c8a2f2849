/*
 * Shows the user's discount list one page at a time, with a footer pull that loads the next page.
 * Every fetch goes through displayUserInfo. Its callbacks post the JSON to myHandler as message 1
 * for parsJsonPerferen, then send message 2 to end the footer refresh. A good reply is also
 * written to a per-user file, and a failed request falls back to that file. parsJsonPerferen
 * records the paging numbers and sets isHaveData, which onFooterRefresh checks before asking for
 * page+1.
 */
package com.zaldero.activity;

import android.app.Activity;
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
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.MyPreferenAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.List;
import java.util.Map;

public class MyPreferenActivity extends  Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private   String tag=this.getClass().getName();
	PullToRefreshView mPullToRefreshView;
	
	Map<String,Object> GetMap;
	List<Map<String,Object>> list;
	
	//用于listView附近的列表
	MyLinearLayoutForListView layout = null;

	//头部文件控件
	private ImageView iv1=null;
	private TextView tv1=null;
	private TextView tv2;
	private TextView tv3;
	private LinearLayout noDataLayout=null;
	
	/**
	 * True only when the last parsed page is not the final one; parsJsonPerferen sets it and
	 * onFooterRefresh reads it.
	 */
	boolean isHaveData=false;
		
	/**
	 * One client serves every request from this screen; displayUserInfo sets its cache expiry and
	 * cookie store again before each send.
	 */
	HttpUtils http=new HttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_preferen);
		
		initList();
		displayUserInfo(Const.getMyPreferen());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	public void initList(){
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");

		noDataLayout=(LinearLayout)this.findViewById(R.id.noDataLayout);		
		tv1 = (TextView)findViewById(R.id.textView_title);
		tv1.setText("我的优惠");
		
		tv2 = (TextView)findViewById(R.id.TextView1);
		tv3 = (TextView)findViewById(R.id.TextView2);

		layout=(MyLinearLayoutForListView)findViewById(R.id.mylayout_near);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {

			@Override
			public void onItemClicked(View v, Object obj,int position) {
				// list holds only the rows of the last parsed reply, so position indexes that
				// page; a click just logs the row's id.
				Log.i(tag, list.get(position).get("id").toString());

			}

		});

		iv1 = (ImageView)findViewById(R.id.imageView_title);
		iv1.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				finish();
			}  
		});  
		
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);;
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	public void onClick(View v) {
	
	}
	
	int totalRecords;
	int page;
	int rows;
	int counNumber;
	
	/**
	 * The reply for this page replaces the shown rows, because parsJsonPerferen sets a new adapter
	 * on the new list instead of adding to the old one.
	 */
	public void setUpdateNearList(int page){
		String ContentUrl=Const.getUpdateMyPreferen(page);		
		displayUserInfo(ContentUrl);
		Log.i(tag, ContentUrl.toString());

	}
	
	
	private void displayUserInfo(String serverUrl)   
    {       
		http.configCurrentHttpCacheExpiry(10000);
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
					// Drops any text before the first '{', so 'ok{"page":2}' becomes '{"page":2}';
					// with no '{', indexOf gives -1, substring throws, and the catch skips both
					// parsing and caching.
					String jsonString=responseInfo.result.substring(responseInfo.result.indexOf("{"));
					System.out.println(responseInfo.result);
					myHandler.obtainMessage(1, jsonString).sendToTarget();
					// The file name carries Const.userId, keeping each user's last reply apart;
					// onFailure reads the same path back.
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "MyPreferen"+Const.userId+".txt",jsonString);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				// 这一页处理完（或没有可用的数据），结束底部刷新
				myHandler.obtainMessage(2).sendToTarget();
			}		
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A read error is swallowed and an empty result shows nothing, but message 2 is
				// sent either way.
				try{
					//获取缓存中所存，最后一次获取的数据
					String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"MyPreferen"+Const.userId+".txt");
					//如果缓存有数据则直接使用
					if (!result.equals("")) {
						myHandler.obtainMessage(1, result).sendToTarget();
					}
				}catch(Exception e){						
				}
				myHandler.obtainMessage(2).sendToTarget();

			}
		});            
    }
	
	
	public void parsJsonPerferen(String json){		
		GetMap = new JsonMsgClass().parsJsonMyPreferen(json);
		totalRecords = (Integer) GetMap.get("totalRecords");
		page = (Integer) GetMap.get("page");
		rows = (Integer) GetMap.get("rows");
		list = (List<Map<String,Object>>)GetMap.get("list");
		if(list.size()<1){
			noDataLayout.setVisibility(View.VISIBLE);
			// The adapter is set even when the list is empty, so rows from an earlier page are
			// cleared. An empty page is the last one.
			layout.setAdapter(new MyPreferenAdapter(this, list,myHandler));
			isHaveData=false;
		}else{
			noDataLayout.setVisibility(View.GONE);
			layout.setAdapter(new MyPreferenAdapter(this, list,myHandler));
			// Page count is totalRecords divided by rows, rounded up: 23 records at 10 rows gives
			// 3 pages, and 20 at 10 gives 2.
			if(totalRecords%rows==0){
				counNumber=totalRecords/rows;
			}else{
				counNumber=totalRecords/rows+1;
			}		
			
			// With 3 pages, page 2 leaves isHaveData true for one more load, and page 3 sets it
			// false.
			if(page==counNumber){
				isHaveData=false;
			}else{
				isHaveData=true;
			}
			
			Log.i(tag, "完成.............");
		}
		
	}
	
	
	
	/**
	 * Created with the activity, so messages run on the main thread: 1 carries a JSON string for
	 * parsJsonPerferen, and 2 ends the footer refresh.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {				
			switch (msg.what) {

			case 1:
				parsJsonPerferen((String) msg.obj);
				break;			
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;	
								
			default:
				break;
			}
		};
		
	};
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Acts after 1000 ms. With more pages, the next reply ends the refresh through message 2;
		// otherwise a toast shows and the refresh ends here.
		mPullToRefreshView.postDelayed(new Runnable() {				
				@Override
				public void run() {
					if(isHaveData){
						setUpdateNearList(page+1);
					}else{
						Toast.makeText(MyPreferenActivity.this, "没有更多数据..", Toast.LENGTH_SHORT).show();
						mPullToRefreshView.onFooterRefreshComplete();
					}				
				}						
			}, 1000);		
		}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	
}
