/*
 * Lists shops near a position, fetched with an HTTP GET and shown in a custom linear list. City
 * code, position and list type reach the page through its arguments, which onCreate copies into
 * fields. The first inflate makes onActivityCreated bind the widgets and call setListMsg. Each
 * reply, whether fresh or read back from the cache file after a failed request, goes through
 * parsJson. parsJson redraws the rows and updates totalRecords, page, rows and isHaveData.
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

public class TabGFm extends Fragment {
	
	/**
	 * Holds the one inflated tree; later onCreateView calls return it unchanged with its rows.
	 */
	private View view = null;
	private boolean viewReused = true;
	
	private LatLng currentLatLng = null;
	
	private TextView fixedFount10 = null;//字体样式 
	private TextView fixedFount11 = null;//字体样式 
	
	/**
	 * Set by parsJson: true while more pages remain after the last one received.
	 */
	boolean isHaveData = false;
	boolean IsLoad = false;
	/**
	 * Entries of the last reply that had rows; the click handler takes the shop id from the
	 * clicked position.
	 */
	List<Map<String,Object>> list;
	int totalRecords;
	
	/**
	 * Last page number the server reported; the next-page request uses page + 1.
	 */
	int page;
	int rows;
	boolean IsResult = false;
	Map<String, Object> GetMap;
	int counNumber;
	
	private LinearLayout noDataLayout = null;//加载数据提示框
	
	MyLinearLayoutForListView layout = null;
	
	String cityCode;
	/**
	 * Overwritten by the handler the constructor receives; each TabEFmAdapter built in parsJson
	 * gets it.
	 */
	private Handler myHandler = new Handler();
	int getType;
	
	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabGFm() {
	}

	/**
	 * Fields are filled for immediate use, and the same values go into the arguments so onCreate
	 * can restore them.
	 */
	public TabGFm(String cityCode,LatLng currentLatLng,Handler myHandler,int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}
	 
	/**
	 * These lifecycle overrides just print their step to standard output after calling the base
	 * class.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("GGGGGG____onAttach");
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		System.out.println("GGGGGG____onCreate");
		// Reads back the keys the constructor's arguments must carry; absent numeric keys come
		// back as 0.0 or 0.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");

	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("GGGGGG____onCreateView");
		// The view is inflated once and then reused. viewReused is false after that first
		// inflate and true on every later call.
		if (view == null) {  
			viewReused = false;  
			view = inflater.inflate(R.layout.tab_g, container, false);  // 利用layout文件生成
		}  else {  
			viewReused = true;  
		}
		// Android throws if a view that still has a parent is added again, so a kept view is
		// removed from its old container before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();  
		if (parent != null)  
		{  
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("GGGGGG____onActivityCreated");
		// Only a fresh inflate needs widget lookup and a first load; a returned view keeps both.
		if (!viewReused) {
			findViewById();
			setListMsg(getType);
		}
		
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("GGGGGG____onStart");

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("GGGGGG____onResume");
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("GGGGGG____onPause");
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("GGGGGG____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("GGGGGG____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("GGGGGG____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("GGGGGG____onDetach");
	}
	
	/**
	 * Uses the activity's findViewById, so the view must already be attached; the _g suffix keeps
	 * the search from hitting the other pages' widgets.
	 */
	protected void findViewById() {

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/simhei.ttf"); //這裡assets/fonts/字體路徑     
		
		fixedFount10 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView10_g);
		fixedFount11 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView11_g);
		
		fixedFount10.setTypeface(typeFace); //預設字體字
		fixedFount11.setTypeface(typeFace); //预设字体
		
		noDataLayout = (LinearLayout) getActivity().findViewById(R.id.noDataLayout_g);
		layout = (MyLinearLayoutForListView) getActivity().findViewById(R.id.mylayout_near_g);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View arg, Object item, int position) {
				Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
				// Unboxes the stored id as an Integer; an entry lacking an id would throw
				// NullPointerException.
				intent.putExtra("id", (int)list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}	
	
	/**
	 * The list type comes from the parameter; onActivityCreated supplies the field.
	 */
	public void setListMsg(int getType){
		String currJsonUrl = Const.getShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl, new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
        			String fileName = "TabGFm_ShopsList";//文件名称
        			// Parses first, then saves the raw reply as TabGFm_ShopsList.txt; the save
        			// runs even if parsJson returned early.
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabGFm_ShopsList";//文件名称
        			// Reads back the last reply this page saved and parses it only when it is not
        			// empty.
        			String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + fileName + ".txt");
        			if (!result.equals("")) {
        				parsJson(result);
        			}
		        }
		});
	}
	
	/**
	 * Asks for page + 1 from the last parsed reply; its rows replace the current ones, and its
	 * text replaces the cached file.
	 */
	public void setUpdateNearList() {
		
		String ContentUrl = Const.getUpdateShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode,String.valueOf(page+1));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, 
			ContentUrl,
			new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
        			String fileName = "TabGFm_ShopsList";//文件名称
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabGFm_ShopsList";//文件名称
        			String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + fileName + ".txt");
        			if (!result.equals("")) {
        				parsJson(result);
        			}
		        }
		});
	}
	
	public void parsJson(String json) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if (getActivity() == null) {
			return;
		}
	
		/*获取数据*/
		JsonMsgClass jmc = new JsonMsgClass();
		// totalRecords, page and rows are unboxed from the parser's map, so each key must be
		// present.
		GetMap = jmc.parsJsonShopsList(json,currentLatLng);
		totalRecords = (int)GetMap.get("totalRecords");
		page = (int)GetMap.get("page");
		rows = (int)GetMap.get("rows");
		// With no entries only the no-data box appears; the shown rows, list and isHaveData stay
		// as before, though the counts above have already changed.
		List<Map<String, Object>> newList = (List<Map<String, Object>>) GetMap.get("list");
		
		/* 封装内容 */
		if (newList.size() < 1) { //判断是否有数据
			//提示信息
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			list = newList;
			// Removes the previous row views so the new adapter draws only this reply.
			layout.removeAllViews();
			layout.setAdapter(new TabEFmAdapter(getActivity(), list,myHandler));
			/*获取是否有数据更新*/
			if (totalRecords % rows == 0) {
				// Page count is totalRecords / rows rounded up: 31 records at 10 rows gives 3
				// remainder 1, so 4; 30 at 10 gives 3. rows must be nonzero.
				counNumber = totalRecords / rows;
			} else {
				counNumber = totalRecords / rows + 1;
			}
			// Page 4 of 4 sets isHaveData false; any other page sets it true.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}
		}
		
	}
}
