/*
 * Sends a phone number, a shop title and a contact name from three text fields as one GET request
 * built by Const.getShopRuZhu, then toasts the server's raw reply body or the failure message.
 * onCreateView must run before any tap, because it finds the fields and makes the fragment the
 * button's click listener.
 */
package com.zaldero.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;

/**
 * 商户入驻: sends the phone, shop title and contact name; the reply is shown as it comes.
 */
public class TabRuZhuFm extends Fragment implements View.OnClickListener {

	private EditText et_phone, et_title, et_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_ruzhu, container, false);
		et_phone = (EditText) view.findViewById(R.id.editText3);
		et_title = (EditText) view.findViewById(R.id.editText4);
		et_name = (EditText) view.findViewById(R.id.editText5);
		view.findViewById(R.id.button_in).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		String title = et_title.getText().toString();
		String name = et_name.getText().toString();
		// Only a field that is exactly empty is rejected, so one holding just spaces passes and is
		// sent.
		if (phone.equals("") || title.equals("") || name.equals("")) {
			Toast.makeText(getActivity(), "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Const.getShopRuZhu(phone, title, name), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The callback runs after the request returns, so it uses the view's context,
				// which the view keeps even after getActivity would return null.
				Toast.makeText(et_phone.getContext(), responseInfo.result, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(et_phone.getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
