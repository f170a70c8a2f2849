/*
 * Shows a list of shops from the server, chosen by type, location and city code, with its own
 * layout, view ids and cache file. onCreate takes the values from the arguments. onCreateView
 * keeps one inflated view across view creations, and onActivityCreated finds the views and sends
 * the first GET only when that view was just inflated. A successful reply is parsed into rows and
 * then written to the SD card; on failure the written reply is read back and parsed. parsJson also
 * records the page fields that setUpdateNearList uses to request the following page.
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
import com.zaldero.adapter.TabEFmAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.NewsFragmentPagerAdapter;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.List;
import java.util.Map;

public class TabJFm extends Fragment {
	
	private View view;
	private boolean viewReused = true;
	/**
	 * Filled by the constructor, then rebuilt by onCreate from the latitude and longitude
	 * arguments. Both coordinates go into each URL, and the value goes to the parser.
	 */
	private LatLng currentLatLng = null;
	
	Map<String, Object> GetMap;
	int counNumber, totalRecords, page, rows;
	/**
	 * isHaveData turns false once the parsed page equals counNumber, the total page count.
	 */
	boolean isHaveData = false, IsLoad = false, IsResult = false;
	
	/**
	 * Holds the rows on show. A non-empty reply replaces it, and clicks read it by position.
	 */
	List<Map<String, Object>> list;
	private LinearLayout noDataLayout = null;
	MyLinearLayoutForListView layout = null;
	
	String cityCode;
	
	/**
	 * Handed to every row adapter. The constructor with values replaces it with the caller's
	 * handler.
	 */
	private Handler myHandler = new Handler();
	int getType;
	
	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabJFm() {
	}

	/**
	 * The fields are also packed into the arguments because onCreate reads cityCode, latitude,
	 * longitude and getType from there and overwrites these fields. The handler is not carried
	 * over.
	 */
	public TabJFm(String cityCode, LatLng currentLatLng, Handler myHandler, int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("AAAAAAAAAA____onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("AAAAAAAAAA____onCreate");
		// Fails unless arguments were set, as the constructor with values does and the framework
		// does on restore.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("AAAAAAAAAA____onCreateView");
		// viewReused is false only after a fresh inflate. Reusing the view sets it true, and
		// onActivityCreated then skips lookup and loading.
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(R.layout.tab_j, container, false);
		} else {
			viewReused = true;
		}

		// The reused view can still be a child of the earlier container, and a view with a parent
		// cannot be added again, so it is removed from it here.
		ViewGroup parent = (ViewGroup)view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("AAAAAAAAAA____onActivityCreated");
		if (!viewReused) {
			// The views must be found before the request goes out, because parsJson fills
			// noDataLayout and layout.
			findViewById();
			setListMsg(getType);
 		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("AAAAAAAAAA____onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("AAAAAAAAAA____onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("AAAAAAAAAA____onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("AAAAAAAAAA____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("AAAAAAAAAA____onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("AAAAAAAAAA____onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("AAAAAAAAAA____onDetach");
	}
	
	private TextView fixedFount10, fixedFount11;
	protected void findViewById() {
		
		// Each lookup searches the activity, not view, so the ids must find this page's views
		// anywhere in the activity. Both titles get the font from the assets.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/simhei.ttf");
		fixedFount10 = (TextView)getActivity().findViewById(R.id.TabAFm_TextView10_j);
		fixedFount11 = (TextView)getActivity().findViewById(R.id.TabAFm_TextView11_j);
		fixedFount10.setTypeface(typeFace);
		fixedFount11.setTypeface(typeFace);
		
		noDataLayout = (LinearLayout)getActivity().findViewById(R.id.noDataLayout_j);
		layout = (MyLinearLayoutForListView)getActivity().findViewById(R.id.mylayout_near_j);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			public void onItemClicked(View v, Object obj, int position) {
				
				Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
				// position refers to the list of the rows on show. The id entry must be an
				// Integer.
				intent.putExtra("id", (Integer)list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * 更新列表
	 */
	public void setUpdateNearList() {
		
		// Requests page + 1: a last reply with page 4 sends "5", and with no reply yet page is 0
		// and "1" is sent.
		final String ContentUrl = Const.getUpdateShopsListMsg(getType, currentLatLng.longitude, currentLatLng.latitude, cityCode, String.valueOf(page + 1));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,ContentUrl, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> UpdateNearInfo) {
				parsJson(UpdateNearInfo.result);
				
				// Same file name as setListMsg writes, so the file keeps the newest successful
				// reply from either request.
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabJFm_ShopsList.txt", UpdateNearInfo.result);
			}
			public void onFailure(HttpException error, String msg) {
				// The reply read back can be of another page than the one requested. If the read
				// gives an empty string, nothing changes.
				String mCurrJson = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "TabJFm_ShopsList" + ".txt");
				if (!mCurrJson.equals("")) {
					parsJson(mCurrJson);
				}
			}
		});
	}
	
	
	
	// 获取商家列表
	public void setListMsg(int getType) {
		
		String currJsonUrl =  Const.getShopsListMsg(getType, currentLatLng.longitude, currentLatLng.latitude, cityCode);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> result) {
				parsJson(result.result);
				
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabJFm_ShopsList.txt", result.result);
			}
			public void onFailure(HttpException error, String msg) {
				String mCurrJson = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "TabJFm_ShopsList" + ".txt");
				if (!mCurrJson.equals("")) {
					parsJson(mCurrJson);
				}
			}
		});
	}
	
	//--------------------------------- 解析 ---------------------------------
	// 解析商家列表
	public void parsJson(String getJson) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if(getActivity() == null){
			return;
		}
		//设置解析数据
		GetMap = new JsonMsgClass().parsJsonShopsList(getJson, currentLatLng);
		
		//获取返回到的结果集个数
		totalRecords = (Integer)GetMap.get("totalRecords");
		//获取当前页面 
		page = (Integer)GetMap.get("page");
		//获取每页显示数
		rows = (Integer)GetMap.get("rows");
		//获取列表
		List<Map<String, Object>> newList = (List<Map<String, Object>>)GetMap.get("list");
		
		// totalRecords, page and rows were already overwritten. With no rows, the previous rows,
		// list, counNumber and isHaveData remain.
		if(newList.size() < 1){
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			list = newList;
			layout.removeAllViews();
			layout.setAdapter(new TabEFmAdapter(getActivity(), list, myHandler));
			//获取总页数
			if(totalRecords % rows == 0){
				// Rounds up, and rows must not be zero: 23 records at 10 rows leave 3, so 2 + 1 =
				// 3 pages; 30 records give 3 exactly.
				counNumber = totalRecords / rows;
			}else{
				counNumber = (totalRecords / rows) + 1;
			}
			//判断是否是最后一页
			if(page == counNumber){
				// A page equal to counNumber, such as 3 of 3, means no further page; page 1 of 3
				// keeps isHaveData true.
				isHaveData = false;
			}else{
				isHaveData = true;
			}
		}
	}
	//--------------------------------- 解析 [end] ---------------------------------
}
