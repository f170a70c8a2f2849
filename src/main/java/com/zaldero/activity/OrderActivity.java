/*
 * Hosts the order tabs: a PagerSlidingTabStrip bound to a ViewPager whose adapter builds four
 * order-list fragments. onCreate reads the userId extra from the starting intent, and getItem
 * passes it to each fragment it creates.
 */
package com.zaldero.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.zaldero.R;
import com.zaldero.adapter.MyLinearLayoutForListView;
import com.fenravo.zaldero.utils.PullToRefreshView;

public class OrderActivity extends FragmentActivity  implements  View.OnClickListener
{
	
	static PullToRefreshView mPullToRefreshView;
	
	//用于listView附近的列表
	MyLinearLayoutForListView layout = null;
	
	Intent getUserIdIntent;
	
	boolean isHaveData=false;
	//页卡星标能够滑动的图片
	private PagerSlidingTabStrip tabs;
	//要填充的ViewPager
	private ViewPager pager;	
	private  MyPagerAdapter adapter;
	
	String userId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		
		getUserIdIntent = getIntent();
		// getStringExtra gives null when no userId extra was set, and that null is passed to every
		// page.
		userId=getUserIdIntent.getStringExtra("userId");		
		findviewbyid();
		
	}
	
	public void findviewbyid() {
		System.out.println("初始化控件");
		tabs = (PagerSlidingTabStrip) this.findViewById(R.id.order_tabs);
		tabs.setTextSize(40);
		// The font is the Typeface held in LogoActivity's static typeFace field.
		tabs.setTypeface(LogoActivity.typeFace,Typeface.NORMAL);
		pager = (ViewPager) findViewById(R.id.order_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
			// Bound after the pager has its adapter, because the strip reads its tabs from that
			// adapter.
			tabs.setViewPager(pager);
		}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Page count and titles both come from this array, so its four entries line up with the
		 * four cases in getItem.
		 */
		private final String[] TITLES = { "全部", "未完成", "已完成","待评价"}; 
		
		Order_Page_1 op1;	
		Order_Page_2 op2;
		Order_Page_3 op3;
		Order_Page_4 op4;
		
		

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		
		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		@Override
		public Fragment getItem(int position) {
		    // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
		    // so the op fields keep the last instance made for each tab.
		    switch (position){
		   
		    case 0:
		    	op1 = new Order_Page_1(userId);
		       return op1;
		    case 1:
		    	op2 = new Order_Page_2(userId);
		    	return op2;
		    case 2:
		    	op3 = new Order_Page_3(userId);
		    	return op3;
		    case 3:
		    	op4 = new Order_Page_4(userId);
		    	return op4;
		    	
		   }
		   return null;
		}

	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	
	}

	
	
	
}
