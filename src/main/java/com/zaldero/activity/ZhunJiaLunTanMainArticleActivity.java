/*
 * Shows one expert-forum article, picked by the int extra "id", with its comment and like lists,
 * and lets the user post a comment or a like. onCreate binds views, then fires three GET requests:
 * article details, comments and likes. Each success is parsed in its callback and saved to a
 * per-article file under Global.SAVE_PATH_NEWSLIST. Each failure replays that file if it is not
 * empty. The detail parser and the like parser both write tv5, so the number on show comes from
 * whichever reply lands last. A layout listener swaps the two bottom bars when the window height
 * changes for the soft keyboard.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.TabLunTanMainArticle_pinglun_Adapter;
import com.zaldero.adapter.TabLunTanMainArticle_zan_Adapter;
import com.zaldero.gson.Experts_BBS_Details;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.List;
import java.util.Map;

/**
 * 专家正文,显示正文、评论列表和赞列表,提交评论和赞
 */
public class ZhunJiaLunTanMainArticleActivity extends Activity implements View.OnClickListener {

	TextView textView_title, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9,tv9_1,tv9_2,tv10;
	ImageView img1, img2, img_return;
	Intent getIntent = null;
	EditText editText1;
	/**
	 * isHaveData and zan_isHaveData are true while the comment or like list has pages after the
	 * one received. They are set only when that list has rows.
	 */
	boolean isHaveData = false;
	boolean zan_isHaveData = false;
	/**
	 * Article id from the intent, or -1 when the extra is absent. It goes into every request URL
	 * and every cache file name.
	 */
	int showId;
	/**
	 * The list_zan_ and list_comment_ fields mirror the page, rows, totalRecords and list values
	 * of the parsed reply, plus the page count derived from them.
	 */
	int list_zan_counNumber;
	int list_zan_page;
	int list_zan_rows;
	int list_zan_totalRecords;
	List<Map<String, Object>> list_zan;
	int list_comment_counNumber;
	int list_comment_page;
	int list_comment_rows;
	int list_comment_totalRecords;
	List<Map<String, Object>> list_comment;
	String titleName;
	// 横向自定义线性组件
	MyLinearLayoutForListView layout_pinglun = null;
	MyLinearLayoutForListView layout_zan = null;

	/**
	 * Shared by both list parsers, and each reply replaces it, so it holds only the data from the
	 * parse that ran last.
	 */
	Map<String, Object> GetMap;

	LinearLayout pinglun_view;
	LinearLayout zan_view;
	RelativeLayout pinglun_list;
	RelativeLayout zan_list;
	RelativeLayout pinglun_only;
	RelativeLayout zan_only;
	private LinearLayout noDataLayout_1 = null;
	private LinearLayout noDataLayout_2 = null;
	
	/**
	 * bottom_layout shows while the keyboard is hidden and bottom_layout_2 while it is shown. The
	 * listener in onCreate switches them.
	 */
	LinearLayout bottom_layout;
	RelativeLayout bottom_layout_2;
	
