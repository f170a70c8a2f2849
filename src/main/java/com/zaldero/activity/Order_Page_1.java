/*
 * One order tab: a fragment that fetches one order list and shows it in a ListView, or a no-data
 * layout when the list is empty. onActivityCreated looks up the widgets and starts the request
 * only after the view's first inflation. displayUserInfo parses a good reply and caches it to a
 * file; on failure it parses the cached file instead. Tapping a row whose state is 2 opens
 * commentActivity for that order.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.adapter.ListView_BaseAdapter;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.util.List;
import java.util.Map;

public class Order_Page_1 extends Fragment {
	
	private boolean viewReused = true;
	
	private View view;
	
	private ListView listView;
	
	private LinearLayout noDataLayout=null;
	
	Map<String,Object> GetMap;
	List<Map<String,Object>> list;
	
	HttpUtils http=new HttpUtils();
	
	boolean isHaveData=false;
	
	int totalRecords,page,rows,counNumber;
	
	String userId;
	
	/** The framework rebuilds the page with this after a restore; onCreate reads the arguments. */
	public Order_Page_1() {
	}

	/**
	 * userId goes into the arguments bundle as well as the field, so onCreate can restore it when
	 * the framework rebuilds the page.
	 */
	public Order_Page_1(String userId){
		this.userId=userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getString("userId");

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
	    // The view is inflated once and kept. viewReused is false only right after the first
	    // inflation, and onActivityCreated uses that to bind and load once.
	    if (view == null) {  
	    	viewReused = false;
	        view = inflater.inflate(R.layout.order_page_1, container, false);  
	     }else { 
	    	 viewReused = true;
	     }
	    //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
	    ViewGroup parent = (ViewGroup) view.getParent();  
	    if (parent != null) {  
	         parent.removeView(view);  
	    }  
	     return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("EEEEEEEEEEEE____onActivityCreated");
		
		// A reused view already has its listener and adapter, so binding and loading run once per
		// inflated view.
		if (!viewReused) {  
			findViewById();
	   }
		
	}
	
	
	private void findViewById() {
				
		// Looked up through the activity, not this fragment's view, so each tab needs its own list
		// and no-data ids; Order_Page_2 uses the _2 ids.
		listView=(ListView)getActivity().findViewById(R.id.order_listView1);
		noDataLayout=(LinearLayout)getActivity().findViewById(R.id.noDataLayout_1);
		
		// Each tab passes its own argument to Const.getOrder_List: -1 here, 1 in Order_Page_2.
		displayUserInfo(Const.getOrder_List(-1));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if((Integer)list.get(position).get("state")==2){
					Intent intent=new Intent(getActivity(),commentActivity.class);
					// Order and product ids go to commentActivity as Integer extras; rows with any
					// other state do nothing on tap.
					intent.putExtra("orderId",(Integer)list.get(position).get("orderId"));
					intent.putExtra("productsId",(Integer)list.get(position).get("productsId"));
					startActivityForResult(intent, 100);
				}
				
			}
		});
		
	}
		
	private void displayUserInfo(String serverUrl)   
    {       
		System.out.println(serverUrl);
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Unlike MyPreferenActivity, the reply is parsed right in the callback and cached
				// as received, with nothing trimmed before the first '{'.
				parsJsonOrder(responseInfo.result);
				// The cache name is fixed for this tab, and onFailure reads the same name back.
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "Order_page_1.txt",responseInfo.result);
			}		
			
			@Override
			public void onFailure(HttpException error, String msg) {
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"Order_page_1"+".txt");
				// An empty read means nothing was cached, so the list is left as it was.
				if (!result.equals("")) {
					parsJsonOrder(result);
				}		
			}
		});            
    }

	
	public void parsJsonOrder(String json){		
		// A page left before its reply came is detached: no activity to build its rows in.
		if(getActivity() == null){
			return;
		}
		GetMap = new JsonMsgClass().parsJsonOrderList(json);
		totalRecords = (Integer) GetMap.get("totalRecords");
		page = (Integer) GetMap.get("page");
		rows = (Integer) GetMap.get("rows");
		list = (List<Map<String,Object>>)GetMap.get("list");
		if(list.size()<1){
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(new  ListView_BaseAdapter(getActivity(), list, myHandler));
		}else{
			noDataLayout.setVisibility(View.GONE);
			listView.setAdapter(new ListView_BaseAdapter(getActivity(), list, myHandler));			
			// Page count is totalRecords divided by rows, rounded up: 45 orders at 20 rows gives 3
			// pages, and 40 gives 2. isHaveData is false once page reaches that count.
			if(totalRecords%rows==0){
				counNumber=totalRecords/rows;
			}else{
				counNumber=totalRecords/rows+1;
			}		
			if(page==counNumber){
				isHaveData=false;
			}else{
				isHaveData=true;
			}			
			System.out.println("完成.............");
		}
		
	}
	
	 @SuppressLint("HandlerLeak")
	    Handler myHandler=new Handler(){
			public void handleMessage(Message msg) {				
				switch (msg.what) {

				case 1:
					String mhJson=(String)msg.obj;
					parsJsonOrder(mhJson);
				break;			
										
				default:
					break;
				}
			};
			
	};
	

}
