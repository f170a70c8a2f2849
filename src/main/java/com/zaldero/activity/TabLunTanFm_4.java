/*
 * Shows a list of rows of the kind given by getType: it fetches them with a GET request, turns the
 * JSON into row maps with JsonMsgClass and displays them through TabLunTanFmAdapter, and a tap on
 * a row opens ZhunJiaLunTanMainArticleActivity with that row's id. The constructor packs its
 * values into the arguments, which onCreate reads back. onCreateView inflates the layout once and
 * reuses it, and onActivityCreated binds the widgets and starts the first load. Each reply goes
 * through parsJson, as does the TabLunTanFm_4.txt copy saved after a success when a request fails;
 * parsJson also sets the paging state that setUpdateNearList uses.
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

/**
 * @Description:美甲论坛列表fragment
 * 
 */
public class TabLunTanFm_4 extends Fragment {
	/**
	 * Not cleared in onDestroyView, so a later onCreateView returns this same layout with its rows
	 * still shown.
	 */
	private View view; // 作为缓存

	private boolean viewReused = true; 

	private TextView fixedFount11;

	private LatLng currentLatLng = null; // 当前的经纬度

	boolean isHaveData = false; // 是否还有下一页数据

	boolean IsLoad = false;

	boolean IsResult = false;

	private LinearLayout noDataLayout = null; // 无数据显示

	MyLinearLayoutForListView layout = null;
	
	HttpUtils http = new HttpUtils();
	List<Map<String, Object>> list_count = new ArrayList<Map<String, Object>>();

	Map<String, Object> GetMap;

	String cityCode;

	/**
	 * Replaced by the caller's handler in the four-argument constructor; otherwise bound to the
	 * looper of the thread that built the page.
	 */
	private Handler myHandler = new Handler(); // 传给列表适配器

	int getType; // 请求的列表类型

	int totalRecords; // 记录所有数据条数，用于判断最大的page

	int page; // 接口中的page--当前页码

	int rows; // 接口中的rows--表示每页返回的条数

	List<Map<String, Object>> list;

	int counNumber; // 用于计算最大页数比较

	/**
	 * For the framework, which rebuilds the page after a restore: onCreate reads the values from
	 * the arguments, and the rows post to the page's own handler (a handler cannot be kept).
	 */
	public TabLunTanFm_4() {
	}

	/**
	 * onCreate overwrites these fields from the arguments under the keys cityCode, latitude,
	 * longitude and getType, so pageArguments has to store them under those names.
	 */
	public TabLunTanFm_4(String cityCode, LatLng currentLatLng,
			Handler myHandler, int getType) {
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
		cityCode = getArguments().getString("cityCode");
		currentLatLng = new LatLng(getArguments().getDouble("latitude"),
				getArguments().getDouble("longitude"));
		getType = getArguments().getInt("getType");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		System.out.println("TabLunTanFm____onCreateView");
		// viewReused is false only right after a fresh inflation. onActivityCreated relies on
		// this to bind widgets and load data once per inflated layout.
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(R.layout.zhuanjialuntan_viewpage_4,
					container, false);
		} else {
			viewReused = true;
		}

		// A view can have only one parent, so a cached view still in its old container is detached
		// before the framework adds it again.
		ViewGroup p = (ViewGroup) view.getParent();

