/*
 * Personal-center page: it shows either a login entry or the signed-in user's name, phone, email
 * and avatar, and sends taps on its rows to other screens. The view is inflated once and kept, and
 * its widgets are bound only on that first inflation, in onActivityCreated. Each resume while the
 * shared login flag is set calls displayUserInfo, which fetches the profile with the shared cookie
 * store and caches the raw reply in the app's files directory. The parsed JSON goes through
 * myHandler to setLoginAfterData, which fills the widgets; on network failure the cached reply is
 * replayed instead.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.ui.widgets.CustomScrollView;
import com.fenravo.zaldero.utils.ExitView;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class TabCFm extends Fragment implements View.OnClickListener {

	private RelativeLayout reLayoutPreferen;
	private RelativeLayout reLayoutLuntan;
	private RelativeLayout reLayoutMessage;
	private RelativeLayout reLayoutPhone;

	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
	private TextView username, phone, emil;
	private Button mLoginButton;
	private Button mExitButton;
	private ExitView exit;
	private View view;
	/**
	 * Runtime class name, used as the log tag for every lifecycle message.
	 */
	private String tag = getClass().getName();
	private ImageView mBackgroundImageView = null;
	private ImageView HeadPortrait = null;
	private ImageView orderImageView = null;
	private ImageView collectImageView = null;
	private CustomScrollView mScrollView = null;
	private Intent mIntent = null;
	/**
	 * Request code used when the login screen is started; onActivityResult does not compare
	 * against it.
	 */
	private int LOGIN_CODE = 100;
	/**
	 * The initial true is always overwritten in onCreateView before onActivityCreated reads it.
	 */
	private boolean viewReused = true;
	private LinearLayout Ly_Other, Ly_login;
	private RelativeLayout Ly_personalInfo;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One client per fragment; displayUserInfo sets its cache expiry and cookie store again before
	 * each send.
	 */
	HttpUtils http = new HttpUtils();

	public TabCFm() {

	}

	/**
	 * The context is ignored, so this builds the same fragment as the no-argument constructor.
	 */
	public TabCFm(Context context) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "  MyFragment onCreate() ");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(tag, "  MyFragment onAttach() ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(tag, "  MyFragment onCreateView() ");
		// The inflated view is kept across view recreation. viewReused is false only on the
		// first inflation, which tells onActivityCreated to look up and bind the widgets; when the
		// view is reused, they stay bound.
		if (view == null) {
			viewReused = false;
			view = inflater.inflate(R.layout.fragment_personal, container,
					false);
		} else {
			viewReused = true;
		}
		// A kept view can still sit in the container of an earlier view creation; adding a view
		// that already has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(tag, "  MyFragment onActivityCreated() ");
		if (!viewReused) {
			findViewById();
			initView();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(tag, "  MyFragment onStart() ");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(tag, "  MyFragment onResume() ");
		// Const.isLoginSuccess is shared static state, so every resume while it is true fetches
		// the profile again, and Const.isLogging is cleared each time.
		if (Const.isLoginSuccess) {
			displayUserInfo();
			Const.isLogging = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(tag, "  MyFragment onPause() ");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(tag, "  MyFragment onStop() ");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(tag, "  MyFragment onDestroyView() ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(tag, "  MyFragment onDestroy() ");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(tag, "  MyFragment onDetach() ");
	}

	/**
	 * Set in findViewById and used by setLoginAfterData for the avatar, so the profile must not be
	 * shown before the widgets are bound.
	 */
	DisplayImageOptions options;

	/**
	 * Widgets are looked up in the host activity's hierarchy, not in the kept view, so the
	 * fragment's view must already be attached; that holds by onActivityCreated. A missing id
	 * yields null and fails at the first setTypeface.
	 */
	protected void findViewById() {
		options = Options.getListOptions();
		// The font is read from the assets on each call; a missing asset throws here.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/simhei.ttf");
		reLayoutPreferen = (RelativeLayout) getActivity().findViewById(
				R.id.myPreferen_layout);
		reLayoutLuntan = (RelativeLayout) getActivity().findViewById(
				R.id.luntan_layout);
		// The phone_layout row is the one onClick routes to MessageActivity.
		reLayoutMessage = (RelativeLayout) getActivity().findViewById(
				R.id.phone_layout);
		reLayoutPhone = (RelativeLayout) getActivity().findViewById(
				R.id.customer_service);
		mBackgroundImageView = (ImageView) getActivity().findViewById(
				R.id.personal_background_image);
		mLoginButton = (Button) getActivity().findViewById(
				R.id.personal_login_button);
		orderImageView = (ImageView) getActivity()
				.findViewById(R.id.ls_image1);
		collectImageView = (ImageView) getActivity()
				.findViewById(R.id.imageView2);
		mScrollView = (CustomScrollView) getActivity().findViewById(
				R.id.personal_scrollView);
		mExitButton = (Button) getActivity().findViewById(R.id.personal_exit);
		Ly_login = (LinearLayout) getActivity().findViewById(R.id.login);
		Ly_personalInfo = (RelativeLayout) getActivity().findViewById(
				R.id.personal);
		Ly_Other = (LinearLayout) getActivity().findViewById(
				R.id.other_layout);
		HeadPortrait = (ImageView) getActivity().findViewById(
				R.id.main_persionIcon);
		username = (TextView) getActivity().findViewById(R.id.username);
		// The phone and email values from setLoginAfterData are written into the views with the
		// jobtitle and dept ids.
		phone = (TextView) getActivity().findViewById(R.id.jobtitle);
		emil = (TextView) getActivity().findViewById(R.id.dept);
		tv1 = (TextView) getActivity().findViewById(R.id.TextView1);
		tv3 = (TextView) getActivity().findViewById(R.id.TextView3);
		tv5 = (TextView) getActivity().findViewById(R.id.TextView5);
		tv6 = (TextView) getActivity().findViewById(R.id.TextView6);
		tv8 = (TextView) getActivity().findViewById(R.id.personal_service);

		username.setTypeface(typeFace);
		phone.setTypeface(typeFace);
		emil.setTypeface(typeFace);
		tv1.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		tv5.setTypeface(typeFace);
		tv6.setTypeface(typeFace);
		tv8.setTypeface(typeFace);
		mLoginButton.setTypeface(typeFace);
		mExitButton.setTypeface(typeFace);
	}

	protected void initView() {
		mScrollView.setImageView(mBackgroundImageView);
		mLoginButton.setOnClickListener(this);
		mExitButton.setOnClickListener(this);
		orderImageView.setOnClickListener(this);
		collectImageView.setOnClickListener(this);
		reLayoutPreferen.setOnClickListener(this);
		reLayoutLuntan.setOnClickListener(this);
		reLayoutMessage.setOnClickListener(this);
		reLayoutPhone.setOnClickListener(this);
	}

	/**
	 * Given to the ExitView popup: only the btn_exit id acts, and it ends the whole process with
	 * System.exit(0); any other id does nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_exit:// 确定退出
				System.exit(0);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Empty until setLoginAfterData stores the profile's userId, so the order screen receives ""
	 * if it opens before the profile has loaded.
	 */
	String userId = "";

	@Override
	public void onClick(View v) {
		// Every destination except login, exit and customer service needs LoginActivity.JSESSIONID
		// to be non-null; otherwise a short toast asks the user to log in first.
		switch (v.getId()) {
		case R.id.ls_image1:
			if (LoginActivity.JSESSIONID != null) {
				Intent orderWebintent = new Intent(getActivity(),
						OrderActivity.class);
				orderWebintent.putExtra("userId", userId);
				startActivity(orderWebintent);
			} else {
				Toast.makeText(getActivity(), "请先登录...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageView2:
			if (LoginActivity.JSESSIONID != null) {
				Intent startCollectIntent = new Intent(getActivity(),
						MyCollectActivity.class);
				startActivity(startCollectIntent);
			} else {
				Toast.makeText(getActivity(), "请先登录...", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_exit:
			exit = new ExitView(getActivity(), itemsOnClick);
			// The popup is anchored to the layout_personal view, at the bottom and centered
			// horizontally, with zero offsets.
			exit.showAtLocation((View) getActivity().findViewById(R.id.layout_personal),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.personal_login_button:
			System.out.println(getActivity().getApplicationContext());
			mIntent = new Intent(getActivity(), LoginActivity.class);
			// Started for a result so that onActivityResult can show the name returned by a
			// successful login.
			startActivityForResult(mIntent, LOGIN_CODE);
			break;
		case R.id.myPreferen_layout:
			if (LoginActivity.JSESSIONID != null) {
				Intent startPreferenIntent = new Intent(getActivity(),
						MyPreferenActivity.class);
				startActivity(startPreferenIntent);
			} else {
				Toast.makeText(getActivity(), "请先登录...", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.phone_layout:
			if (LoginActivity.JSESSIONID != null) {
				Intent startMessageIntent = new Intent(getActivity(),
						MessageActivity.class);
				startActivity(startMessageIntent);
			} else {
				Toast.makeText(getActivity(), "请先登录...", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.customer_service:
			Intent intent = new Intent(); // 实例化Intent对象
			intent.setAction(Intent.ACTION_CALL); // 设置Action属性
			/* 设置数据属性并将字符串转换成地址规范的URI */
			intent.setData(Uri.parse("tel:" + Const.duoNaPhone));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, not requestCode. A failed login also ends with code 20, but
		// without the "username" extra, and changes nothing.
		if (resultCode == 20 && data.hasExtra("username")) {
			Bundle extras = data.getExtras();
			String name = extras.getString("username");
			username.setText(name);
			if (Ly_login.isShown()) {
				Ly_personalInfo.setVisibility(View.VISIBLE);
				Ly_login.setVisibility(View.GONE);
			}
			Ly_personalInfo.setVisibility(View.VISIBLE);
			Ly_login.setVisibility(View.GONE);
		}
		// Code 21 only logs; the layout is left as it is.
		if (resultCode == 21) {
			System.out.println("回调");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将图片裁成圆角，失败时返回原图
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		// Draws a black rounded rectangle with a 14 px radius into a new transparent ARGB_8888
		// bitmap of the same size, then draws the source over it with SRC_IN so that only pixels
		// inside the shape survive. For example, a 100×100 input gives a 100×100 output whose four
		// corners, of 14 px radius, are transparent.
		Bitmap output;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));

			final float roundPx = 14;
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent, so everything outside the rounded rectangle
			// ends with alpha 0.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the destination already has alpha; black is
			// only a carrier for that alpha and never shows.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception e) {
			output = bitmap;
		}

		return output;
	}

	// 显示登录更多
	private void displayUserInfo() {
		// Resolved before the request so that both callbacks can build the cache path from it.
		final String cacheDir = getActivity().getFilesDir().getPath();
		// Sets the cache expiry for this request to 10000 ms, so an identical GET within 10 s may
		// be answered from the client's cache.
		http.configCurrentHttpCacheExpiry(10000);
		// The shared cookie store carries the login session, which the profile request relies on.
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, Const.getLoginAfterPersonMsg(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Anything before the first '{' is cut off, e.g. "ab{"x":1}" becomes
							// "{"x":1}"; a reply with no '{' makes substring throw, and the catch
							// below swallows it.
							String jsonString = responseInfo.result.substring(

							responseInfo.result.indexOf("{"));
							JSONObject json = new JSONObject(jsonString);

							// The UI update is queued before the disk write, so it does not wait
							// on the file.
							myHandler.obtainMessage(1, json).sendToTarget();
							// The untrimmed reply is cached, which is why the failure path trims
							// it again before parsing.
							FileUtil.writeFileSdcardFile(
									cacheDir,
									"TabCFm_LoginAfter_PersonMsg" + ".txt",
									responseInfo.result);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 网络失败时使用缓存的数据
						String result = FileUtil
								.readFileSdcardFile(cacheDir
										+ "/" + "TabCFm_LoginAfter_PersonMsg"
										+ ".txt");
						// A cached reply is parsed the same way as a live one; an empty read is
						// skipped and the widgets keep what they already show.
						if (!result.equals("")) {
							try {
								JSONObject json = new JSONObject(
										result.substring(result.indexOf("{")));
								myHandler.obtainMessage(1, json)
										.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});

	}

	/**
	 * Created on the thread that builds the fragment, so messages run there; what 1 carries the
	 * profile JSONObject.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject mhJson = (JSONObject) msg.obj;
				setLoginAfterData(mhJson);

				break;

			default:
				break;
			}
		}
	};

	// 填充登录数据
	private void setLoginAfterData(JSONObject mhJson) {
		// All five keys are read before any widget or field changes, so a missing key raises
		// JSONException and leaves both the UI and userId untouched.
		try {
			String name = mhJson.getString("username");
			String phone = mhJson.getString("phone");
			String email = mhJson.getString("email");

			String imgUrl = mhJson.getString("img");

			userId=String.valueOf(mhJson.getInt("userId"));
			// The id is also published through Const.userId so that other screens can read it.
			Const.userId=userId;
			if (imgUrl != null && !imgUrl.equals("")) {

				// The first and last characters are dropped before the server URL is built, e.g.
				// "xabcx" gives "abc".
				imgUrl = Const.getServerImgCode(imgUrl.substring(1,
						imgUrl.length() - 1));
				imageLoader.displayImage(imgUrl, HeadPortrait, options);
			}
			// An empty value keeps the text already shown, instead of blanking it.
			if (name != null && !name.equals(""))
				username.setText(name);
			if (phone != null && !phone.equals(""))
				this.phone.setText(phone);
			if (email != null && !email.equals(""))
				emil.setText(email);

			// Switches from the login entry to the signed-in panels.
			Ly_login.setVisibility(View.GONE);
			Ly_personalInfo.setVisibility(View.VISIBLE);
			Ly_Other.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
