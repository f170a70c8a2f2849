/*
 * Lets the user rate and comment on a product from an order, and sends the rating, name and text
 * in one GET request that carries the session cookies. Both HTTP callbacks post message 1 to
 * myHandler. On the text "success" the handler returns result code 21 to the caller and closes the
 * screen; otherwise it shows a failure toast. Successful responses are also cached to a file on
 * external storage.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

public class commentActivity extends Activity {
	
	/**
	 * Built during construction on the main thread, so the toast and finish calls in handleMessage
	 * run there.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only an exact "success" body counts; anything else, including a JSON reply, is
				// shown as a failure.
				if(((String)msg.obj).equals("success")){
					// Result code 21 is what the launching activity receives after a successful
					// submit.
					setResult(21);
					finish();
				}else{
					Toast.makeText(commentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	private ImageView iv_return;
	//标题区
	private TextView tv1=null,tv2,tv3,tv4;
	private EditText et_name,et_conent;
	private RatingBar rb_lv;
	String com_Name,com_conent;
	int com_lv;
	private Button bt_submit;
	private Intent getUserIdIntent;
	/**
	 * These stay -1 when the intent lacks the extras, and -1 is then sent in the request.
	 */
	private int getOrderId=-1 ,getProductsId=-1 ;
	HttpUtils http = new HttpUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局文件
		setContentView(R.layout.comment_activity);
		getUserIdIntent=getIntent();
		getOrderId=getUserIdIntent.getIntExtra("orderId", -1);
		getProductsId=getUserIdIntent.getIntExtra("productsId", -1);
		
		findViewById();
	}
	/**
	 * A no-argument overload that wires the views, click handlers and bundled font; it must run
	 * after setContentView.
	 */
	private void findViewById(){
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("评价");
		tv2=(TextView)findViewById(R.id.textView2);
		tv3=(TextView)findViewById(R.id.textView3);
		tv4=(TextView)findViewById(R.id.textView4);
		iv_return=(ImageView)findViewById(R.id.imageView_title);
		iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		et_name=(EditText)findViewById(R.id.editText1);
		et_conent=(EditText)findViewById(R.id.editText2);
		rb_lv=(RatingBar)findViewById(R.id.ratingBar1);
		bt_submit=(Button)findViewById(R.id.button1);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sub_comment();
			}
		});
		tv1.setTypeface(typeFace);
		tv2.setTypeface(typeFace);
		tv3.setTypeface(typeFace);
		tv4.setTypeface(typeFace);
		et_name.setTypeface(typeFace);
		et_conent.setTypeface(typeFace);
		bt_submit.setTypeface(typeFace);
	}
	private void sub_comment(){
		com_Name=et_name.getText().toString();
		com_conent=et_conent.getText().toString();
		// The rating is truncated to a whole number, e.g. 3.5 stars becomes 3.
		com_lv=(int)rb_lv.getRating();
		System.out.println(com_Name+com_conent+com_lv+"--"+getOrderId+"--"+getProductsId);
		displayUserInfo();
	}
	private void displayUserInfo() {
		// Uses the shared cookie store in Const, so the request carries the logged-in session.
		http.configCookieStore(Const.cookieStore);// 设置SessionId，COOKIE
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET,
			Const.getSubmit_Order_Comment(getProductsId,getOrderId,String.valueOf(com_lv),com_Name,com_conent),
			new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String arg1) {
					String result= FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"CommentActivity"+".txt");
					// The text posted is the failure message, which is then compared with
					// "success"; with no cache file the failure is shown directly.
					if(!result.equals("")){
						myHandler.obtainMessage(1, arg1).sendToTarget();// 把json字符串发送给异步处理:
					}else{
						Toast.makeText(commentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					myHandler.obtainMessage(1, arg0.result).sendToTarget();// 把json字符串发送给异步处理:
					// The cache is written after the message is posted, so the handler still gets
					// the reply if the file write fails.
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "CommentActivity.txt", arg0.result);// 缓存到SD卡
				}
		});
	}

}
