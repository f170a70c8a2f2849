/*
 * Shows one shop's offers. onCreate reads the shop id from the launching intent, builds the views
 * and requests the first page. Each VisitWebRunnable fetches a URL built by Const on a background
 * thread and passes the text to parsJson on the main thread. parsJson fills list with one map per
 * offer, installs a PreferenAdapter over it and uses the page counters to decide whether another
 * page exists. Pulling the footer asks for page + 1 while isHaveData holds. Every request task is
 * kept so onPause can cancel it, and onResume reissues a first page that was cancelled before any
 * parse.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.MyLinearLayoutForListView.OnItemClickListener;
import com.zaldero.adapter.PreferenAdapter;
import com.zaldero.tools.Const;
import com.fenravo.zaldero.utils.PullToRefreshView;
import com.fenravo.zaldero.utils.PullToRefreshView.OnFooterRefreshListener;
import com.fenravo.zaldero.utils.PullToRefreshView.OnHeaderRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class preferenActivity extends Activity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	MyLinearLayoutForListView layout = null;
	private ImageView iv1 = null;
	private TextView tv1 = null, tv2, tv3;
	Intent getShopId;
	/**
	 * Shop whose offers are listed; it comes from the "shopId" extra, is -1 when the intent has
	 * none, and goes into every request URL.
	 */
	int shopId = 0;
	private  LinearLayout noDataLayout = null;
	/**
	 * Most recently started request task; onResume inspects it, so it reflects only the latest
	 * page asked for.
	 */
	private AsyncTask asyncTask;
	/**
	 * Every task ever started, in start order; finished tasks are never removed, and calling
	 * cancel on them has no effect.
	 */
	private List<AsyncTask> visitWebRunnables = new ArrayList<AsyncTask>();
	
	/**
	 * Rows of the last parsed page; it stays null until the first response reaches parsJson, which
	 * lets onResume tell whether the first page ever arrived.
	 */
	List<Map<String, Object>> list;
	
	/**
	 * True when the server's page counters show pages after the current one; it starts false, so a
	 * footer pull before the first page only shows the no-more-data toast.
	 */
	boolean isHaveData = false;
	/**
	 * Counters copied from the last response's jqpage object; page is the base for the next footer
	 * request.
	 */
	int totalRecords, page, rows;
	/**
	 * Page count, derived in parsJson by rounding totalRecords / rows up.
	 */
	int counNumber;
	
	PullToRefreshView mPullToRefreshView;

	/**
	 * CollectShopAdapter and GoodsAdspter post what 2 after each row is built. Here it ends the
	 * footer refresh; a page that builds no rows ends it in onPostExecute.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_preferen);
		getShopId = getIntent();
		shopId = getShopId.getIntExtra("shopId", -1);

		initView();
		// initView must run first, because onPostExecute and onResume call into mPullToRefreshView
		// and the list views that it looks up.
		getListMsg();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any footer spinner left running after the pause cancelled its request, since a
		// cancelled task never reaches the onFooterRefreshComplete call in onPostExecute.
		mPullToRefreshView.onFooterRefreshComplete();
		// 暂停时取消的首页请求在这里重新发出
		if (asyncTask.isCancelled() && list == null) {
			getListMsg();
		}
	}
	
	@Override
	protected void onPause() {

		// A cancelled AsyncTask never reaches onPostExecute, so no response is parsed into the
		// views after the pause; onResume asks a cancelled first page again.
		for (int i = 0; i < visitWebRunnables.size(); i++) {
			System.out.println(visitWebRunnables.get(i).getStatus()
					+ "visitWebRunnables.get(i)");
			// cancel(true) also interrupts the background thread if it is still reading the
			// response.
			visitWebRunnables.get(i).cancel(true);
		}
		super.onPause();
	}

	public void initView() {

		// 加载字体 Font
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		
		tv1 = (TextView) findViewById(R.id.textView_title);
		tv1.setText("优惠");
		tv2 = (TextView) findViewById(R.id.TextView1);
		tv3 = (TextView) findViewById(R.id.TextView2);
		noDataLayout = (LinearLayout)findViewById(R.id.noDataLayout);
		
		layout = (MyLinearLayoutForListView) findViewById(R.id.mylayout_near);
		// Row clicks are accepted but do nothing.
		layout.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object data, final int position) {
			}
		});

		// 左侧返回按钮
		iv1 = (ImageView) findViewById(R.id.imageView_title);
		iv1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				preferenActivity.this.finish();
				
			}
		});

		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);

		// Pull to Refresh Function
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// The activity receives both pull gestures, but only the footer one loads anything.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Records the task as soon as it starts, so onPause can cancel it before any response arrives.
	 */
	public void getListMsg() {
		String ContentUrl = Const.getShopPreferen(shopId);
		asyncTask = new VisitWebRunnable()
				.execute(ContentUrl);
		visitWebRunnables.add(asyncTask);
	}
	/**
	 * Asks for the given page of the same shop and makes this task the new asyncTask.
	 */
	public void setUpdateNearList(int page){
		String ContentUrl = Const.getUpdateShopPreferen(shopId,page);
		asyncTask = new VisitWebRunnable()
				.execute(ContentUrl);
		visitWebRunnables.add(asyncTask);
		System.out.println(ContentUrl);
	}
	public void parsJson(String json) {
		// list is replaced before parsing, so a response that fails to parse still leaves it
		// non-null and empty, while the views keep their old content.
		list = new ArrayList<Map<String, Object>>();
		
		try {
			JSONObject jsonOb1 = new JSONObject(json);
			
			// A missing key makes getInt or getString throw; the catch below swallows it, leaving
			// the previous adapter and isHaveData in place. The order and sort values are read and
			// discarded, but their absence still aborts the parse.
			JSONObject jsonOb11 = jsonOb1.getJSONObject("jqpage");
			totalRecords = jsonOb11.getInt("totalRecords");
			page = jsonOb11.getInt("page");
			rows = jsonOb11.getInt("rows");
			jsonOb11.getString("order");
			jsonOb11.getString("sort");

			JSONArray jsonAr11 = jsonOb1.getJSONArray("entity");

			// An offer missing any of the seven keys aborts the whole page, because nothing is
			// shown until the loop finishes.
			for (int i = 0; i < jsonAr11.length(); i++) {

				JSONObject jsonOb111 = jsonAr11.getJSONObject(i);
				int id = jsonOb111.getInt("id");
				String name = jsonOb111.getString("name");
				String description = jsonOb111.getString("description");
				String img = jsonOb111.getString("img");
				int shopsId = jsonOb111.getInt("shopsId");
				long startTime = jsonOb111.getLong("startTime");
				long endTime = jsonOb111.getLong("endTime");	//要在什么时间内进店	

				// 存数据进Map
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				map.put("name", name);
				map.put("description", description);
				map.put("img", img);
				map.put("shopsId", shopsId);
				map.put("startTime", startTime);
				map.put("endTime", endTime);
				list.add(map);

				
			}
			// An empty page shows the empty-state layout and is the last one.
			if(list.size()<1){
			noDataLayout.setVisibility(View.VISIBLE);
			layout.setAdapter(new PreferenAdapter(this, list,myHandler));
			isHaveData = false;
			return;
			}else{
			noDataLayout.setVisibility(View.GONE);
			// Each page gets a new adapter over its own list, so the rows on screen are those of
			// the latest page only.
			layout.setAdapter(new PreferenAdapter(this, list, myHandler));
			
			// Ceiling division: totalRecords 25 with rows 10 gives 25 % 10 = 5, so counNumber = 2
			// + 1 = 3; totalRecords 20 gives exactly 2.
			if(totalRecords%rows==0)
			{
				counNumber = totalRecords/rows;
			}else {
				counNumber = totalRecords/rows +1;
			}
			
			// More pages remain unless the current page equals the count: page 2 of 3 sets
			// isHaveData true, and page 3 of 3 sets it false.
			if(page == counNumber)
			{
				isHaveData = false;
			}else {
				isHaveData = true;
			}
			
			
			}
			
			

			System.out.println("完成.............");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("错误.............");
		}
	}

	/**
	 * Reads the body line by line and adds a newline after each line. Failures are only printed,
	 * so the result is an empty string or partial text, never null.
	 */
	private String getURLResponse(String urlString) {
		HttpURLConnection conn = null;
		InputStream is = null;

		String resultData = "";
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader bufferReader = new BufferedReader(isr);
			String inputLine = "";

			while ((inputLine = bufferReader.readLine()) != null) {
				resultData += inputLine + "\n";
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}

		}
		return resultData;
	}

	class VisitWebRunnable extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			// Runs on a background thread and uses only the first URL argument.
			return getURLResponse(arg0[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getURLResponse never returns null, so an empty or broken body reaches parsJson and
			// is dropped by its catch.
			if (result != null) {
				System.out.println(result);
				parsJson(result);
			}
			// 这一页处理完（失败或没有行也一样），结束底部刷新
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {

	}
	
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// The request goes out after a 1000 ms delay and uses page + 1 from the last parsed
		// response.
		mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run(){
				
                if (isHaveData) {
					setUpdateNearList(page + 1);
					
				}else {
					// With no further page, no task will end the spinner, so it is ended here.
					Toast.makeText(preferenActivity.this, "没有更多数据..", Toast.LENGTH_SHORT).show();
					mPullToRefreshView.onFooterRefreshComplete();
				}
            }
        }, 1000);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	

}
