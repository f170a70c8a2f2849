/*
 * Checks the register form on a tap and posts it from a worker thread. The reply, or a failure
 * text, then goes back as message 1 to the handler, which runs on the thread that created the
 * activity. The handler shows the text, or opens LoginActivity and finishes this screen.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.ToastTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Register screen. It posts the new account as a form the way LoginActivity posts its login, and
 * on "success" opens LoginActivity so the new account can log in.
 */
public class CreateUserActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The six form fields. onClick needs each one non-empty, and it sends all but okPassword.
	 */
	private EditText account,name,password,okPassword,phone,email;
	
	private ToastTool toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_user_activity);
		account=(EditText)findViewById(R.id.register_loginaccount);
		name=(EditText)findViewById(R.id.register_useraccount);
		password=(EditText)findViewById(R.id.registerpassword);
		okPassword=(EditText)findViewById(R.id.okregisterpassword);
		phone=(EditText)findViewById(R.id.phoneregister);
		email=(EditText)findViewById(R.id.editText3);
		findViewById(R.id.register).setOnClickListener(this);
		toast=new ToastTool(this);
	}
	
	@Override
	public void onClick(View v) {
		// Stops at the first empty field. A field holding only spaces counts as filled.
		for(EditText et:new EditText[]{account,name,password,okPassword,phone,email}){
			if(et.getText().toString().equals("")){
				toast.show("请填写完整的注册信息");
				return;
			}
		}
		if(!password.getText().toString().equals(okPassword.getText().toString())){
			toast.show("两次输入的密码不一致");
			return;
		}
		// Built on the UI thread and made final so the worker thread can read it. okPassword is
		// only used for the match check above.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username",account.getText().toString()));
		params.add(new BasicNameValuePair("name",name.getText().toString()));
		params.add(new BasicNameValuePair("password",password.getText().toString()));
		params.add(new BasicNameValuePair("phone",phone.getText().toString()));
		params.add(new BasicNameValuePair("email",email.getText().toString()));
		//网络请求不能在UI线程，和登录一样用子线程提交表单
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					HttpPost request=new HttpPost(Const.getRegistered());
					request.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					HttpResponse response=new DefaultHttpClient().execute(request);
					// The reply body goes to the handler as a String in msg.obj.
					handler.obtainMessage(1,EntityUtils.toString(response.getEntity())).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					// An IO error sends a fixed failure text the same way, so the handler shows it
					// as it would a refusal.
					handler.obtainMessage(1,"注册失败").sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * The reply is "success" or a text saying why the account was refused, which is shown.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Only a body that is exactly "success" counts as registered. Any other body, even one
			// with spaces around it, is shown as a toast.
			if("success".equals(msg.obj)){
				toast.show("注册成功");
				startActivity(new Intent(CreateUserActivity.this,LoginActivity.class));
				finish();
			}else{
				toast.show((String)msg.obj);
			}
		}
	};
}
