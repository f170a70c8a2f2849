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

/**
 * 订单 类 3
 */
public class Order_Page_3 extends Fragment
{
	/** Fragment 的根视图 **/
	private View view;
	/** 初始化了Fragment的视图 **/
	private boolean viewReused = true;
	/** 获取view **/
	private ListView listView;
	/** 没有数据的时候显示**/
	private LinearLayout noDataLayout = null; 
	/** HttpUtils 连网**/
	HttpUtils http = new HttpUtils();
	
	Map<String, Object> GetMap;
	/** 判读是否还有数据**/
	boolean isHaveData = false;
	/** 数据总行数**/
	int totalRecords; 
	/** 当前获取到的是第几页**/
	int page;
	/** 每页的行数**/
	int rows;
	/** 用户 Id **/
	String userId;
	/** 获取总页数**/
	int counNumber; 
	/** json 解析获取**/
	List<Map<String, Object>> list;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()
	{
		// A message with what == 1 must carry a JSON string in obj. It replaces the whole list.
		// Other codes are ignored.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					String mhJson = (String) msg.obj;
					parsJsonOrder(mhJson);
			}
		};
	};
	
	
		
	/** The framework rebuilds the page with this after a restore; onCreate reads the arguments. */
	public Order_Page_3()
	{
	}

	public Order_Page_3(String userId) 
	{
		super();
		this.userId = userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		userId = getArguments().getString("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The root view is kept for the fragment's lifetime and inflated only once. viewReused
		// is false only on that first inflation, so the views are looked up and the order list is
		// fetched once per fragment instance, not on every view recreation.
		if (view == null)
		{
			viewReused = false;
			view = inflater.inflate(R.layout.order_page_3, container, false); // 加载订单页面布局
		} else
			viewReused = true;
		
		// A reused view can still be attached to the previous container. Returning it with a
		// parent would make the framework's addView throw IllegalStateException, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		System.out.println("EEEEEEEEEEEE____onActivityCreated");
		if (!viewReused)
			this.findViewById();
	}

	private void findViewById()
	{  	listView = (ListView) getActivity().findViewById(R.id.order_listView3);
		noDataLayout = (LinearLayout) getActivity().findViewById(R.id.noDataLayout_3);
		 /** 获取订单列表**/
        displayUserInfo(Const.getOrder_List(3));
	}
	
	
	
	/**
	 * 获取json
	 * @param serverUrl
	 */
    private void displayUserInfo(String serverUrl) 
    {
    	System.out.println(serverUrl);
    	// Sharing Const.cookieStore sends the session cookies with this request.
    	http.configCookieStore(Const.cookieStore);
        http.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>()
        {
        	/** 连网成功返回后的逻辑**/
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
				/** 对获得的 json 进行解析**/
            	parsJsonOrder(response.result);
            	// The cached copy is written after a successful parse. onFailure reads this same
            	// file name back as the offline fallback.
            	FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "Order_page_3.txt", response.result);
            }
        	/** 连网失败返回后的逻辑**/
            @Override
            public void onFailure(HttpException error, String msg)
            {
            	String result =  FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST+"/"+"Order_page_3"+".txt");
           	    /** 对获得的 json 进行解析**/
            	if(!result.equals(""))
                {
            		parsJsonOrder(result);
                }
            }
        });
    }
	
    
    /** 解析json 然后匹配adapter**/
    public void parsJsonOrder(String json)
    {
    	// A page left before its reply came is detached: no activity to build its rows in.
    	if (getActivity() == null)
    	{
    		return;
    	}
    	GetMap = new JsonMsgClass().parsJsonOrderList(json);
    	// These casts expect Integer values. A missing key unboxes null and throws
    	// NullPointerException.
    	totalRecords = (Integer) GetMap.get("totalRecords");
    	page = (Integer) GetMap.get("page");
    	rows = (Integer) GetMap.get("rows");
        list = (List<Map<String, Object>>) GetMap.get("list"); 
    	
        // An empty list still gets an adapter, so rows from an earlier result are cleared while
        // the placeholder shows.
        if (list.size()<1)
		{
			noDataLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(new ListView_BaseAdapter(getActivity(), list,myHandler));
		}else
		{
			noDataLayout.setVisibility(View.GONE);
			listView.setAdapter(new ListView_BaseAdapter(getActivity(), list,myHandler));
			
			// The page count is the ceiling of totalRecords / rows. For example, 45 records at 10
			// rows gives 4 + 1 = 5 pages, and 40 records gives exactly 4.
			if (totalRecords % rows == 0)
			{
				counNumber = (totalRecords / rows);
			} else
			{
				counNumber = (totalRecords / rows) + 1;
			}
			// More data is reported only while the current page is not the last one.
			if (page == counNumber)
			{
				isHaveData = false;
			} else
			{
				isHaveData = true;
			}
			System.out.println("完成.............");
        }
        
    }
}
