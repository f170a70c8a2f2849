/*
 * Shows one page of a paged list fetched over HTTP, falling back to the last reply saved on the SD
 * card. The values passed to the constructor travel through the arguments and are read back in
 * onCreate. The first inflate makes onActivityCreated find the views and send the first request.
 * parsJson handles every reply, network or saved, by rebuilding the rows with TabLunTanFmAdapter
 * and deciding whether another page follows; setUpdateNearList fetches the page after the last one
 * parsed. A tapped row opens ZhunJiaLunTanMainArticleActivity with its id.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.content.Intent;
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

public class TabLunTanFm_6 extends Fragment {
	
	/**
	 * Reset by every onCreateView call; only the call that inflates the view leaves it false.
	 */
	private boolean viewReused = true;
	private LatLng currentLatLng = null;
	/**
	 * True while the last parsed page is not the final one, by the page count worked out in
	 * parsJson.
	 */
	boolean isHaveData = false;
	boolean IsLoad = false;
	boolean IsResult = false;
	private LinearLayout noDataLayout = null;
	MyLinearLayoutForListView layout = null;
	/**
	 * Shared by the first request and the next-page request; the cache expiry is set again before
	 * each send.
	 */
	HttpUtils http = new HttpUtils();
	
	Map<String, Object> GetMap;
	List<Map<String, Object>> list_count = new ArrayList<Map<String, Object>>();
	int totalRecords;
	int page;
	int rows;
	/**
	 * Page count, rounded up from totalRecords and rows.
	 */
	int counNumber;
	/**
	 * Rows of the last reply that had any; a click's position indexes this list.
	 */
	List<Map<String, Object>> list;
	private TextView fixedFount11;

	String cityCode;
	private Handler myHandler = new Handler();
	int getType;

	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabLunTanFm_6() {
	}

	public TabLunTanFm_6(String cityCode, LatLng currentLatLng,
			Handler myHandler, int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		// The same values go into the arguments, which onCreate reads, so a page rebuilt through
		// the empty constructor gets them back.
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}

	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("TabLunTanFm____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TabLunTanFm____onCreate");
		// A missing key reads as null, 0.0 or 0, so these keys must match what pageArguments
		// stores.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"),
				getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("TabLunTanFm____onCreateView");
		// The view is inflated once and then reused. viewReused is false only after that first
		// inflate, so onActivityCreated loads data once per fragment instance.
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(
					R.layout.zhuanjialuntan_viewpage_6, container, false);
		} else {
			viewReused = true;
		}
		// The reused view is removed from its previous container, since a view can have only one
		// parent when it is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TabLunTanFm____onActivityCreated");
		// Only the first inflate loads data; a rebuilt view keeps the rows it already has.
		if (!viewReused) {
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

	protected void findViewById() {

		Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/simhei.ttf");

		// The lookup searches the whole activity, where every page's layout lives, so this page
		// uses ids with its own suffix.
		fixedFount11 = (TextView) getActivity().findViewById(
				R.id.TabAFm_TextView11_6);
		fixedFount11.setTypeface(typeFace);

		noDataLayout = (LinearLayout) getActivity().findViewById(
				R.id.noDataLayout_6);
		layout = (MyLinearLayoutForListView) getActivity().findViewById(
				R.id.mylayout_near_6);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {

			@Override
			public void onItemClicked(View v, Object obj, int position) {
				// The list is read when the row is tapped, so position maps to the latest
				// non-empty reply; the id value must be an Integer.
				startActivity(new Intent(getActivity(), ZhunJiaLunTanMainArticleActivity.class).putExtra("id", (Integer) list.get(position).get("id")));
			}
		});

	}

	public void setListMsg(int getType) {
		String currJsonUrl = Const.getLunTanListMsg(getType);
		System.out.println(currJsonUrl);
		
		// 1000*10 ms: the same GET repeated within ten seconds may be served from the client
		// cache.
		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl,
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							// Parsing comes before the raw reply is written as this page's
							// fallback, replacing the one saved before.
							parsJson(responseInfo.result);
							FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabLunTanFm_6.txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// When the request fails, the saved reply of this page is parsed instead;
						// an empty read changes nothing.
						String resultStr = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"TabLunTanFm_6.txt");
						if (!resultStr.equals("")) {
							parsJson(resultStr);
						}
					}

				});
	}

	public void setUpdateNearList() {
		// Requests the page after the last parsed one; parsJson then replaces the rows shown
		// instead of appending, and the saved file is overwritten with this page.
		String ContentUrl = Const.getUpdateLunTanListMsg(String
				.valueOf(page + 1), getType);

		http.configCurrentHttpCacheExpiry(1000*10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							parsJson(responseInfo.result);
							FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "TabLunTanFm_6.txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						String resultStr = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"TabLunTanFm_6.txt");
						if (!resultStr.equals("")) {
							parsJson(resultStr);
						}
					}

				});
	}

	public void parsJson(String Str) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if(getActivity() == null){
			return;
		}
		GetMap = new JsonMsgClass().parsJsonLunTanList(Str, currentLatLng);
		// Assigned before the empty check, so page and the counts update even from a reply with no
		// rows.
		totalRecords = (Integer) GetMap.get("totalRecords");// 总数：
		page = (Integer) GetMap.get("page");// 当前页
		rows = (Integer) GetMap.get("rows");// 每页大小
		List<Map<String, Object>> getList = (List<Map<String, Object>>) GetMap.get("list");
		
        // With an empty list only the placeholder shows, and the rows already shown, the list their
        // clicks read and isHaveData keep their values.
        if(getList.size()<1){
			
			noDataLayout.setVisibility(View.VISIBLE);
			
		}else{
			list = getList;
			noDataLayout.setVisibility(View.GONE);
			
			layout.removeAllViews();
	        layout.setAdapter(new TabLunTanFmAdapter(getActivity(),list,myHandler));
	        
	        // Rounding up: 25 records at 10 per page leaves 25%10 = 5, giving 2 + 1 = 3 pages; 20
	        // records give 2. A rows of 0 throws ArithmeticException.
	        if(totalRecords%rows==0){
	        	counNumber=totalRecords/rows;
	        }else{
	        	counNumber=totalRecords/rows+1;
	        }
	        // Only a page equal to the count ends the list; any other page, even one beyond it,
	        // sets isHaveData true.
	        if(page==counNumber){
	        	isHaveData=false;
	        }else{
	        	isHaveData=true;
	        }
	        System.out.println("TabLunTanFm完成.............");
		}
        
	}
}
