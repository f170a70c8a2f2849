/*
 * Shows the goods item described by the intent extras: name, discount price and image. The book
 * button checks the phone, formats the picked date and time, and sends one GET with the shared
 * cookies. The reply is shown only as a toast, and the screen stays open. The back icon finishes
 * the screen.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Books one goods item for the logged-in user at a chosen date and time, with a contact phone.
 */
public class GoodsBookingActivity extends Activity implements View.OnClickListener{

	/**
	 * Taken from the "id" extra, or 0 when the extra is missing. It is sent as the id of the item
	 * being booked.
	 */
	int receiveId;
	private TextView tv1,tv_name,tv_price;
	private ImageView iv_back,iv_goods;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_goods_booking);
		Intent intent=getIntent();
		receiveId=intent.getIntExtra("id", 0);
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/simhei.ttf");
		tv1=(TextView)findViewById(R.id.textView_title);
		tv1.setText("预订");
		tv_name=(TextView)findViewById(R.id.textView1);
		tv_name.setText(intent.getStringExtra("name"));
		tv_price=(TextView)findViewById(R.id.textView2);
		// The price extra is shown as it comes, after the yuan sign, with no formatting.
		tv_price.setText("￥"+intent.getStringExtra("discountPrice"));
		tv1.setTypeface(typeFace);
		tv_name.setTypeface(typeFace);
		tv_price.setTypeface(typeFace);
		iv_goods=(ImageView)findViewById(R.id.ls_image1);
		// litimg comes quoted, as the other image fields: the quotes are dropped.
		String imageName=intent.getStringExtra("litimg");
		// Needs litimg to have at least two characters. A value written with quotes, such as
		// "a.jpg", becomes a.jpg.
		ImageLoader.getInstance().displayImage(Const.getServerImgCode(imageName.substring(1, imageName.length()-1)), iv_goods, Options.getListOptions());
		iv_back=(ImageView)findViewById(R.id.imageView_title);
		iv_back.setOnClickListener(this);
		datePicker=(DatePicker)findViewById(R.id.date_picker);
		timePicker=(TimePicker)findViewById(R.id.time_picker);
		// This only changes the display: getCurrentHour gives 0 to 23 either way.
		timePicker.setIs24HourView(true);
		et_phone=(EditText)findViewById(R.id.editText1);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_title:
			finish();
			break;
		case R.id.button1:
			String phone=et_phone.getText().toString();
			// Only an empty phone is refused. The number's form is not checked.
			if(phone.equals("")){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// orderAdd.do takes the order time as "yyyy-MM-dd HH:mm".
			String orderTime=String.format("%d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth()+1,
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			// getMonth counts from 0, hence the +1 above. %02d pads with zeros, so hour 9 and
			// minute 5 become 09:05.
			HttpUtils http=new HttpUtils();
			// Uses Const.cookieStore, so the request carries whatever cookies that store holds.
			http.configCookieStore(Const.cookieStore);
			http.send(HttpRequest.HttpMethod.GET, Const.getShopGoodsBooking(Const.userId, String.valueOf(receiveId), orderTime, phone),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Any body containing "success" counts as booked. Otherwise the body
							// itself is the toast text.
							Toast.makeText(GoodsBookingActivity.this, arg0.result.contains("success")?"预订成功....":arg0.result, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A network or HTTP failure shows a fixed text. Nothing is retried,
							// and the form keeps its values.
							Toast.makeText(GoodsBookingActivity.this, "预订失败....", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		default:
			break;
		}
	}
}
