/*
 * Shows one forum list, picked by type, and follows the same path as the shop pages. onCreate
 * reads the arguments, onCreateView keeps a single inflated view, and onActivityCreated finds the
 * views and loads only after a fresh inflate. Its URLs carry just the type and a page number, not
 * the location or city code, though the location still goes to the parser. Both requests share one
 * HttpUtils. Successful replies are saved to the SD card and parsed, and a failed request parses
 * that saved reply instead; clicking a row opens the article screen with the row's id.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.TabLunTanFmAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.NewsFragmentPagerAdapter;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabLunTanFm_1 extends Fragment {
	
	private View view;
	private boolean viewReused = true;
	/**
	 * Rebuilt by onCreate from the arguments. It is not part of any URL here and is only passed to
	 * the parser.
	 */
	private LatLng currentLatLng = null;
	
	Map<String, Object> GetMap;
	int counNumber, totalRecords, page, rows;
	/**
	 * isHaveData is true while the parsed page is below counNumber, the page count.
	 */
	boolean isHaveData = false, IsLoad = false, IsResult = false;
	
	/**
	 * Rows on show, read by the click listener by position.
	 */
	List<Map<String, Object>> list;
	private LinearLayout noDataLayout = null;
	MyLinearLayoutForListView layout = null;
	
	/**
	 * One instance for both requests, so the cache expiry set before each send applies to it as a
	 * whole.
	 */
	HttpUtils http = new HttpUtils();
	
	List<Map<String, Object>> list_count = new ArrayList<Map<String,Object>>();
	
	String cityCode;
	
	private Handler myHandler = new Handler();
	int getType;
	
	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabLunTanFm_1() {
	}

	/**
	 * onCreate reads cityCode, latitude, longitude and getType back from the arguments and
	 * replaces these fields. The handler is kept only on this instance.
	 */
	public TabLunTanFm_1(String cityCode, LatLng currentLatLng, Handler myHandler, int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("TabLunTanFm____onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TabLunTanFm____onCreate");
		// Arguments must be present here, set by the constructor with values or by the framework
		// on restore.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}
	
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("TabLunTanFm____onCreateView");
		// viewReused is false only after a fresh inflate. A reused view sets it true, so
		// onActivityCreated skips lookup and loading.
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(R.layout.zhuanjialuntan_viewpage_1, container, false);
		} else {
			viewReused = true;
		}

		// The kept view may still belong to an earlier container, and a view with a parent cannot
		// be added again, so it is removed.
		ViewGroup parent = (ViewGroup)view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TabLunTanFm____onActivityCreated");
		if (!viewReused) {
			// The lookups come first because parsJson writes into noDataLayout and layout.
			findViewById();
			setListMsg(getType);
 		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("TabLunTanFm____onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("TabLunTanFm____onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("TabLunTanFm____onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("TabLunTanFm____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("TabLunTanFm____onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("TabLunTanFm____onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("TabLunTanFm____onDetach");
	}
	
	private TextView fixedFount11;
	protected void findViewById() {
		// Found through the activity, not view, so the ids must resolve to this page's views
		// across the activity. Only one title gets the asset font.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/simhei.ttf");
		fixedFount11 = (TextView)getActivity().findViewById(R.id.TabAFm_TextView11_1);
		fixedFount11.setTypeface(typeFace);
		
		noDataLayout = (LinearLayout)getActivity().findViewById(R.id.noDataLayout_1);
		layout = (MyLinearLayoutForListView)getActivity().findViewById(R.id.mylayout_near_1);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			public void onItemClicked(View v, Object obj, int position) {
				
				Intent intent = new Intent(getActivity(), ZhunJiaLunTanMainArticleActivity.class);
				// The id value must be an Integer, and position indexes the rows last shown.
				intent.putExtra("id", (Integer)list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 更新列表
	 */
	public void setUpdateNearList() {
		
		// Requests the page after the one last parsed: page 1 gives "2", and before any reply page
		// 0 gives "1".
		final String ContentUrl = Const.getUpdateLunTanListMsg(String.valueOf(page+1),getType);
		
		// The response-cache expiry of the shared instance is set to 10000 ms before every send.
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> UpdateNearInfo) {
				parsJson(UpdateNearInfo.result);
				
				// Written under the same name as in setListMsg, so the file keeps the newest
				// successful reply of either request.
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabLunTanFm_1.txt", UpdateNearInfo.result);
			}
			public void onFailure(HttpException error, String msg) {
				// The saved reply may be another page than requested. An empty string read back
				// leaves the list as it is.
				String mCurrJson = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "TabLunTanFm_1" + ".txt");
				if (!mCurrJson.equals("")) {
					parsJson(mCurrJson);
				}
			}
		});
	}
	
	
	
	// 获取论坛列表
	public void setListMsg(int getType) {
		
		// The first request carries only the type, with no page number.
		String currJsonUrl =  Const.getLunTanListMsg(getType);
		
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> result) {
				parsJson(result.result);
				
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabLunTanFm_1.txt", result.result);
			}
			public void onFailure(HttpException error, String msg) {
				String mCurrJson = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "TabLunTanFm_1" + ".txt");
				if (!mCurrJson.equals("")) {
					parsJson(mCurrJson);
				}
			}
		});
	}
	
	//--------------------------------- 解析 ---------------------------------
	// 解析论坛列表
	public void parsJson(String getJson) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if (getActivity() == null) {
			return;
		}
		//设置解析数据
		GetMap = new JsonMsgClass().parsJsonLunTanList(getJson, currentLatLng);
		
		//获取返回到的结果集个数
		totalRecords = (Integer)GetMap.get("totalRecords");
		//获取当前页面 
		page = (Integer)GetMap.get("page");
		//获取每页显示数
		rows = (Integer)GetMap.get("rows");
		//获取列表
		List<Map<String, Object>> getList = (List<Map<String, Object>>)GetMap.get("list");
		
		// An empty list only shows the no-data view. Old rows, the list their clicks read and
		// paging fields are kept.
		if(getList.size() < 1){
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			list = getList;
			noDataLayout.setVisibility(View.GONE);
			// Old rows are removed before the new adapter is set, so only this reply's rows show.
			layout.removeAllViews();
			layout.setAdapter(new TabLunTanFmAdapter(getActivity(), list, myHandler));
			//获取总页数
			if(totalRecords % rows == 0){
				// Page count rounded up, with rows not zero: 25 records at 10 rows leave 5, so 2 +
				// 1 = 3 pages; 20 records give 2.
				counNumber = totalRecords / rows;
			}else{
				counNumber = (totalRecords / rows) + 1;
			}
			//判断是否是最后一页
			if(page == counNumber){
				// Page 3 of 3 clears isHaveData; page 2 of 3 sets it.
				isHaveData = false;
			}else{
				isHaveData = true;
			}
			System.out.println("TabLunTanFm完成.............");
		}
	}
	//--------------------------------- 解析 [end] ---------------------------------
}
