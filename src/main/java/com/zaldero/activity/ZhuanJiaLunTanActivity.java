/*
 * Shows the expert-forum screen: a one-row strip adapter above a ViewPager of six fragment tabs,
 * all inside a pull-to-refresh view. onCreate binds views first, then fills the strip, then builds
 * the pager, since the strip and the tabs use the refresh view and the shared static handler.
 * Swiping to a page records its index and asks the strip adapter to mark the matching button
 * through the stored ZJ object. A footer pull asks the tab on show to load more, and the tab ends
 * the pull through myHandler.
 */
package com.zaldero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.adapter.HorizontalScrollviewAdapter_luntan;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.zaldero.tools.Const;
import com.fenravo.zaldero.utils.NewsFragmentPagerAdapter;
import com.fenravo.zaldero.utils.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家论坛
 */
public class ZhuanJiaLunTanActivity extends FragmentActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,MyLinearLayoutForListView.OnItemClickListener{

	ImageView imageView_title;
	TextView textView_title;
	TextView textview_top;
	private int fenleishuzi = 0;

	MyLinearLayoutForListView layout_horizontalscroll = null;
	private ViewPager mViewPager;
	/**
	 * Index of the page on show, 0 to 5, which onFooterRefresh uses to pick the tab. It starts at
	 * 0 because the pager opens on its first page and onPageSelected is not called for that page.
	 */
	private int curr_position = 0;
	//碎片泛型集合
	private ArrayList<Fragment> fragmentList;
	// 碎片1-6
	private Fragment mfragment1,mfragment2,mfragment3,mfragment4,mfragment5,mfragment6;

