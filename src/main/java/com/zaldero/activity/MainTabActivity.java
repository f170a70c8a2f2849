/*
 * Hosts the app's five bottom tabs, each a radio button that swaps one fragment into the content
 * area and adjusts the title bar. `onCreate` adds the home fragment and binds the views, then the
 * fonts are applied to the bound views, so `fixedFount` must follow `initView`. Checking a button
 * runs `onCheckedChanged`, which builds a new fragment for that tab and commits the replacement.
 * The back key and the title image both return to the home tab, or offer an exit dialog if the
 * home tab is already shown. The radio buttons are held in static fields.
 */
package com.zaldero.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldero.R;

public class MainTabActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	
	/**
	 * Static, so they are reachable without an instance; each `initView` rebinds them to the
	 * current layout.
	 */
	public static RadioButton radiogroup0,radiogroup1,radiogroup2,radiogroup3,radiogroup4;
	public static int tabDfmOption=0;
	public TabAFm mainFragment;
	/**
	 * Holds the transaction of the most recent tab switch; `setDefaultFragment` uses a local
	 * variable of the same name instead.
	 */
	static FragmentTransaction transaction;
	AutoClearEditText acet1;
	TextView tv1,tv2;
	private Context context = this;
	private int LOGIN_CODE = 100; 
	
	private AutoClearEditText search_edit;
	LinearLayout serch;
	
    private DisplayMetrics dm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before `setContentView`, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintab);
		// Adds the home fragment first (a restored activity keeps the one it restored). initView
		// then checks the home button before attaching the listener, so no second TabAFm is created
		// at startup.
		if (savedInstanceState == null)
			setDefaultFragment();
		
		initView();
		
		fixedFount();
	}
	/**
	 * 自定义字体
	 */
	public void fixedFount(){
		//MH字体
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),  
                "fonts/simhei.ttf");
		// Relies on `initView` having bound all eight views; called before it, each would be null.
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		acet1.setTypeface(typeFace);
		radiogroup0.setTypeface(typeFace);
		radiogroup1.setTypeface(typeFace);
		radiogroup2.setTypeface(typeFace);
		radiogroup3.setTypeface(typeFace);
		radiogroup4.setTypeface(typeFace);
	}

	public void initView() {
		radiogroup0 = (RadioButton)findViewById(R.id.radio_shouye);
		radiogroup1 = (RadioButton)findViewById(R.id.radio_faxian);
		radiogroup2 =(RadioButton)findViewById(R.id.radio_shai);
		radiogroup3 = (RadioButton)findViewById(R.id.radio_ruzhu);
		radiogroup4 = (RadioButton)findViewById(R.id.radio_wode);
		

		radiogroup0.setChecked(true);
		radiogroup0.setOnCheckedChangeListener(this);
		radiogroup1.setOnCheckedChangeListener(this);
		radiogroup2.setOnCheckedChangeListener(this);
		radiogroup3.setOnCheckedChangeListener(this);
		radiogroup4.setOnCheckedChangeListener(this);
		
		tv1=(TextView)findViewById(R.id.custom_title_1_text);
		tv2=(TextView)findViewById(R.id.custom_title_2_text);
		
		// This is the same view as `search_edit`, bound below by the same id.
		acet1=(AutoClearEditText)findViewById(R.id.search_edit);

		findViewById(R.id.imageView_title).setOnClickListener(this);
		
		//自动获取手机屏幕信息
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Prints, for example, "手机屏幕分辨率为:1080* 1920".
		String strPM = "手机屏幕分辨率为:"+dm.widthPixels+"* "+dm.heightPixels;
		System.out.println(strPM);

		serch=(LinearLayout)findViewById(R.id.search_button);
		serch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search only acts on the home tab; taps on other tabs do nothing. The text is
				// read from `search_edit` at click time.
				if(radiogroup0.isChecked())
				{
					Intent serchMapIntent=new Intent(MainTabActivity.this,baiduMapSerchActivity.class);
					serchMapIntent.putExtra("content", search_edit.getText().toString());
					startActivity(serchMapIntent);
				}
			}
		});
		
		search_edit=(AutoClearEditText)findViewById(R.id.search_edit);
	}
	
	/**
	 * 初始化Fragment，这个Fragment是必须默认显示的，所以这里单独设置
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Only this initial fragment is stored in `mainFragment`; later switches to home create
		// new `TabAFm` instances without updating it.
		mainFragment = new TabAFm();
		transaction.replace(R.id.id_content, mainFragment);
		transaction.commit();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked triggers work; the event for a button being unchecked is
		// ignored.
		if (isChecked) {
			FragmentManager fm = getSupportFragmentManager();
			transaction = fm.beginTransaction();
			/**
			 * 当选中不同按钮时，创建并显示对应按钮的Fragment
			 */
			switch (buttonView.getId()) {
			//首页
			case R.id.radio_shouye:
				// Each branch sets visibility on only some title views, and views it leaves alone
				// keep their state from the previous tab. For example, `imageView_title`, made
				// visible by the 晒图 tab, is not hidden again here.
				findViewById(R.id.id_fragment_title).setVisibility(View.VISIBLE);
				findViewById(R.id.id_ly_bottombar).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_search_addr).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_return).setVisibility(View.GONE);
				findViewById(R.id.custom_title_1).setVisibility(View.GONE);
				findViewById(R.id.custom_title_search).setVisibility(View.VISIBLE);
				
				// A new fragment is made on every switch, and `replace` removes the old one, so a
				// tab's state is not kept between visits.
				TabAFm mainWebFragment = new TabAFm();
				transaction.replace(R.id.id_content, mainWebFragment);
				break;
			//发现
			case R.id.radio_faxian:
				findViewById(R.id.id_fragment_title).setVisibility(View.VISIBLE);
				findViewById(R.id.id_ly_bottombar).setVisibility(View.GONE);
				findViewById(R.id.custom_title_1).setVisibility(View.GONE);
				findViewById(R.id.custom_title_search_addr).setVisibility(View.GONE);
				findViewById(R.id.custom_title_return).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_search).setVisibility(View.VISIBLE);
				
				// The locals `tv5`, `tv1`, `tv2` and `tv33` all refer to `custom_title_1_text`,
				// the same view as the field `tv1`; the locals `tv1` and `tv2` shadow the fields.
				TextView tv5 = (TextView) findViewById(R.id.custom_title_1_text);
				tv5.setText("发现美哪店铺");
				
				TabShaiTuFm_Main shaiTuFragment = new TabShaiTuFm_Main();
				transaction.replace(R.id.id_content, shaiTuFragment);
				break;
			//上传图片
			case R.id.radio_shai:
				findViewById(R.id.id_fragment_title).setVisibility(View.VISIBLE);
				findViewById(R.id.id_ly_bottombar).setVisibility(View.GONE);
				findViewById(R.id.custom_title_1).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_search).setVisibility(View.GONE);
				findViewById(R.id.imageView_title).setVisibility(View.VISIBLE);
				TextView tv1 = (TextView) findViewById(R.id.custom_title_1_text);
				tv1.setText("晒图");
				TabUploadPictureFm_1 uploadFragment = new TabUploadPictureFm_1();//上传图片
				transaction.replace(R.id.id_content, uploadFragment);
				break;
			//商户入驻
			case R.id.radio_ruzhu:
				findViewById(R.id.id_fragment_title).setVisibility(View.VISIBLE);
				findViewById(R.id.id_ly_bottombar).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_1).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_search).setVisibility(View.GONE);
				TextView tv2 = (TextView) findViewById(R.id.custom_title_1_text);
				tv2.setText("商户入驻");
				TabRuZhuFm ruzhuFragment = new TabRuZhuFm();
				transaction.replace(R.id.id_content, ruzhuFragment);
				break;
			case R.id.radio_wode:
				
				
				// This tab hides the whole title bar.
				findViewById(R.id.id_fragment_title).setVisibility(View.GONE);
				findViewById(R.id.id_ly_bottombar).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_1).setVisibility(View.VISIBLE);
				findViewById(R.id.custom_title_search).setVisibility(View.GONE);
				
				TextView tv33 = (TextView) findViewById(R.id.custom_title_1_text);
				tv33.setText("个人中心");
				TabCFm personalFragment = new TabCFm();
				transaction.replace(R.id.id_content, personalFragment);
				break;
			default:
				break;

			}
			// Commits once per checked event; an unknown id commits an empty transaction.
			transaction.commit();// 事务提交
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Off the home tab, checking `radiogroup0` runs `onCheckedChanged`, which swaps the home
		// fragment back in.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(radiogroup0.isChecked()) {
				initExitDialog();
			}
			else {
				radiogroup0.setChecked(true);
			}
        }
		// Returns false for every key, including back, so the event is reported as not handled
		// here.
		return false;
	}
	
	
	   //退出警告
	private void initExitDialog() {
        // "确定" cancels the dialog and finishes the activity, while "取消" has an empty listener and
        // just lets the dialog close.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出应用程序吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        MainTabActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title image behaves like the back key.
		case R.id.imageView_title:
			if(radiogroup0.isChecked()) {
				initExitDialog();
			}
			else {
				radiogroup0.setChecked(true);
			}
			break;
		default:
			break;}}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed on to `FragmentActivity` unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
