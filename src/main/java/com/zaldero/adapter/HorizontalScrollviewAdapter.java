/*
 * Builds rows for a linear-layout adapter, where each row is a horizontally scrolling bar of six
 * category tabs with a sliding indicator under them. getView inflates the row. initView sizes the
 * indicator to a quarter of the screen and then calls initNavigationHSV, which adds one radio
 * button per title. setListener ties each check to the indicator animation and the scroll
 * position. The finished holder goes to TabAFm, which can later change the tab through
 * setCheckedChange or a message to myHandler. The context must be an Activity, because initView
 * casts it to read the screen size.
 */
package com.zaldero.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zaldero.R;
import com.zaldero.activity.TabAFm;
import com.fenravo.zaldero.utils.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HorizontalScrollView 条目指示器
 * 
 */

public class HorizontalScrollviewAdapter extends LinearLayoutBaseAdapter {

	// 种类
	public static String tabTitle[] = new String[] { "美甲", "美发", "美睫", "美容", "纤体", "微整容" };
	/**
	 * Assigned in initView and used by initNavigationHSV, so initView must run before the buttons
	 * are built.
	 */
	private LayoutInflater mInflater;
	private LayoutInflater layoutInflater;
	
	private Handler handler;
	
	private List<Map<String, Object>> data;
	private Context context;
	
	/**
	 * A quarter of the screen width in pixels, shared by the indicator and every tab button; set
	 * by initView.
	 */
	private int indicatorWidth;
	
	/**
	 * Left edge, in pixels, where the indicator was last moved; the next animation starts from
	 * here. It is an adapter field, so all rows built by this adapter share it.
	 */
	private int currentIndicatorLeft = 0;//记录当前指示器位置
	
	List<RadioButton> radioButtonList;
	
	private Typeface typeFace;
	
	public HorizontalScrollviewAdapter(Context context,
			List<Map<String, Object>> data, Handler handler) {
		super(context, data);
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		this.handler = handler;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/simhei.ttf");
	}

	@Override
	public int getCount() {
		// Each entry of data gets its own full tab bar; the entry contents are not read here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry in data.
		return position;
	}


	public String TAG = "tag";
	/**
	 * Overwritten by every getView call, so it holds the holder of the most recently built row.
	 */
	ZJ zujian = null;
	MyLinearLayoutForListView layout_hot = null;
	@Override
	View getView(int position) {
		View view = null;
		Log.i("New List",String.valueOf(position));
				
		view = null;
		if (view == null) {
			zujian = new ZJ();
			// A new layout is inflated on every call, so each row gets its own views, listener and
			// holder.
			view = layoutInflater.inflate(R.layout.listview_horizontalscrollview, null);
			
			zujian.rl_nav =(RelativeLayout) view.findViewById(R.id.rl_nav);
			zujian.mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
			zujian.rg_nav_content =(RadioGroup) view.findViewById(R.id.rg_nav_content);
			zujian.iv_nav_indicator =(ImageView) view.findViewById(R.id.iv_nav_indicator);
			zujian.iv_nav_left =(ImageView) view.findViewById(R.id.iv_nav_left);
			zujian.iv_nav_right =(ImageView) view.findViewById(R.id.iv_nav_right);
			
			// initView must come before setListener and the hand-off to TabAFm, since it creates
			// the tab buttons that both of them work on.
			initView(zujian);
			setListener(zujian);
			// 加载完成后，把组件交给TabAFm
			TabAFm.reciveHandler(zujian);
			view.setTag(zujian);
		}else{
			zujian = (ZJ) view.getTag();
		}
		
		return view;
	}
	
	private void initView(final ZJ zujian) {
		//获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division: a 1080-pixel-wide screen gives 270, so four tabs fill the width and
		// the six tabs need scrolling.
		indicatorWidth = dm.widthPixels / 4;
		// 设置指示器宽度
		ViewGroup.LayoutParams cursor_Params = zujian.iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		zujian.iv_nav_indicator.setLayoutParams(cursor_Params);

		zujian.mHsv.setSomeParam(zujian.rl_nav,zujian.iv_nav_left,zujian.iv_nav_right, (Activity)context);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initNavigationHSV(zujian);

	}

