/*
 * Runs first. It fills the shared static typeface, initialises the ImageLoader singleton with
 * default settings, then sends one GET for the admin info. Either callback opens MainTabActivity
 * and finishes this activity, so back does not return here.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldero.R;
import com.zaldero.tools.Const;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页: loads the font the screens share, sets up the image loader, reads the customer-service
 * phone from the admin info, then opens the main tabs once that reply (or its failure) arrives.
 */
public class LogoActivity extends Activity {

	/**
	 * Static so other screens can read the font loaded here. It stays null until this onCreate has
	 * run.
	 */
	public static Typeface typeFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		// ImageLoader must be initialised before any displayImage call. The screens opened after
		// this one call displayImage without doing it themselves.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Const.getZaldeRoPersonalData(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A reply that is not JSON or has no "phone" leaves Const.duoNaPhone as it
					// was. The main screen opens anyway.
					Const.duoNaPhone = new JSONObject(responseInfo.result).getString("phone");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startMain();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				startMain();
			}
		});
	}

	private void startMain() {
		startActivity(new Intent(LogoActivity.this, MainTabActivity.class));
		finish();
	}
}