		if (p != null) {
			p.removeView(view);

		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TabLunTanFm____onActivityCreated");

		// A reused view already has its widgets bound and its rows loaded, so coming back to the
		// page sends no new request.
		if (!viewReused) {

			// 获得ID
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

	/*
	 * onDestroyView()被调用的时候,该Fragment身上绑定的view将被移除，用于清理资源
	 */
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

	/**
	 * Looks widgets up in the activity's view tree rather than in view, which works because the
	 * layout is attached by onActivityCreated; the ids ending in _4 keep them apart from the other
	 * pages' ids.
	 */
	protected void findViewById() {
		Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/simhei.ttf");
		// 获取TextView实例
		fixedFount11 = (TextView) getActivity().findViewById(
				R.id.TabAFm_TextView11_4);
		// 设置字体
		fixedFount11.setTypeface(typeFace);

		noDataLayout = (LinearLayout) getActivity().findViewById(
				R.id.noDataLayout_4);

		// 获取listview控件对象
		layout = (MyLinearLayoutForListView) getActivity().findViewById(
				R.id.mylayout_near_4);

		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View layout, Object mo, int position) {
				startActivity(new Intent(getActivity(), ZhunJiaLunTanMainArticleActivity.class).putExtra("id", (Integer) list.get(position).get("id")));
			}
		});
	}

	/**
	 * 获取列表数据
	 */
	public void setListMsg(int getType) {
		String currJsonUrl = Const.getLunTanListMsg(getType);

		System.out.println(currJsonUrl);
		

		// 设置缓存有效期，单位毫秒
		http.configCurrentHttpCacheExpiry(10 * 1000);
		// On success the reply is parsed and then saved over the file; on failure the saved text
		// is parsed instead when the read returns text, so the page can still show the last list
		// it received.
		http.send(HttpRequest.HttpMethod.GET, currJsonUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parsJson(responseInfo.result);

						// The write takes the folder and the file name separately while the read
						// joins them with a slash, so both have to name the same file.
						FileUtil.writeFileSdcardFile(
								Global.SAVE_PATH_NEWSLIST,
								"TabLunTanFm_4" + ".txt", responseInfo.result);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						String readJsonData = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TabLunTanFm_4" + ".txt");

						if (!readJsonData.equals("")) {
							parsJson(readJsonData);
						}
						
					}
				});
	}

	/**
	 * 获取下一页列表数据
	 */
	public void setUpdateNearList() {

		// 拼接得到请求网址
		String ContentUrl = Const.getUpdateLunTanListMsg(
				String.valueOf(page + 1), getType);

		// Asks for the page after the one parsJson last stored, so page 2 leads to page 3; the
		// fallback file may hold a different page, and parsJson then takes page from it.
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						parsJson(responseInfo.result);

						FileUtil.writeFileSdcardFile(
								Global.SAVE_PATH_NEWSLIST,
								"TabLunTanFm_4" + ".txt", responseInfo.result);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						String readJsonData = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "TabLunTanFm_4" + ".txt");

						if (!readJsonData.equals("")) {
							parsJson(readJsonData);
						}
					}
				});
	}

	/**
	 * 解析json返回List
	 */
	public void parsJson(String result) {
		// A page left before its reply came is detached: no activity to build its rows in.
		if (getActivity() == null) {
			return;
		}
		GetMap = new JsonMsgClass().parsJsonLunTanList(result, currentLatLng);

		totalRecords = (Integer) GetMap.get("totalRecords");
		page = (Integer) GetMap.get("page");
		rows = (Integer) GetMap.get("rows");
		List<Map<String, Object>> getList = (List<Map<String, Object>>) GetMap.get("list");

		// 添加到listView进行显示
		if (getList.size() < 1) {
			// For an empty list only the placeholder is shown. The earlier rows, the list their
			// clicks read and isHaveData stay as they were.
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			list = getList;
			noDataLayout.setVisibility(View.GONE);

			// Clearing first makes every reply, next pages included, replace the shown rows rather
			// than add to them.
			layout.removeAllViews();
			layout.setAdapter(new TabLunTanFmAdapter(getActivity(), list,
					myHandler));

			// 用于判断总记录条数能不能整除每页的条数rows，当page等于counNumber时已没有更多数据
			if (totalRecords % rows == 0) {
				// Even split: 40 records at 20 rows gives 2 pages.
				counNumber = totalRecords / rows;
			} else {
				// A remainder rounds up: 45 records at 20 rows gives 2 + 1 = 3 pages.
				counNumber = totalRecords / rows + 1;
			}

			// With 3 pages, a reply for page 3 clears isHaveData and a reply for page 1 or 2 sets
			// it.
			if (page == counNumber) {
				isHaveData = false;
			} else {
				isHaveData = true;
			}

			System.out.println("TabLunTanFm完成.............");

		}
	}

}