	/**
	 * 初始化HorizontalScrollView的RadioButton导航按钮
	 * 
	 */
	private void initNavigationHSV(ZJ zujian) {
		// 移除之前所有的View
		zujian.rg_nav_content.removeAllViews();
		// Each title's index becomes its button id, which lets the listener find the button with
		// getChildAt(checkedId). The default check of id 0 after this loop happens before
		// setListener runs, so it neither animates the indicator nor scrolls.
		for (int i = 0; i < tabTitle.length; i++) {
			radioButtonList = new ArrayList<RadioButton>();
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setTypeface(typeFace);
			rb.setId(i);
			rb.setTextSize(20.0f);
			rb.setText(tabTitle[i]);
			// Touches are disabled, so the selection changes only through check or performClick,
			// as in setCheckedChange and myHandler.
			rb.setClickable(false);
			rb.setBackgroundColor(context.getResources().getColor(R.color.zalderoText));
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			zujian.rg_nav_content.addView(rb);
		}

		//进入时默认选中第0个标题
		zujian.rg_nav_content.check(0);
	}

	private void setListener(final ZJ zujian) {

		zujian.rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// HorizontalScrollView自动滚动
						if (zujian.rg_nav_content.getChildAt(checkedId) != null) {
							
							System.out.println(group.getCheckedRadioButtonId()+"--"+checkedId);
							// Reached only when checkedId matches a child index. Slides the
							// indicator from its last left edge to the checked button's left edge;
							// with 270-pixel tabs, moving from tab 1 to tab 3 animates from 270 to
							// 810.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) zujian.rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							System.out.println(currentIndicatorLeft+"---"+
											((RadioButton) zujian.rg_nav_content
															.getChildAt(checkedId)).getLeft()+"---"+
									0f+"---"+ 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// Keeps the indicator drawn at the end point after the 100 ms
							// animation; its layout position itself does not change.
							animation.setFillAfter(true);
							//执行位移动画
							zujian.iv_nav_indicator.startAnimation(animation); 

							// Records the new edge for the next animation, then scrolls so the
							// checked tab lines up with tab 2's spot. With 270-pixel tabs placed
							// end to end, tab 4 gives 1080 - 540 = 540. Tabs 0 and 1 give a
							// negative target, which HorizontalScrollView clamps to 0. Child 2
							// must exist.
							currentIndicatorLeft = ((RadioButton) zujian.rg_nav_content.getChildAt(checkedId)).getLeft();
						
							// 点击标签时也要滚动
							zujian.mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) zujian.rg_nav_content.getChildAt(checkedId)).getLeft() : 0)-
									((RadioButton) zujian.rg_nav_content.getChildAt(2)).getLeft(), 0);
						}
					}
				});
		
	}
	
	/**
	 * 修改导航栏的选中项
	 */
	public static void setCheckedChange(ZJ zujian, int position) {
		// Position must be below the number of tab buttons; a larger one, or a group not yet set
		// up, is ignored. performClick checks the button, which runs the listener's animation and
		// scroll.
		if (zujian.rg_nav_content != null && zujian.rg_nav_content.getChildCount() > position) {
			((RadioButton) zujian.rg_nav_content.getChildAt(position)).performClick();
		}
	}
	
	/**
	 * Message what 1 carries a Bundle in obj, with the holder under "zujian" and the tab index
	 * under "poaition"; senders must use these exact keys. A missing index reads as 0 from getInt
	 * and selects the first tab. Other what values are ignored.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = (Bundle) msg.obj;
				ZJ zuanjian = (ZJ) b.get("zujian");
				int p = b.getInt("poaition");
				
				if (zuanjian.rg_nav_content != null && zuanjian.rg_nav_content.getChildCount() > p) {
					((RadioButton) zuanjian.rg_nav_content.getChildAt(p)).performClick();
				}
				break;
			}
		};
	};

	/**
	 * Views of one tab-bar row. It is a non-static inner class, so each instance belongs to an
	 * adapter instance, and the outer class reads its private fields directly.
	 */
	public final class ZJ {
		private RelativeLayout rl_nav;
		private SyncHorizontalScrollView mHsv;
		private RadioGroup rg_nav_content;
		private ImageView iv_nav_indicator;
		private ImageView iv_nav_left;
		private ImageView iv_nav_right;
		
	}
	
}
