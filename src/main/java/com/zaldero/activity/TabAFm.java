package com.zaldero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldero.R;
import com.zaldero.adapter.HorizontalScrollviewAdapter;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.tools.Const;
import com.fenravo.zaldero.utils.NewsFragmentPagerAdapter;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: the category strip over a pager of TabEFm..TabJFm (types 1..6 in
 * HorizontalScrollviewAdapter.tabTitle order), and the entries to the time-limited offers, the
 * expert forum and the shops on the map.
 */
public class TabAFm extends Fragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{

	private View view;
	MyLinearLayoutForListView layout_horizontalscroll = null;
	private ViewPager mViewPager;
	private PullToRefreshView mPullToRefreshView;
	private int curr_position = 0;
	private ArrayList<Fragment> fragmentList;
	private TabEFm mfragment1;
	private TabFFm mfragment2;
	private TabGFm mfragment3;
	private TabHFm mfragment4;
	private TabIFm mfragment5;
	private TabJFm mfragment6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_a, container, false);
		view.findViewById(R.id.timepreferential).setOnClickListener(this);
		view.findViewById(R.id.zhuajialuntan).setOnClickListener(this);
		view.findViewById(R.id.taba_found_click).setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		initList();
		initViewPage();
		return view;
	}

	// 分类导航条，和专家论坛一样用一个空map生成一条
	public void initList() {
		layout_horizontalscroll = (MyLinearLayoutForListView) view.findViewById(R.id.mylayout_horizontalscroll);
		List<Map<String, Object>> list_ceshi = new ArrayList<Map<String, Object>>();
		list_ceshi.add(new HashMap<String, Object>());
		layout_horizontalscroll.setAdapter(new HorizontalScrollviewAdapter(getActivity(), list_ceshi, myHandler));
	}

	public void initViewPage() {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mfragment1 = new TabEFm(Const.cityCode,Const.currentLatLng,myHandler,1);
		mfragment2 = new TabFFm(Const.cityCode,Const.currentLatLng,myHandler,2);
		mfragment3 = new TabGFm(Const.cityCode,Const.currentLatLng,myHandler,3);
		mfragment4 = new TabHFm(Const.cityCode,Const.currentLatLng,myHandler,4);
		mfragment5 = new TabIFm(Const.cityCode,Const.currentLatLng,myHandler,5);
		mfragment6 = new TabJFm(Const.cityCode,Const.currentLatLng,myHandler,6);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mfragment1);
		fragmentList.add(mfragment2);
		fragmentList.add(mfragment3);
		fragmentList.add(mfragment4);
		fragmentList.add(mfragment5);
		fragmentList.add(mfragment6);
		// support-v4 r7 has no child fragment manager: the pages go to the activity's
		mViewPager.setAdapter(new NewsFragmentPagerAdapter(getFragmentManager(), fragmentList));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				HorizontalScrollviewAdapter.setCheckedChange(zujian, position);
				curr_position = position;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// On a tab change the pages leave with this fragment, or the next home fragment's pager
		// would find them by their tags and keep them in this (gone) pager.
		if (isRemoving()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			for (Fragment f : fragmentList) {
				if (f.isAdded())
					ft.remove(f);
			}
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timepreferential:
			startActivity(new Intent(getActivity(), TimePreferential.class));
			break;
		case R.id.zhuajialuntan:
			startActivity(new Intent(getActivity(), ZhuanJiaLunTanActivity.class));
			break;
		case R.id.taba_found_click:
			startActivity(new Intent(getActivity(), baiduMapFoundShop.class));
			break;
		default:
			break;
		}
	}

	// 上拉: 当前分类的下一页. Past the last page no rows come back to end the footer, so it ends
	// at once, as TimePreferential does.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (curr_position) {
		case 0: if (mfragment1.isHaveData) { mfragment1.setUpdateNearList(); return; } break;
		case 1: if (mfragment2.isHaveData) { mfragment2.setUpdateNearList(); return; } break;
		case 2: if (mfragment3.isHaveData) { mfragment3.setUpdateNearList(); return; } break;
		case 3: if (mfragment4.isHaveData) { mfragment4.setUpdateNearList(); return; } break;
		case 4: if (mfragment5.isHaveData) { mfragment5.setUpdateNearList(); return; } break;
		case 5: if (mfragment6.isHaveData) { mfragment6.setUpdateNearList(); return; } break;
		default: break;
		}
		view.onFooterRefreshComplete();
	}

	/**
	 * 接收导航条的ZJ组件; the last strip built is the one the pager moves.
	 */
	static HorizontalScrollviewAdapter.ZJ zujian;

	public static void reciveHandler(final HorizontalScrollviewAdapter.ZJ zujians) {
		zujian = zujians;
	}

	/**
	 * The row adapters send 2 for each row they build: the page has arrived, so the footer ends.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
