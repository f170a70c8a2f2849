/*
 * Shows a list of shops near a position. The list is fetched with an HTTP GET and drawn into a
 * custom linear list. The constructor packs the city code, position and list type into the
 * arguments, and onCreate reads them back. On the first view inflate, onActivityCreated binds the
 * widgets and starts the first request. Both setListMsg and setUpdateNearList pass the reply text
 * to parsJson, which refreshes the rows and the paging fields. They also save the reply to a cache
 * file, which a failed request parses instead.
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

public class TabFFm extends Fragment {
	
	/**
	 * Kept across view rebuilds so onCreateView hands back the same inflated tree, rows included.
	 */
	private View view = null;
	private boolean viewReused = true;
	
	private LatLng currentLatLng = null;
	
	private TextView fixedFount10 = null;//字体样式 
	private TextView fixedFount11 = null;//字体样式 
	
	/**
	 * True while the last reported page is below the page count parsJson derives; parsJson is the
	 * only place that sets it.
	 */
	boolean isHaveData = false;
	boolean IsLoad = false;
	/**
	 * Rows of the last non-empty reply; the click listener reads the shop id from the entry at the
	 * clicked position.
	 */
	List<Map<String,Object>> list;
	int totalRecords;
	
	/**
	 * Page number taken from the last parsed reply; setUpdateNearList asks for the one after it.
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
	 * Replaced by the constructor's handler when that constructor runs; passed to every adapter
	 * parsJson builds.
	 */
	private Handler myHandler = new Handler();
	
	int getType;
	
	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabFFm() {
	}

	/**
	 * The values go both into fields for direct use and into the arguments, which onCreate reads
	 * back and which survive a restore.
	 */
	public TabFFm(String cityCode,LatLng currentLatLng,Handler myHandler,int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}
	 
	/**
	 * The lifecycle overrides below only print their step to standard output and defer to the base
	 * class.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("FFFFFF____onAttach");
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		System.out.println("FFFFFF____onCreate");
		// The bundle from pageArguments must hold cityCode, latitude, longitude and getType; a
		// missing double reads as 0.0 and a missing int as 0.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("FFFFFF____onCreateView");
		// The inflated view is kept across view rebuilds. viewReused is false only on the first
		// inflate and true when the same view is handed back.
		if (view == null) {  
			viewReused = false;  
			view = inflater.inflate(R.layout.tab_f, container, false);  // 利用layout文件生成
		}  else {  
			viewReused = true;  
		}
		// A kept view may still sit in an earlier container, and Android refuses to add a view
		// that already has a parent, so it is detached first.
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
		System.out.println("FFFFFF____onActivityCreated");
		// A reused view still holds its rows and click listener, so widget lookup and the first
		// download happen once per inflated view.
		if (!viewReused) {  
			findViewById();
			setListMsg(getType);
		}  
	}
	 
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("FFFFFF____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FFFFFF____onResume");
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("FFFFFF____onPause");
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("FFFFFF____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("FFFFFF____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("FFFFFF____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("FFFFFF____onDetach");
	}
	
	/**
	 * Searches the whole activity rather than the inflated view, so it must run after the view is
	 * attached; the _f suffix keeps these ids apart from the other pages' ids in that search.
	 */
	protected void findViewById() {
		
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/simhei.ttf"); //這裡assets/fonts/字體路徑     
		
		fixedFount10 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView10_f);
		fixedFount11 = (TextView) getActivity().findViewById(R.id.TabAFm_TextView11_f);
		
		fixedFount10.setTypeface(typeFace); //預設字體字
		fixedFount11.setTypeface(typeFace); //预设字体
		
		
		noDataLayout = (LinearLayout) getActivity().findViewById(R.id.noDataLayout_f);
		layout = (MyLinearLayoutForListView) getActivity().findViewById(R.id.mylayout_near_f);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View arg, Object item, int position) {
				Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
				// The stored id must be a boxed Integer; the cast unboxes it, so an entry without
				// an id throws NullPointerException.
				intent.putExtra("id", (int)list.get(position).get("id"));
				startActivity(intent);
			}
		});
	}	
	
	/**
	 * The parameter, not the field, picks the list type; onActivityCreated passes the field.
	 */
	public void setListMsg(int getType){
		String currJsonUrl = Const.getShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl, new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo){ 
        			String fileName = "TabFFm_ShopsList";//文件名称
        			// The screen is refreshed before the cache write, and the write still happens
        			// when parsJson returned early for a detached page.
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabFFm_ShopsList";//文件名称
        			// Falls back to the text saved by this page's last successful request; only
        			// non-empty text is parsed.
        			String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + fileName + ".txt");
        			if (!result.equals("")) {
        				parsJson(result);
        			}
		        }
		});
	}
	
	/**
	 * Fetches the page after page, using the paging state of the last parsed reply; its reply
	 * replaces the shown rows rather than adding to them, and overwrites the same cache file.
	 */
	public void setUpdateNearList() {
		
		String ContentUrl = Const.getUpdateShopsListMsg(getType,currentLatLng.longitude,currentLatLng.latitude,cityCode,String.valueOf(page+1));
		System.out.println(ContentUrl);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, 
			ContentUrl,
			new RequestCallBack<String>() {
		        @Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
        			String fileName = "TabFFm_ShopsList";//文件名称
        			parsJson(responseInfo.result);
        			FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,fileName + ".txt",responseInfo.result);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
        			String fileName = "TabFFm_ShopsList";//文件名称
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
		// The parser's map must hold totalRecords, page, rows and list; the int casts unbox, so a
		// missing count throws.
		GetMap = jmc.parsJsonShopsList(json,currentLatLng);
		totalRecords = (int)GetMap.get("totalRecords");
		page = (int)GetMap.get("page");
		rows = (int)GetMap.get("rows");
		// An empty list only shows the no-data box: list, the rows on screen and isHaveData keep
		// their earlier values, while totalRecords, page and rows are already overwritten.
		List<Map<String, Object>> newList = (List<Map<String, Object>>) GetMap.get("list");
		
		/* 封装内容 */
		if (newList.size() < 1) { //判断是否有数据
			//提示信息
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			list = newList;
			// Old row views are cleared before the new adapter is set, so only this reply's rows
			// are shown.
			layout.removeAllViews();
			layout.setAdapter(new TabEFmAdapter(getActivity(), list,myHandler));
			/*获取是否有数据更新*/
			if (totalRecords % rows == 0) {
				// Rounds totalRecords / rows up to a page count: 25 records at 10 rows gives 2
				// remainder 5, so 3; 20 at 10 gives exactly 2. rows must not be 0 here.
				counNumber = totalRecords / rows;
			} else {
				counNumber = totalRecords / rows + 1;
			}
			// Page 3 of 3 sets isHaveData false; page 2 of 3 sets it true.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}
		}
		
	}
}
