/*
 * Shop-list page for one shop type, city and location. On its first view creation it requests the
 * list, parses it through JsonMsgClass and builds rows with TabEFmAdapter inside a custom linear
 * layout, or shows a no-data panel when the list is empty. Each successful reply is written to one
 * cache file under Global.SAVE_PATH_NEWSLIST, and that file is parsed instead when a request
 * fails. Settings come in through the arguments bundle and are read again in onCreate, so a
 * rebuilt page gets the same values. parsJson also keeps the paging state and whether more pages
 * exist, and setUpdateNearList asks for the next page.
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

public class TabEFm extends Fragment {
	private TextView fixedFount10, fixedFount11;

	private View view;
	private boolean viewReused = true;

	/**
	 * The rows on show; the item-click handler indexes it by position.
	 */
	List<Map<String, Object>> list;
	Map<String, Object> GetMap;
	int totalRecords;
	int page;
	int rows;
	int counNumber;
	private LatLng currentLatLng = null;

	/**
	 * True while the last parsed page is not the final one; only parsJson sets it.
	 */
	boolean isHaveData = false;
	boolean IsLoad = false;
	boolean IsResult = false;
	private LinearLayout noDataLayout = null;
	MyLinearLayoutForListView layout = null;
	HttpUtils http = new HttpUtils();
	String cityCode;
	int getType;
	/**
	 * Used as-is by the no-argument constructor; the four-argument constructor replaces it with
	 * the caller's handler, and each adapter receives it.
	 */
	private Handler myHandler = new Handler();

	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabEFm() {
	}

	/**
	 * Values come through this constructor and its arguments. currentLatLng must be non-null,
	 * because both requests read its coordinates.
	 */
	public TabEFm(String cityCode, LatLng currentLatLng, Handler myHandler,
			int getType) {
		this.cityCode = cityCode;
		this.currentLatLng = currentLatLng;
		this.myHandler = myHandler;
		this.getType = getType;
		// onCreate reads this bundle back under the keys cityCode, latitude, longitude and
		// getType.
		setArguments(NewsFragmentPagerAdapter.pageArguments(cityCode, currentLatLng, getType));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("EEEEEE____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("EEEEEE____onCreate");
		// The bundle's values overwrite any set by the constructor, so fresh and restored pages
		// take the same path; getArguments() must be set by this point.
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"),
				getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("EEEEEE____onCreateView");
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(R.layout.tab_e, container, false);
		} else {
			viewReused = true;
		}
		// Same as in onCreateView of the personal page: a kept view is detached from an earlier
		// parent before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("EEEEEE____onActivityCreated");
		if (!viewReused) {
			findViewById();
			// The first page is loaded only on the first inflation; a reused view keeps the rows
			// it already has.
			setListMsg(getType);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("EEEEEE____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("EEEEEE____onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("EEEEEE____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("EEEEEE____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("EEEEEE____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("EEEEEE____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("EEEEEE____onDetach");
	}

	protected void findViewById() {
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/simhei.ttf");

		fixedFount10 = (TextView) getActivity().findViewById(
				R.id.TabAFm_TextView10);
		fixedFount11 = (TextView) getActivity().findViewById(
				R.id.TabAFm_TextView11);

		fixedFount10.setTypeface(typeFace);
		fixedFount11.setTypeface(typeFace);

		noDataLayout = (LinearLayout) getActivity().findViewById(
				R.id.noDataLayout);

		layout = (MyLinearLayoutForListView) getActivity().findViewById(
				R.id.mylayout_near);

		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				Intent intent = new Intent(getActivity(),
						ShopDetailsActivity.class);
				// position indexes the list of the rows on show, and each row's "id" must be an
				// Integer.
				intent.putExtra("id", (Integer) list.get(position).get("id"));
				startActivity(intent);

			}
		});
	}

	/**
	 * 初始化加载Json数据
	 */

	public void setListMsg(int getType) {
		// Asks for the first page; setUpdateNearList adds an explicit page number.
		String currJsonUrl = Const.getShopsListMsg(getType,
				currentLatLng.longitude, currentLatLng.latitude, cityCode);

		http.configCurrentHttpCacheExpiry(10000);

		http.send(HttpRequest.HttpMethod.GET, currJsonUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parsJson(responseInfo.result);

						// Both requests write the same file, so it holds the latest page fetched,
						// and the failure path replays that page.
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,
								"TabEFm_ShopsList" + ".txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						String result = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TabEFm_ShopsList" + ".txt");
						if (!result.equals("")) {
							parsJson(result);
						}

					}
				});
	}

	/**
	 * 更新Json数据
	 */

	public void setUpdateNearList() {

		String ContentUrl = Const.getUpdateShopsListMsg(getType,
				currentLatLng.longitude, currentLatLng.latitude, cityCode,
				String.valueOf(page + 1));
		System.out.println(ContentUrl);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parsJson(responseInfo.result);

						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,
								"TabEFm_ShopsList" + ".txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						String result = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TabEFm_ShopsList" + ".txt");
						if (!result.equals("")) {
							parsJson(result);
						}

					}
				});
	}

	public void parsJson(String json) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if (getActivity() == null)
			return;

		GetMap = new JsonMsgClass().parsJsonShopsList(json, currentLatLng);
		// The casts expect Integer values under these keys; a missing key fails when it is
		// unboxed.
		totalRecords = (Integer) GetMap.get("totalRecords");
		page = (Integer) GetMap.get("page");
		rows = (Integer) GetMap.get("rows");
		List<Map<String, Object>> newList = (List<Map<String, Object>>) GetMap.get("list");
		// An empty page shows the no-data panel but keeps the previous list and rows, so item
		// clicks still match what is on screen.
		if (newList.size() < 1) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
			list = newList;
			// Rows are rebuilt from scratch, so each reply replaces the shown rows rather than
			// adding to them.
			layout.removeAllViews();
			layout.setAdapter(new TabEFmAdapter(getActivity(), list, myHandler));

			// Page count by ceiling division: 45 records at 10 rows gives 4 + 1 = 5 pages, while
			// 40 gives 4. A rows value of 0 throws ArithmeticException.
			if (totalRecords % rows == 0) {
				counNumber = totalRecords / rows;
			} else {
				counNumber = totalRecords / rows + 1;
			}
			// On page 5 of 5 this clears isHaveData; any earlier page sets it.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}
		}

	}

}