	Gson gson = new Gson();
	//imageLoader图片声明
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhunjialuntan_main_article);
		getIntent = getIntent();
		showId = getIntent.getIntExtra("id", -1);
		
		findviewbyid();
		// findviewbyid has to run first because every callback writes straight into the bound
		// views.
		setMyMsg(Const.getBBS_Main_Article_Msg(showId));
		setListMsg();
		
		// 根据软键盘是否弹出切换底部布局
		mCiRelativeLayout = (RelativeLayout) findViewById(R.id.zhunjialuntan_main_article_relative);
		mCiRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The gap between the root view and this layout grows when the window shrinks for
				// the keyboard. For example, a 1920 px root over a 1100 px layout gives 820, which
				// is above the 100 px threshold, so the input bar replaces the plain bar.
				int mDiffHeight = mCiRelativeLayout.getRootView().getHeight()
						 - mCiRelativeLayout.getHeight();
				if (mDiffHeight > 100) {
					bottom_layout.setVisibility(View.GONE);
					bottom_layout_2.setVisibility(View.VISIBLE);
				} else {
					//如果键盘隐藏
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_layout_2.setVisibility(View.GONE);
				}
			}
		});

	}
	/**
	 * Held in a field so the listener can read its height on each layout pass.
	 */
	RelativeLayout mCiRelativeLayout;

	public void findviewbyid() {
		layout_pinglun = (MyLinearLayoutForListView) findViewById(R.id.mylayout_near_1);
		layout_zan = (MyLinearLayoutForListView) findViewById(R.id.mylayout_near_2);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("专家正文");
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);
		tv5 = (TextView) findViewById(R.id.textView5);
		tv6 = (TextView) findViewById(R.id.textView6);
		tv7 = (TextView) findViewById(R.id.textView7);
		tv8 = (TextView) findViewById(R.id.textView8);
		tv9 = (TextView) findViewById(R.id.textView9);
		tv9_1 = (TextView) findViewById(R.id.fixedFountTextView9_1);
		tv9_2 = (TextView) findViewById(R.id.fixedFountTextView9_2);
		tv10 = (TextView) findViewById(R.id.textView10);
		tv10.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);
		textView_title.setTypeface(LogoActivity.typeFace);

		tv1.setTypeface(LogoActivity.typeFace);
		tv2.setTypeface(LogoActivity.typeFace);
		tv3.setTypeface(LogoActivity.typeFace);
		tv4.setTypeface(LogoActivity.typeFace);
		tv5.setTypeface(LogoActivity.typeFace);
		tv6.setTypeface(LogoActivity.typeFace);
		tv7.setTypeface(LogoActivity.typeFace);
		tv8.setTypeface(LogoActivity.typeFace);
		tv9.setTypeface(LogoActivity.typeFace);
		tv9_1.setTypeface(LogoActivity.typeFace);
		tv9_2.setTypeface(LogoActivity.typeFace);
		tv10.setTypeface(LogoActivity.typeFace);
		editText1.setTypeface(LogoActivity.typeFace);
		
		noDataLayout_1 = (LinearLayout) findViewById(R.id.noDataLayout_1);
		noDataLayout_2 = (LinearLayout) findViewById(R.id.noDataLayout_2);

		img_return = (ImageView) findViewById(R.id.imageView_title);
		img_return.setOnClickListener(this);
		
		img1 = (ImageView) findViewById(R.id.imageView1);
		img2 = (ImageView) findViewById(R.id.imageView2);

		pinglun_list = (RelativeLayout) findViewById(R.id.relative_pinglun_list);
		zan_list = (RelativeLayout) findViewById(R.id.relative_zan_list);
		pinglun_only = (RelativeLayout) findViewById(R.id.relative_pinglun_only);
		zan_only = (RelativeLayout) findViewById(R.id.relative_zan_only);
		pinglun_view = (LinearLayout) findViewById(R.id.zhunjialuntan_main_article_pinglun);
		zan_view = (LinearLayout) findViewById(R.id.zhunjialuntan_main_article_zan);
		
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottom_layout_2 = (RelativeLayout) findViewById(R.id.bottom_layout_2);

		pinglun_list.setOnClickListener(this);
		zan_list.setOnClickListener(this);
		pinglun_only.setOnClickListener(this);
		zan_only.setOnClickListener(this);
		// 初始化图片配置
		options = Options.getListOptions();
	}

	// 获得自己的基本信息数据
	public void setMyMsg(String currUrl) {
		HttpUtils http = new HttpUtils();
		// Repeat GETs of the same URL within 10 seconds are served from the xUtils cache rather
		// than the network.
		http.configCurrentHttpCacheExpiry(10 * 1000); // 10秒内重复访问缓存
		http.send(HttpRequest.HttpMethod.GET, currUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析json字符串
						parsJsonMyMsg(responseInfo.result);
						// The cache file name includes showId, so the failure path replays this
						// article's last reply and no other.
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ZhunJiaLunTanMainArticleDetails"+showId+".txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// An empty read is taken to mean no saved reply, and the views then keep
						// their layout text.
						String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"ZhunJiaLunTanMainArticleDetails"+showId+".txt");
						if(!result.equals("")){
							parsJsonMyMsg(result);
						}
					}
		});
	}
	// 解析json函数
	public void parsJsonMyMsg(String json) {
		Experts_BBS_Details ebd = gson.fromJson(json, Experts_BBS_Details.class);

		Experts_BBS_Details.Experts_BBS_Details_expert expert = ebd.getExpert();
		Experts_BBS_Details.Experts_BBS_Details_show show = ebd.getShow();
		tv1.setText(expert.getUsername() + "");
		String userimageName = expert.getImg() + "";
		// substring drops the first and last characters of the img value before the server URL is
		// built. A 7-character value yields its 5 middle characters, and a 1-character value
		// throws.
		String userImgUrl = Const.getServerImgCode(userimageName.substring(1, userimageName.length() - 1));
		imageLoader.displayImage(userImgUrl, img1, options);
		tv3.setText(show.getContent() + "");
		// tv5 gets the article's zanSum here, and parsJsonZan overwrites it with the like total if
		// its reply lands after this one.
		tv5.setText(show.getZanSum() + "");
		String imageName = show.getImg() + "";
		String imgUrl = Const.getServerImgCode(imageName.substring(1, imageName.length() - 1));
		imageLoader.displayImage(imgUrl, img2, options);
	}
	
	// 获得评论列表和赞列表
	public void setListMsg() {
		// 评论数据
		String currUrl = Const.getBBS_Main_Article_Pinglun(showId);
		System.out.println(currUrl);
		HttpUtils http = new HttpUtils();
		// The comment and like requests share one HttpUtils but complete on their own, so their
		// callbacks may arrive in either order.
		http.send(HttpRequest.HttpMethod.GET, currUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parsJsonPingLun(responseInfo.result);
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ZhunJiaLunTanMainArticle_pinglun"+showId+".txt", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"ZhunJiaLunTanMainArticle_pinglun"+showId+".txt");
				if(!result.equals("")){
					parsJsonPingLun(result);
				}
			}
		});

		// 赞数据
		String currUrl2 = Const.getBBS_Main_Article_Zan(showId);
		System.out.println(currUrl2);
		http.send(HttpRequest.HttpMethod.GET, currUrl2, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parsJsonZan(responseInfo.result);
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ZhunJiaLunTanMainArticle_zan"+showId+".txt", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"ZhunJiaLunTanMainArticle_zan"+showId+".txt");
				if(!result.equals("")){
					parsJsonZan(result);
				}
			}
		});
	}

	// 解析评论列表的json数据函数
	public void parsJsonPingLun(String json) {
		// 数据解析
		JsonMsgClass jsonmsg = new JsonMsgClass();
		GetMap = jsonmsg.parsJsonBBS_Main_Article_Pinglun(json);
		// The totalRecords, page and rows values are cast to Integer and unboxed. A missing key
		// gives null, and the unboxing throws.
		list_comment_totalRecords = (Integer) GetMap.get("totalRecords");
		// 显示组建的动态数据
		tv8.setText(list_comment_totalRecords + "");
		list_comment_page = (Integer) GetMap.get("page");
		list_comment_rows = (Integer) GetMap.get("rows");
		list_comment = (List<Map<String, Object>>) GetMap.get("list");

		// 显示列表
		if (list_comment.size() < 1) {
			noDataLayout_1.setVisibility(View.VISIBLE);
			layout_pinglun.setAdapter(new TabLunTanMainArticle_pinglun_Adapter(
					ZhunJiaLunTanMainArticleActivity.this, list_comment, myHandler));
		} else {
			noDataLayout_1.setVisibility(View.GONE);
			layout_pinglun.setAdapter(new TabLunTanMainArticle_pinglun_Adapter(
					ZhunJiaLunTanMainArticleActivity.this, list_comment, myHandler));
			// 计算页数
			if (list_comment_totalRecords % list_comment_rows == 0) {
				list_comment_counNumber = list_comment_totalRecords
						/ list_comment_rows;
			} else {
				list_comment_counNumber = list_comment_totalRecords
						/ list_comment_rows + 1;
			}
			// 如果当前页在最后几页的时候
			if (list_comment_page == list_comment_counNumber) {
				isHaveData = false; // 没有数据
			} else {
				isHaveData = true; // 还有数据
			}
			System.out.println("完成.............");
		}
	}

	// 解析赞列表的json函数
	public void parsJsonZan(String json) {
		// 数据解析
		JsonMsgClass jsonmsg = new JsonMsgClass();
		GetMap = jsonmsg.parsJsonBBS_Main_Article_Zan(json);
		list_zan_totalRecords = (Integer) GetMap.get("totalRecords");
		// 显示组建的动态数据
		tv5.setText(list_zan_totalRecords + "");
		list_zan_page = (Integer) GetMap.get("page");
		list_zan_rows = (Integer) GetMap.get("rows");
		list_zan = (List<Map<String, Object>>) GetMap.get("list");

		// 显示列表
		if (list_zan.size() < 1) {
			noDataLayout_2.setVisibility(View.VISIBLE);
			layout_zan.setAdapter(new TabLunTanMainArticle_zan_Adapter(
					ZhunJiaLunTanMainArticleActivity.this, list_zan, myHandler));
		} else {
			noDataLayout_2.setVisibility(View.GONE);
			layout_zan.setAdapter(new TabLunTanMainArticle_zan_Adapter(
					ZhunJiaLunTanMainArticleActivity.this, list_zan, myHandler));

			// 计算页数
			if (list_zan_totalRecords % list_zan_rows == 0) {
				list_zan_counNumber = list_zan_totalRecords / list_zan_rows;
			} else {
				list_zan_counNumber = list_zan_totalRecords / list_zan_rows + 1;
			}
			// 如果当前页在最后几页的时候
			if (list_zan_page == list_zan_counNumber) {
				zan_isHaveData = false; // 没有数据
			} else {
				zan_isHaveData = true; // 还有数据
			}
			System.out.println("完成.............");
		}
	}

	/**
	 * Passed to both list adapters. Its switch has no cases, so every message it gets is dropped.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			finish();
			break;
		// Sends whatever is typed in editText1 as a comment.
		case R.id.textView10:
			Submit_Comments(editText1.getText().toString());
			break;
		// Opening the comment pane hides the like pane and focuses the input so typing can start
		// at once.
		case R.id.relative_pinglun_list:
			pinglun_view.setVisibility(View.VISIBLE);
			zan_view.setVisibility(View.GONE);
			editText1.setFocusable(true);
			editText1.setFocusableInTouchMode(true);
			editText1.requestFocus();
			break;
		case R.id.relative_zan_list:
			pinglun_view.setVisibility(View.GONE);
			zan_view.setVisibility(View.VISIBLE);
			break;
		case R.id.relative_pinglun_only:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard, showing it if hidden and hiding it if shown. The layout
			// listener then swaps the bottom bars.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.relative_zan_only:
			// Sends a like for this article, then reaches default, which does nothing more.
			Comments_Zan();
		default:

			break;
		}

	}
	
	public void Submit_Comments(String pinglun_content) {
		// Null or empty text sends nothing and shows no notice.
		if (pinglun_content != null && !pinglun_content.equals("")) {
			// The article id and comment text go into a GET URL built by Const, and the cookies in
			// Const.cookieStore are sent with it.
			String ContentUrl_duoNa = Const
					.getBBS_Main_Article_Sub_Pinglun(showId,pinglun_content);
			HttpUtils http = new HttpUtils();
			http.configCookieStore(Const.cookieStore);
			http.send(HttpRequest.HttpMethod.GET, ContentUrl_duoNa,
					new RequestCallBack<String>() {

						// The server's reply text is toasted as it comes. The comment list is not
						// reloaded, since setListMsg runs only from onCreate.
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
								//提示服务器返回的结果
								Toast.makeText(ZhunJiaLunTanMainArticleActivity.this, responseInfo.result, Toast.LENGTH_SHORT)
										.show();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// On failure the xUtils message is toasted and the typed text stays in
							// editText1.
							Toast.makeText(ZhunJiaLunTanMainArticleActivity.this,
									msg, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Posts a like with the same cookie store. As with comments, the like count and list are not
	 * refreshed afterwards.
	 */
	public void Comments_Zan() {
		String ContentUrl_duoNa = Const
				.getBBS_Main_Article_Sub_Zan(showId);
		HttpUtils http = new HttpUtils();
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl_duoNa,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(ZhunJiaLunTanMainArticleActivity.this,responseInfo.result, Toast.LENGTH_SHORT).show();
					
					}

					@Override
					public void onFailure(HttpException error,String msg) {
						Toast.makeText(ZhunJiaLunTanMainArticleActivity.this,msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
		
}