	private LayoutInflater mInflater;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhunjialuntan);
		findviewbyid();
		initList();
		initViewPage();
	}
	
	public void findviewbyid() {
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("专家论坛");
		
		textview_top = (TextView) findViewById(R.id.textview_top);
		imageView_title = (ImageView) findViewById(R.id.imageView_title);
		imageView_title.setOnClickListener(this);
		
		// Kept in a static field so the static myHandler can end its footer pull, so it must be
		// set before any tab posts message 2.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// 设置主页字体
		textView_title.setTypeface(LogoActivity.typeFace);
		textview_top.setTypeface(LogoActivity.typeFace);
	}
	
	// 使用自定义的线性布局代替listview
		public void initList() {
			layout_horizontalscroll = (MyLinearLayoutForListView) findViewById(R.id.mylayout_horizontalscroll);
			// The strip adapter gets a one-element list holding an empty map, so it builds exactly
			// one row and this class passes it no data.
			List<Map<String, Object>> list_ceshi = new ArrayList<Map<String, Object>>();
			Map<String, Object> map_ceshi = new HashMap<String, Object>();
			list_ceshi.add(map_ceshi);
			layout_horizontalscroll.setAdapter(new HorizontalScrollviewAdapter_luntan(this, list_ceshi, myHandler));
	}
	
	// 设置viewpager的逻辑
		public void initViewPage() {
			// 得到自定义viewpager中的控件
			
						mViewPager = (ViewPager) findViewById(R.id.viewpager);
						// 初始化加载一次所有的碎片
						mfragment1 = new TabLunTanFm_1(Const.cityCode,Const.currentLatLng,myHandler,1);
						// Each tab gets the city code, the current position from Const, the shared
						// handler and its own int. The ints run 1, 4, 3, 6, 2, 5, so a tab's
						// number differs from its page index.
						mfragment2 = new TabLunTanFm_2(Const.cityCode,Const.currentLatLng,myHandler,4);
						mfragment3 = new TabLunTanFm_3(Const.cityCode,Const.currentLatLng,myHandler,3);
						mfragment4 = new TabLunTanFm_4(Const.cityCode,Const.currentLatLng,myHandler,6);
						mfragment5 = new TabLunTanFm_5(Const.cityCode,Const.currentLatLng,myHandler,2);
						mfragment6 = new TabLunTanFm_6(Const.cityCode,Const.currentLatLng,myHandler,5);
						// List order fixes page order: page 0 is mfragment1, page 5 is mfragment6.
						// The casts in onFooterRefresh rely on this order.
						fragmentList = new ArrayList<Fragment>();
						fragmentList.add(mfragment1);
						fragmentList.add(mfragment2);
						fragmentList.add(mfragment3);
						fragmentList.add(mfragment4);
						fragmentList.add(mfragment5);
						fragmentList.add(mfragment6);
						//ViewPager设置适配器
						mViewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
						mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							/** 当新的页面被选中时调用 */
							public void onPageSelected(int position) {
								// The strip's checked button is keyed to the new position before
								// curr_position is updated.
								setchecke(position);
								curr_position = position;
								Log.i("TABA", "A" + position);
								// The pager is already on this position when this runs, so the
								// call leaves the page where it is.
								mViewPager.setCurrentItem(position);
							}

							/**
							 * 当当前页面被滑动时调用 arg0表示当前滑动的是哪个页面 arg1表示arg0页面偏移的百分比(0~1) arg2表示arg0的偏移像素
							 */
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}

							/** 当页面滑动状态改变时调用 */
							public void onPageScrollStateChanged(int arg0) {

							}
						});

				}
	
	// viewpager自定义适配器
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		private int mChildCount = 0;

		
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		
	    public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_title:
				// The title image acts as a back button.
				finish();
				break;
		    default:
			
			break;
		}
	}

	@Override
	public void onItemClicked(View v, Object obj, int position) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The pull asks the tab on show for its next page; past its last page no rows come back
		// to end the footer, so it ends at once.
		switch (curr_position) {
		case 0: if (((TabLunTanFm_1) mfragment1).isHaveData) { ((TabLunTanFm_1) mfragment1).setUpdateNearList(); return; } break;
		case 1: if (((TabLunTanFm_2) mfragment2).isHaveData) { ((TabLunTanFm_2) mfragment2).setUpdateNearList(); return; } break;
		case 2: if (((TabLunTanFm_3) mfragment3).isHaveData) { ((TabLunTanFm_3) mfragment3).setUpdateNearList(); return; } break;
		case 3: if (((TabLunTanFm_4) mfragment4).isHaveData) { ((TabLunTanFm_4) mfragment4).setUpdateNearList(); return; } break;
		case 4: if (((TabLunTanFm_5) mfragment5).isHaveData) { ((TabLunTanFm_5) mfragment5).setUpdateNearList(); return; } break;
		case 5: if (((TabLunTanFm_6) mfragment6).isHaveData) { ((TabLunTanFm_6) mfragment6).setUpdateNearList(); return; } break;
		}
		view.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		
	}
	
	/**
	 * check按钮事件处理
	 * 接收ZJ组件
	 */
	static HorizontalScrollviewAdapter_luntan.ZJ zujian ;
	/**
	 * Stores the ZJ object in a static field for setchecke to pass on. Until this runs the field
	 * is null, and setchecke hands null to the adapter.
	 */
	public static void  reciveHandler(
			final HorizontalScrollviewAdapter_luntan.ZJ zujians) {	
		zujian = zujians;
	}
	
	public void setchecke(int position) {
		HorizontalScrollviewAdapter_luntan.setCheckedChange(zujian,position);
	}
	/**
	 * 获得当前界面的一个handler
	 */
	static Handler reciveHandler;
	/**
	 * Static, so it holds the refresh view of whichever instance of this screen ran onCreate last.
	 */
	static PullToRefreshView mPullToRefreshView;
	/**
	 * Static and shared with the adapter and all six fragments. Message 2 (the rows' adapter
	 * built a row) ends the footer pull; any other message is dropped.
	 */
	public static Handler myHandler = new Handler(){  
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case 2:
        		mPullToRefreshView.onFooterRefreshComplete();
        		break;
        	default:
        		break;
        	}
        }  
	};
	
}
