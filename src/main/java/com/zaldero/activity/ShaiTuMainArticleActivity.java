/*
 * Shows one shared-picture post and its comments, chosen by the integer id in the starting Intent.
 * onCreate binds the views, then starts two independent GET requests: one for the post text and
 * image, one for the comment list. Each request saves its reply to an SD-card file named with the
 * id and, on failure, renders from that file instead. A layout listener swaps the two bottom bars
 * as the soft keyboard opens or closes. The send button posts the typed comment and shows the
 * server's reply as a toast.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Context;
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
import com.zaldero.gson.ShaiTu_Details;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.List;
import java.util.Map;

public class ShaiTuMainArticleActivity extends Activity implements View.OnClickListener
{
	/** 传过来的 Intent **/
	Intent getIntent = null;
	/** 是否还有更多评论 **/
	boolean isHaveData = false;

	/** 标题 **/
	TextView textView_title;
	TextView tv1;
	TextView tv2;
	/** 内容 **/
	TextView tv3;
	TextView tv4;
	TextView tv6;
	/** 评论数 **/
	TextView tv8;
	TextView tv9_1;
	/** 评论的 发送 **/
	TextView tv10;
	/** 评论发送的编辑框架 **/
	EditText editText1;
	/** img_return 返回 **/
	ImageView img_return;
	/** 动态图片 **/
	ImageView img2;
	/** 用于检测软键盘的根布局 **/
	RelativeLayout mCiRelativeLayout;
	/** 评论列表 **/
	MyLinearLayoutForListView layout_pinglun = null;
	/** 点击后显示评论输入界面 **/
	RelativeLayout pinglun_list;
	/** 无数据时显示 **/
	private LinearLayout noDataLayout_1 = null;
	/** 点击后切换软键盘 **/
	RelativeLayout pinglun_only;
	/** 要发送评论的直接界面 **/
	LinearLayout pinglun_view;
	/** 软件盘上的状态 **/
	LinearLayout bottom_layout;
	/**
	 * Shown in place of bottom_layout while the soft keyboard is up; the layout listener keeps
	 * exactly one of the two visible.
	 */
	RelativeLayout bottom_layout_2;
	/** json 解析的Map **/
	Map<String, Object> GetMap;
	/** json 各个参数解析所设 **/
	int list_comment_totalRecords;
	/**
	 * Paging state taken from the comment reply. list_comment_counNumber is the derived page
	 * count, and isHaveData above comes from comparing it with the current page.
	 */
	int list_comment_page;
	int list_comment_rows;
	List<Map<String, Object>> list_comment;
	int list_comment_counNumber;
	/** ImageLoader 图片解析 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	/** 图片 **/
	DisplayImageOptions options;
	String titleName;
	/** 传过来的 ShowId **/
	int showId;
	/** Gson 解析格式 **/
	Gson gson = new Gson();

	/** 评论适配器使用的 Handler **/
	Handler myHandler = new Handler()
	{
		// Handles no messages; it is only passed to the comment adapter.
		public void handleMessage(Message msg)
		{
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaitu_main_article);
		getIntent = getIntent();

		// 得到传来的显示的Id
		showId = getIntent.getIntExtra("id", -1);

		// Must run before the two fetches start, because their callbacks write into tv3, img2, tv8
		// and the comment layout found here.
		findviewbyid();

		// showId is -1 when the Intent has no id extra, and that value still goes into the URLs
		// and the saved file names.
		setMyMsg(Const.getShaiTuDetailed(showId));

		setListMsg();
		mCiRelativeLayout = (RelativeLayout) findViewById(R.id.zhunjialuntan_main_article_relative);
		// Runs on every layout pass. The gap between the root view's height and this layout's
		// height grows when the keyboard pushes the layout up. For example, a root of 1920 px and
		// a layout of 1100 px give 820, which is above the 100 px threshold, so the keyboard bar
		// is shown.
		mCiRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int heightDiff = mCiRelativeLayout.getRootView().getHeight() - mCiRelativeLayout.getHeight();
				if (heightDiff > 100)
				{
					// 软件盘桌面上
					bottom_layout.setVisibility(View.GONE);
					bottom_layout_2.setVisibility(View.VISIBLE);

				} else
				{
					// 软件盘不在桌面上
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_layout_2.setVisibility(View.GONE);
				}

			}
		});
	}

	public void findviewbyid()
	{
		layout_pinglun = (MyLinearLayoutForListView) findViewById(R.id.mylayout_near_1);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("专家正文");
		tv1 = (TextView) findViewById(R.id.textView1);

		tv2 = (TextView) findViewById(R.id.textView2);

		tv3 = (TextView) findViewById(R.id.textView3);

		tv4 = (TextView) findViewById(R.id.textView4);

		tv6 = (TextView) findViewById(R.id.textView6);

		tv8 = (TextView) findViewById(R.id.textView8);

		tv9_1 = (TextView) findViewById(R.id.fixedFountTextView9_1);
		tv10 = (TextView) findViewById(R.id.textView10);
		tv10.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);

		// Applies the typeface that LogoActivity holds in a static field to every text view and
		// the edit box.
		textView_title.setTypeface(LogoActivity.typeFace);
		tv1.setTypeface(LogoActivity.typeFace);
		tv2.setTypeface(LogoActivity.typeFace);
		tv3.setTypeface(LogoActivity.typeFace);
		tv4.setTypeface(LogoActivity.typeFace);
		tv6.setTypeface(LogoActivity.typeFace);
		tv8.setTypeface(LogoActivity.typeFace);
		tv9_1.setTypeface(LogoActivity.typeFace);
		tv10.setTypeface(LogoActivity.typeFace);
		editText1.setTypeface(LogoActivity.typeFace);

		noDataLayout_1 = (LinearLayout) findViewById(R.id.noDataLayout_1);
		img_return = (ImageView) findViewById(R.id.imageView_title);
		img_return.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.imageView2);

		pinglun_list = (RelativeLayout) findViewById(R.id.relative_pinglun_list);
		pinglun_only = (RelativeLayout) findViewById(R.id.relative_pinglun_only);
		pinglun_view = (LinearLayout) findViewById(R.id.zhunjialuntan_main_article_pinglun);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottom_layout_2 = (RelativeLayout) findViewById(R.id.bottom_layout_2);
		pinglun_list.setOnClickListener(this);
		pinglun_only.setOnClickListener(this);

		// Display options for the post image loaded in parsJsonMyMsg.
		options = Options.getListOptions();
	}

	public void setMyMsg(String currUrl)
	{
		HttpUtils http = new HttpUtils();
		// xUtils keeps cached GET replies for 1000 * 10 = 10000 ms, so a reload within ten seconds
		// can be served from its cache.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, currUrl, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				parsJsonMyMsg(response.result);
				// The file name includes showId, so each post keeps its own saved reply; onFailure
				// reads back the same name.
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ShaiMainArticle" + showId + ".txt", response.result);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "ShaiMainArticle" + showId + ".txt");
				if (!result.equals(""))
				{
					parsJsonMyMsg(result);
				}
			}
		});
	}

	public void parsJsonMyMsg(String json)
	{
		// Gson maps the reply onto ShaiTu_Details; the post fields sit in its nested show object.
		ShaiTu_Details std = gson.fromJson(json, ShaiTu_Details.class);
		ShaiTu_Details.ShaiTu_Details_show show = std.getShow();
		tv3.setText(show.getContent()+"");
			// Appending an empty string turns a null value into the text "null" instead of
			// throwing. The trim below needs at least two characters; for example, "xabcx" becomes
			// "abc".
			String imageName = show.getImg()+"";
			// 去掉图片名首尾的字符后拼成图片地址
			String imgUrl = Const.getServerImgCode(imageName.substring(1, imageName.length()-1));
			imageLoader.displayImage(imgUrl, img2, options);
	}

	public void setListMsg()
	{
		// Fetches the comment list for showId; replies are saved under a file name separate from
		// the post body's.
		String currUrl = Const.getShaiTuDetailed_Main_PingLun(showId);
		System.out.println(currUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, currUrl, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				parsJsonPingLun(response.result);
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "ShaiMainArticle_pinglun" + showId + ".txt", response.result);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "ShaiMainArticle_pinglun" + showId + ".txt");
				if (!result.equals(""))
				{
					parsJsonPingLun(result);
				}
			}
		});
	}

	public void parsJsonPingLun(String json)
	{
		GetMap = new JsonMsgClass().parsJsonShaiTu_Main_Article_Pinglun(json);
		list_comment_totalRecords = (Integer) GetMap.get("totalRecords");
		// The total count is shown even when the returned list is empty.
		tv8.setText(String.valueOf(list_comment_totalRecords));
		list_comment_page = (Integer) GetMap.get("page");
		list_comment_rows = (Integer) GetMap.get("rows");
		list_comment = (List<Map<String, Object>>) GetMap.get("list");
		// Both branches set a new adapter, so an empty reply replaces earlier rows. Paging is only
		// recomputed when comments exist.
		if (list_comment.size() < 1)
		{
			noDataLayout_1.setVisibility(View.VISIBLE);
			layout_pinglun.setAdapter(new TabLunTanMainArticle_pinglun_Adapter(ShaiTuMainArticleActivity.this, list_comment, myHandler));
		} else
		{
			noDataLayout_1.setVisibility(View.GONE);
			layout_pinglun.setAdapter(new TabLunTanMainArticle_pinglun_Adapter(ShaiTuMainArticleActivity.this, list_comment, myHandler));

			// The page count rounds up. For example, 13 comments at 5 rows give 13 % 5 = 3, so 2 +
			// 1 = 3 pages, while 15 comments give exactly 3.
			if (list_comment_totalRecords % list_comment_rows == 0)
			{
				list_comment_counNumber = (list_comment_totalRecords / list_comment_rows);
			} else
			{
				list_comment_counNumber = (list_comment_totalRecords / list_comment_rows) + 1;
			}
			// More comments remain unless the loaded page is the last one.
			if (list_comment_page == list_comment_counNumber)
			{
				isHaveData = false;
			} else
			{
				isHaveData = true;
			}
			System.out.println("完成.............");
		}
	}

	@Override
	public void onClick(View v)
	{
		// The back image closes the screen, the send text submits editText1, the single-comment
		// area toggles the keyboard, and the comment-list area reveals the input panel and focuses
		// the edit box.
		switch (v.getId())
		{
		case R.id.imageView_title:
			finish();
			break;
		case R.id.textView10:
			Submit_Comments(editText1.getText().toString());
			break;
		case R.id.relative_pinglun_only:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Shows the keyboard if it is hidden and hides it if it is shown; HIDE_NOT_ALWAYS
			// keeps a keyboard that was forced open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.relative_pinglun_list:
			pinglun_view.setVisibility(View.VISIBLE);

			// Focusability is turned on before requestFocus, which does nothing on a view that
			// cannot take focus.
			editText1.setFocusable(true);
			editText1.setFocusableInTouchMode(true);
			editText1.requestFocus();
			break;
		}
	}

	public void Submit_Comments(String pinglun_content)
	{
		// Null or empty text sends nothing and gives no feedback.
		if (pinglun_content != null && !pinglun_content.equals(""))
		{
			// The comment text goes into the URL built by Const and is sent as a GET request.
			String ContentUrl_duoNa = Const.getShaiTu_Main_Article_Sub_Pinglun(showId, pinglun_content);
			HttpUtils http = new HttpUtils();
			// Sends the cookies held in Const.cookieStore with the comment request.
			http.configCookieStore(Const.cookieStore);
			http.send(HttpRequest.HttpMethod.GET, ContentUrl_duoNa, new RequestCallBack<String>()
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// Shows the raw reply body as the toast. The edit box keeps its text, and the
					// comment list is not fetched again here.
					Toast.makeText(ShaiTuMainArticleActivity.this, responseInfo.result, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					Toast.makeText(ShaiTuMainArticleActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
