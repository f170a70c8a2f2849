/*
 * Second order tab, following the same flow as Order_Page_1. The view is inflated once, and the
 * widgets are looked up and the list fetched after that first inflation. Each reply is parsed into
 * a ListView or the no-data layout. It requests Const.getOrder_List(1), caches to its own
 * Order_page_2 file, reads that file back on failure, and sets no row click handling.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Order_Page_2 extends Fragment {
	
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
	public Order_Page_2() {
	}

	/**
	 * Keeps userId in the arguments bundle too, which onCreate reads back when the page is
	 * rebuilt.
	 */
	public Order_Page_2(String userId){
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
		
	    // The first call inflates and keeps the view and marks it new. Later calls return the same
	    // view and mark it reused, so onActivityCreated loads only once.
	    if (view == null) {  
	    	viewReused = false;
	        view = inflater.inflate(R.layout.order_page_2, container, false);  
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
		
		if (!viewReused) {  
			findViewById();
	   }
		
	}
	
	
	private void findViewById() {
				
		// Ids are looked up through the activity, so they must differ from those of the other
		// tabs; these are the _2 ids.
		listView=(ListView)getActivity().findViewById(R.id.order_listView2);
		noDataLayout=(LinearLayout)getActivity().findViewById(R.id.noDataLayout_2);	
		displayUserInfo(Const.getOrder_List(1));
	}

		
	private void displayUserInfo(String serverUrl)   
    {       
		System.out.println(serverUrl);
		http.configCookieStore(Const.cookieStore);
		http.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Parsed in the callback as received, then cached under a name fixed for this tab.
				parsJsonOrder(responseInfo.result);
				FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "Order_page_2.txt",responseInfo.result);
			}		
			
			@Override
			public void onFailure(HttpException error, String msg) {
				String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"Order_page_2"+".txt");
				// An empty read means no earlier reply was cached, and the list is left unchanged.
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
			// Rounds up: 7 orders at 5 rows gives 2 pages, so page 1 leaves isHaveData true and
			// page 2 sets it false.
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
