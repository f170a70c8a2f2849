/*
 * Loads the photo post list with a GET to Const.getShaiTu, turns the reply into row maps and shows
 * them in a MyLinearLayoutForListView. Each successful reply is cached on storage, and when the
 * request fails the cached copy is shown if it is not empty. onCreateView finds the layout and
 * sets its row-tap handler before setListMsg runs, since parsJson writes into the layout. The list
 * field is shared: parsJson replaces it, and the tap handler reads the tapped row's show_id from
 * it to open ShaiTuMainArticleActivity.
 */
package com.zaldero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.adapter.TabShaiTuFmAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.List;
import java.util.Map;

/**
 * 发现: the photo posts; a row opens the post (ShaiTuMainArticleActivity). The last reply is kept
 * in TabShaiTuFm_Main.txt and shown again when the request fails.
 */
public class TabShaiTuFm_Main extends Fragment {

	private View view;
	MyLinearLayoutForListView layout = null;
	List<Map<String, Object>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_shaitu_main, container, false);
		layout = (MyLinearLayoutForListView) view.findViewById(R.id.waterfall_container);
		layout.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object obj, int position) {
				Intent intent = new Intent(getActivity(), ShaiTuMainArticleActivity.class);
				// position indexes list directly because setAdapter makes exactly one row per map,
				// in list order; show_id must be stored as an Integer for this cast.
				intent.putExtra("id", (Integer) list.get(position).get("show_id"));
				startActivity(intent);
			}
		});
		setListMsg();
		return view;
	}

	public void setListMsg() {
		final String fileName = "TabShaiTuFm_Main.txt";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Const.getShaiTu(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply is parsed before it is written, so the cached copy is the reply just
				// shown.
				parsJson(responseInfo.result);
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, fileName, responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + fileName);
				// An empty cache leaves the earlier rows in place, or no rows on a first load.
				if (!result.equals("")) {
					parsJson(result);
				}
			}
		});
	}

	public void parsJson(String json) {
		Map<String, Object> map = new JsonMsgClass().parsJsonShaiTuList(json, String.valueOf(System.currentTimeMillis()));
		list = (List<Map<String, Object>>) map.get("list");
		// the list's own context: a reply may come after the tab was left
		layout.setAdapter(new TabShaiTuFmAdapter(layout.getContext(), list));
	}
}
