/*
 * Logs a user in over HTTP and then loads that user's profile into the shared `Const` fields
 * before closing the screen. Tapping the login button reads both inputs, shows a blocking progress
 * dialog and posts the credentials as a form on a background thread. On a 200 response the session
 * cookies are stored in `Const.cookieStore`, and a body of "success" starts a cookie-carrying GET
 * for the profile. If that GET fails, the profile is read from a per-user cache file instead. All
 * results reach the UI through `handler`, whose message 1 shows a toast, returns the launching
 * intent with result code 20 and finishes the screen.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.ToastTool;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	
	/**
	 * Holds the runtime class name and is used as the log tag for the network thread's messages.
	 */
	private String tag = getClass().getName();
	
	/**
	 * Read once when the activity is constructed; `login` posts the form to this address.
	 */
	public String serverUrl = Const.getLogin();
	/**
	 * Static, so it outlives this screen. It is set from the first cookie named JSESSIONID after a
	 * 200 response and keeps its old value if no such cookie arrives.
	 */
	public static String JSESSIONID;
	
	private EditText loginUsername;
	private EditText loginPassword;
	private Button loginButton;
	private Button createButton;
	
	private TextView tv1,tv2,tv3,tv4,tv5;
	
	/**
	 * A new dialog is made for each login attempt; it is dismissed in `onDestroy`, which follows
	 * the handler's `finish()`.
	 */
	private ProgressDialog loginProgress;
	public static final int MSG_LOGIN_RESULT = 0;
	
	/**
	 * The profile GET reuses this client, and `displayUserInfo` sets its cookie store from
	 * `Const.cookieStore` on each call.
	 */
	HttpUtils http = new HttpUtils();//获取用户信息
	static public Cookie appCookie;
	
	/**
	 * The launching intent is kept so the handler can return it as result data, carrying the
	 * "username" extra once the profile has loaded.
	 */
	Intent getIntent; //获得从哪个Activity调用的myinforActivity
	String ActivityFlag;//获得从哪个Activity调用的myinforActivity
	
	/**
	 * Static and recreated by each `initViews`; the handler shows every message through it.
	 */
	static ToastTool toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		getIntent=getIntent();//接受从哪个Activity而来的标识
		initViews();
		
	}
	
	
	@Override
	protected void onDestroy() {
		if(loginProgress!=null){
			loginProgress.dismiss();
		}
		super.onDestroy();
	}
	
	


	/**
	 * Binds the inputs and buttons, routes both button clicks to `onClick`, and applies the simhei
	 * font from assets to the labels, inputs and buttons.
	 */
	@SuppressLint("CutPasteId")
	private void initViews(){
		
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),  
                "fonts/simhei.ttf");
		loginUsername = (EditText) findViewById(R.id.loginaccount);
		loginPassword = (EditText) findViewById(R.id.loginpassword);
		loginButton = (Button) findViewById(R.id.login);
		createButton = (Button) findViewById(R.id.register);
		loginButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		
		toast=new ToastTool(this);
		
		tv1=(TextView) findViewById(R.id.fixedFountTextView1);
		tv2=(TextView) findViewById(R.id.tv_loginaccount);
		tv3=(TextView) findViewById(R.id.tv_loginpassword);
		tv4=(TextView) findViewById(R.id.find_password);
		tv5=(TextView) findViewById(R.id.login_otherpassword);
		
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		tv4.setTypeface(typeFace);
		tv5.setTypeface(typeFace);
		loginUsername.setTypeface(typeFace);
		loginPassword.setTypeface(typeFace);
		loginButton.setTypeface(typeFace);
		createButton.setTypeface(typeFace);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login:
			handleLogin();
			break;
		case R.id.register:
			handleCreateCount();
			break;
		default:
			break;
		}
	}
	/**
	 * The raw text is passed on with no trimming or empty check, so empty strings are posted as
	 * they are.
	 */
	private void handleLogin() {
		String username = loginUsername.getText().toString();
		String password = loginPassword.getText().toString();
		login(username,password);
	}
	private void login(final String username,final String password) {
		//登陆的代码在这里
		loginProgress = new ProgressDialog(this);
		// The dialog cannot be dismissed by the user, so it stays up while the thread runs until
		// the screen finishes.
		loginProgress.setCancelable(false);
		loginProgress.setCanceledOnTouchOutside(false);
		loginProgress.setMessage("登陆中...");
		loginProgress.show();
		
		//使用HttpClient加多线程来执行网络请求
		new Thread(new Runnable(){
			@Override
			public void run() {
					Log.d(tag,"start network!");
					// A fresh client is made for each attempt, and the finally block shuts down
					// its connection manager whatever the outcome.
					DefaultHttpClient httpClient= new DefaultHttpClient();
					HttpPost request=new HttpPost(serverUrl);//实例化HttpPost对象
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username",username));
					params.add(new BasicNameValuePair("password",password));
					try {
						// Form-encoded as UTF-8; for example a username "a b" is sent as
						// "username=a+b&password=...".
						request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
						HttpResponse response=httpClient.execute(request);
						//请求和响应都成功
						if(response.getStatusLine().getStatusCode()==200){
							String strResult=EntityUtils.toString(response.getEntity());
							// This must be stored before `handleLoginResult` runs, because
							// `displayUserInfo` hands the same store to the profile request.
							Const.cookieStore = httpClient.getCookieStore();
							CookieStore mCookieStore = httpClient.getCookieStore();
							List<Cookie> cookies = mCookieStore.getCookies();
					        for (int i = 0; i < cookies.size(); i++) {
					        	//这里是读取Cookie['JSESSIONID']的值存在静态变量中，保证该值为唯一值  
					            if ("JSESSIONID".equals(cookies.get(i).getName())) {   
					            		JSESSIONID = cookies.get(i).getValue(); 
					            		appCookie = cookies.get(i);
					                break;  
					            }  
					        }
							// Runs on the background thread; `handleLoginResult` only posts to
							// `handler` or starts the asynchronous profile request.
							handleLoginResult(strResult);
						}else{
							// Any other status, for example 500, sends message 1, which closes the
							// screen with "登陆失败".
							handler.obtainMessage(1, "登陆失败").sendToTarget();
						}
					} catch (UnsupportedEncodingException e) {
						Log.d(tag,"UnsupportedEncodingException");
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						Log.d(tag,"ClientProtocolException");
						e.printStackTrace();
						handler.obtainMessage(1, "登陆失败").sendToTarget();
					} catch (IOException e) {
						Log.d(tag,"IOException");
						e.printStackTrace();
						handler.obtainMessage(1, "登陆失败").sendToTarget();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
			}
		}).start();;
		
	}
	
	/**
	 * Opens registration and finishes this screen, so leaving registration does not come back to
	 * the login form.
	 */
	private void handleCreateCount(){
		Intent intent = new Intent(LoginActivity.this,CreateUserActivity.class);
		this.startActivity(intent);
		LoginActivity.this.finish();
	}
	/**
	 * The body must equal "success" exactly, with no trimming and matching case. Any other body,
	 * for example an error text, is shown as the toast message before the screen closes.
	 */
	private void handleLoginResult(String result) {
		if(result.equals("success")){
			// 设置全局属性
			Const.isLoginSuccess = true; 
			System.out.println("登录成功");
			displayUserInfo();
		}else{
			handler.obtainMessage(1, result).sendToTarget();
		}
	}
	/**
	 * Created at construction on the main thread, so work posted from the login thread and the
	 * request callbacks runs on the UI. What 1 is the end point for both success and failure; what
	 * 2 carries the parsed profile.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1:
					toast.show((String)msg.obj);
					// Success and failure both return code 20; only the success path has put the
					// "username" extra on the intent.
					setResult(20,getIntent);
					LoginActivity.this.finish();
				break;
				case 2:
					//处理tabAFm登录成功之后获取用户信息
					JSONObject mhJson = (JSONObject) msg.obj;
					setLoginAfterData(mhJson);
					break;
				
			}
		}
	};
	//处理tabAFm登录成功之后获取用户信息
	private void displayUserInfo() {
			// 缓存按登录的用户名分开，别的账号的资料不会被当作这个账号的
			final String cacheName = "LoginAfter" + Uri.encode(loginUsername.getText().toString()) + ".txt";
			// For a username "a b", the cache file is "LoginAftera%20b.txt" under
			// `Global.SAVE_PATH_NEWSLIST`.
			http.configCurrentHttpCacheExpiry(10000);//10秒
			// The GET shares the cookies from the login POST, so the profile is requested within
			// the same session.
			http.configCookieStore(Const.cookieStore);
			http.send(HttpRequest.HttpMethod.GET,//请求方式Post或者Get
					Const.getLoginAfterPersonMsg(),//请求地址,
					new RequestCallBack<String>() {
						//回调函数，请求成功时的回调函数参数：responseInfo.result是字符串结果
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Drops anything before the first "{". If there is no "{",
								// substring(-1) throws and the catch closes the screen with a
								// message.
								String jsonString = responseInfo.result.
										substring(responseInfo.result.
										indexOf("{"));
								JSONObject json = new JSONObject(jsonString);
								// The message is sent before the cache write. The raw body,
								// including any text before "{", is cached, and `onFailure` strips
								// it the same way.
								handler.obtainMessage(2, json).sendToTarget();
								FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, cacheName,
										responseInfo.result);
							} catch (Exception e) {
								e.printStackTrace();
								handler.obtainMessage(1, "获取用户信息失败").sendToTarget();
							}
						}
						//回调函数，请求失败时的回调函数参数：error是错误信息，msg是错误信息附加信息
						@Override
						public void onFailure(HttpException error, String msg) {
							//如果从网络请求不能得到数据，从本地的文件中读取
							String str = FileUtil.readFileSdcardFile(
									Global.SAVE_PATH_NEWSLIST + "/" + cacheName);
							// With an empty or unreadable cache the screen closes with a message.
							if(!str.equals("")) {
								try {
									// The cached text is parsed exactly as a network body would
									// be; text without "{" throws and lands in the catch.
									JSONObject json = new JSONObject(str.substring(str.indexOf("{")));
									handler.obtainMessage(2, json).sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
									handler.obtainMessage(1, "获取用户信息失败").sendToTarget();
								}
							}else{
								handler.obtainMessage(1, "获取用户信息失败").sendToTarget();
							}
						}
					});
	}
	/**
	 * The profile fields are copied one by one. If any key is missing, a JSONException stops the
	 * copy, keeps the fields already set and closes the screen with a message.
	 */
	private void setLoginAfterData(JSONObject mhJson) {
		try {
			Const.userName = mhJson.getString("username");
			Const.userPhone = mhJson.getString("phone");
			Const.userEmail = mhJson.getString("email");
			Const.userImgUrl = mhJson.getString("img");
			// The id is read as a number and stored as text, for example 42 becomes "42".
			Const.userId = String.valueOf(mhJson.getInt("userId"));
            // The extra is written onto the launching intent, which message 1 passes to
            // `setResult`.
            getIntent.putExtra("username", mhJson.getString("username"));
			// The success toast is sent only after every field has been copied.
			handler.obtainMessage(1, "登陆成功").sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			handler.obtainMessage(1, "获取用户信息失败").sendToTarget();
		}
	}
}
