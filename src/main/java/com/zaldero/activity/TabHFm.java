/*
 * Loads a list of shops for a city, position and list type with an HTTP GET and shows the rows in
 * a custom linear list. Those values arrive through the arguments and are copied into fields by
 * onCreate. onActivityCreated binds the widgets and requests the first list only after a fresh
 * inflate. Replies from setListMsg and setUpdateNearList go to parsJson and are also saved to a
 * cache file. A failed request parses that saved text instead.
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

public class TabHFm extends Fragment {
	
	/**
	 * One inflated tree per instance; onCreateView returns it again after the first call, keeping
	 * its rows.
	 */
	private View view = null;
	private boolean viewReused = true;
	
	private LatLng currentLatLng = null;
	
	private TextView fixedFount10 = null;//字体样式 
	private TextView fixedFount11 = null;//字体样式 
	
	/**
	 * Whether pages remain after the current one; only parsJson changes it.
	 */
	boolean isHaveData = false;
	boolean IsLoad = false;
	/**
	 * Entries from the last reply that had any; clicked rows look up their shop id here by
	 * position.
	 */
	List<Map<String, Object>> list;
	int totalRecords;
	
	/**
	 * Server page number of the last reply; setUpdateNearList requests page + 1.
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
	 * The constructor swaps in its own handler; parsJson gives it to each new adapter.
	 */
	private Handler myHandler = new Handler();
	
	int getType;
	
	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabHFm() {
	}

	/**
	 * Besides the fields, the values are stored as arguments so onCreate can read them back after
	 * a restore.
	 */
	public TabHFm(String cityCode,LatLng currentLatLng,Handler myHandler,int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}
	 
	/**
	 * Each lifecycle override below calls the base class and prints its step to standard output.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("HHHHHHHH____onAttach");
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		System.out.println("HHHHHHHH____onCreate");
		// Reads cityCode, latitude, longitude and getType from the arguments; absent numbers read
		// as 0.0 or 0.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("HHHHHHHH____onCreateView");
		// The view is created on the first call only. viewReused then reads false, and true
		// whenever the kept view is returned again.
		if (view == null) {  
			viewReused = false;  
			view = inflater.inflate(R.layout.tab_h, container, false);  // 利用layout文件生成
		}  else {  
			viewReused = true;  
		}
		// An earlier container may still hold the kept view, and Android will not add a view that
		// has a parent, so it is removed first.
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
		System.out.println("HHHHHHHH____onActivityCreated");
		// A returned view already has its widgets bound and rows loaded, so this runs once per
		// inflate.
		if (!viewReused) {
			findViewById();
			setListMsg(getType);
		}
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("HHHHHHHH____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("HHHHHHHH____onResume");
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("HHHHHHHH____onPause");
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("HHHHHHHH____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("HHHHHHHH____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("HHHHHHHH____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("HHHHHHHH____onDetach");
	}
	
	/**
	 * Finds widgets through the activity, so it needs the view attached; the _h suffix separates
	 * these ids from the other pages' ids in that search.
	 */
	protected void findViewById() {

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/simhei.ttf"); //這裡assets/fonts/字體路徑     
		
		fixedFount10 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView10_h);
		fixedFount11 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView11_h);
		
		fixedFount10.setTypeface(typeFace); //預設字體字
		fixedFount11.setTypeface(typeFace); //预设字体
		
		noDataLayout = (LinearLayout) getActivity().findViewById(R.id.noDataLayout_h);
		layout = (MyLinearLayoutForListView) getActivity().findViewById(R.id.mylayout_near_h);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View arg, Object item, int position) {
				Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
				// The id is unboxed as an Integer, so an entry without it throws
				// NullPointerException.
				intent.putExtra("id", (int)list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}	
	
	/**
	 * Uses its parameter as the list type; onActivityCreated passes the field.
	 */
	public void setListMsg(int getType){
		
		String currJsonUrl = Const.getShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl, new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
        			String fileName = "TabHFm_ShopsList";//文件名称
        			// The reply is parsed before it is written to TabHFm_ShopsList.txt, and the
        			// write happens even for a detached page.
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabHFm_ShopsList";//文件名称
        			// Without a network reply, the last saved text is parsed if it has any
        			// content.
        			String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + fileName + ".txt");
        			if (!result.equals("")) {
        				parsJson(result);
        			}
		        }
		});
	}
	
	/**
	 * Requests the page after page, from the last parsed reply; its rows replace the shown list
	 * and its text overwrites the cache file.
	 */
	public void setUpdateNearList() {
		
		String ContentUrl = Const.getUpdateShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode,String.valueOf(page+1));
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, 
			ContentUrl,
			new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
        			String fileName = "TabHFm_ShopsList";//文件名称
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabHFm_ShopsList";//文件名称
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
		// The parser's map must contain totalRecords, page, rows and list; the casts unbox, so
		// absent counts throw.
		GetMap = jmc.parsJsonShopsList(json,currentLatLng);
		totalRecords = (int)GetMap.get("totalRecords");
		page = (int)GetMap.get("page");
		rows = (int)GetMap.get("rows");
		// An empty list only reveals the no-data box; the earlier rows, list and isHaveData
		// remain, while the counts are already replaced.
		List<Map<String, Object>> newList = (List<Map<String, Object>>) GetMap.get("list");
		
		/* 封装内容 */
		if (newList.size() < 1) { //判断是否有数据
			//提示信息
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			list = newList;
			// Clears the previous rows so the new adapter shows this reply alone.
			layout.removeAllViews();
			layout.setAdapter(new TabEFmAdapter(getActivity(), list,myHandler));
			/*获取是否有数据更新*/
			if (totalRecords % rows == 0) {
				// Page count rounds totalRecords / rows up: 7 records at 5 rows gives 1 remainder
				// 2, so 2; 10 at 5 gives 2. rows cannot be 0.
				counNumber = totalRecords / rows;
			} else {
				counNumber = totalRecords / rows + 1;
			}
			// Page 2 of 2 sets isHaveData false; page 1 of 2 sets it true.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}
		}
		
	}
}
