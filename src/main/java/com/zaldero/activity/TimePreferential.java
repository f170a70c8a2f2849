/*
 * Shows six icons. Tapping any of them hides the icon area, shows a scroll view and loads a
 * time-limited offers list from the server into a custom list layout. Each response goes through
 * parsJson, which stores the paging numbers, rebuilds the shown rows and sets isHaveData. The raw
 * response is also saved to an SD card file, which is parsed instead when a request fails. A
 * footer pull asks for the next page only while isHaveData is true, and each footer branch ends
 * with onFooterRefreshComplete.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.TimePreferentialAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.List;
import java.util.Map;

public class TimePreferential extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	LinearLayout noDataLayout = null;
	MyLinearLayoutForListView layout = null;

	ImageView image_return;// 返回
	TextView text_title;// 标题
	ImageView icon_iv1;
	ImageView icon_iv2;
	ImageView icon_iv3;
	ImageView icon_iv4;
	ImageView icon_iv5;
	ImageView icon_iv6;
	TextView TabAFm_TextView10;
	TextView TabAFm_TextView11;
	LinearLayout titleLayout;
	ScrollView scrollView;

	Map<String, Object> GetMap;
	List<Map<String, Object>> list;
	/**
	 * One client is shared by both list requests, and each request sets its cache expiry on it
	 * first.
	 */
	HttpUtils http = new HttpUtils();
	int totalRecords;// n条记录
	/**
	 * Page number of the last parsed response. The next-page request asks for page + 1.
	 */
	int page;
	/**
	 * Records per page as reported by the server, used as the divisor for the page count.
	 */
	int rows;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Total number of pages, rounded up. For example, 25 records at 10 rows gives 3.
	 */
	int counNumber;// 共多少页

	/**
	 * True while the last parsed page is not the final one. It decides whether onFooterRefresh
	 * loads more.
	 */
	boolean isHaveData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_preferential);
		findviewbyid();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("AAAAAAAAAA____onResume");
		// Clears any footer refresh indicator left running when the activity comes back to the
		// front.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * 控件初始化
	 */
	public void findviewbyid() {
		// 标题部分
		image_return = (ImageView) findViewById(R.id.imageView_title);
		image_return.setOnClickListener(this);

		icon_iv1 = (ImageView) findViewById(R.id.imageView1);
		icon_iv2 = (ImageView) findViewById(R.id.imageView2);
		icon_iv3 = (ImageView) findViewById(R.id.imageView3);
		icon_iv4 = (ImageView) findViewById(R.id.imageView4);
		icon_iv5 = (ImageView) findViewById(R.id.imageView5);
		icon_iv6 = (ImageView) findViewById(R.id.imageView6);

		icon_iv1.setOnClickListener(this);
		icon_iv2.setOnClickListener(this);
		icon_iv3.setOnClickListener(this);
		icon_iv4.setOnClickListener(this);
		icon_iv5.setOnClickListener(this);
		icon_iv6.setOnClickListener(this);

		text_title = (TextView) findViewById(R.id.textView_title);
		text_title.setText("限时优惠");
		text_title.setTypeface(LogoActivity.typeFace);

		TabAFm_TextView10 = (TextView) findViewById(R.id.TabAFm_TextView10);
		TabAFm_TextView10.setTypeface(LogoActivity.typeFace);

		TabAFm_TextView11 = (TextView) findViewById(R.id.TabAFm_TextView11);
		TabAFm_TextView11.setTypeface(LogoActivity.typeFace);

		noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		layout = (MyLinearLayoutForListView) findViewById(R.id.mylayout_near);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		titleLayout = (LinearLayout) findViewById(R.id.time_preferential_linearlayout_1);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			// The back icon first returns from the list to the icons. Only when the icons are
			// already visible does it close the activity.
			if (titleLayout.getVisibility() == View.GONE) {
				titleLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
			} else if (titleLayout.getVisibility() == View.VISIBLE) {
				finish();
			}
			break;
		// All six icons load the same list, so which icon was tapped makes no difference.
		case R.id.imageView1:
			contentAccor();
			break;
		case R.id.imageView2:
			contentAccor();
			break;
		case R.id.imageView3:
			contentAccor();
			break;
		case R.id.imageView4:
			contentAccor();
			break;
		case R.id.imageView5:
			contentAccor();
			break;
		case R.id.imageView6:
			contentAccor();
			break;
		}
	}

	public void contentAccor() {
		titleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		setListMsg();
	}

	/**
	 * 获取限时优惠JSON
	 */
	public void setListMsg() {
		String currJsonUrl = Const.getTime_Preferential();
		// Responses to the same URL may come from the xUtils cache for 10 seconds.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> arg0) {
						parsJson(arg0.result);
						// Saves the raw response as the file that both failure handlers read back.
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,
								"TimePreferential" + ".txt", arg0.result);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Falls back to the last saved response. If the read returns an empty
						// string, nothing is parsed and the screen stays as it was.
						String result = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TimePreferential" + ".txt");
						if (!result.equals("")) {
							parsJson(result);
						}
					}
				});
	}

	/**
	 * 获取UPDATE JSON
	 */
	public void setUpdateNearList() {

		// Asks for the page after the one last parsed, for example page 2 after page 1.
		String ContentUrl = Const.getUpdate_Time_Preferential(page + 1 + "");
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						parsJson(arg0.result);
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,
								"TimePreferential" + ".txt", arg0.result);
						// 这一页处理完，结束底部刷新（空的一页不建行，不会发消息2）
						mPullToRefreshView.onFooterRefreshComplete();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						String result = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TimePreferential" + ".txt");
						if (!result.equals("")) {
							parsJson(result);
						}
						// Ends the footer refresh even when no cached data is found.
						mPullToRefreshView.onFooterRefreshComplete();
					}
				});
	}

	/**
	 * 解析JSON
	 */
	public void parsJson(String json) {
		GetMap = new JsonMsgClass().parsJsonTime_Preferential(json);
		// The map must hold Integer values under these keys for the casts to succeed.
		totalRecords = (Integer) GetMap.get("totalRecords");
		page = (Integer) GetMap.get("page");
		rows = (Integer) GetMap.get("rows");
		list = (List<Map<String, Object>>) GetMap.get("list");
		// An empty list shows the no-data view but leaves the previous rows and page count as
		// they were; an empty page is the last one.
		if (list.size() < 1) {
			noDataLayout.setVisibility(View.VISIBLE);
			isHaveData = false;
		} else {
			noDataLayout.setVisibility(View.GONE);
			// Each non-empty page replaces the shown rows rather than adding to them.
			layout.removeAllViews();
			layout.setAdapter(new TimePreferentialAdapter(this, list,
					myHandler));

			// The page count rounds up: 25 records in rows of 10 give 3 pages, and 20 records give
			// 2.
			if (totalRecords % rows == 0) {
				counNumber = totalRecords / rows;
			} else {
				counNumber = totalRecords / rows + 1;
			}
			// With 3 pages, page 3 clears isHaveData, so the next footer pull only shows a toast.
			// Pages 1 and 2 set it.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}
			System.out.println("EEEEEEE完成.............");
		}
	}

	/**
	 * Passed to TimePreferentialAdapter. Message 2 ends the footer refresh.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 每个条刷新消息
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When there are no more pages, the indicator is closed right after the toast, so the pull
		// never stays open.
		if (isHaveData) {
			setUpdateNearList();
		} else {
			Toast.makeText(TimePreferential.this, "没有更多数据..",
					Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	/**
	 * A header pull triggers no reload and no completion call here.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}
}
