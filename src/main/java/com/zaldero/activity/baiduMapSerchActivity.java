/*
 * Shows a Baidu map with the device's location and the shops that match a search keyword passed in
 * the launching intent. Once the map has loaded, getScopeLatlng reads the visible bounds and calls
 * getShopMsg, whose HTTP callback hands the JSON to parsJsonAllShop. That method either toasts
 * that nothing was found or calls drawMark, which places one marker per shop and zooms to fit
 * them. Location fixes arrive through MyLocationListenner, which moves the location dot and
 * centers the map on the first fix only. The map, the marker icon and the last marker are static,
 * so they are shared across activity instances.
 */
package com.zaldero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.JsonMsgClass;
import com.zaldero.tools.Options;
import com.zaldero.tools.shopMsgSer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenravo.zaldero.utils.FileUtil;
import com.fenravo.zaldero.utils.Global;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class baiduMapSerchActivity extends Activity implements View.OnTouchListener {
	
	MapView mMapView;
	/**
	 * Static, so it outlives the activity instance; every listener and drawMark work through this
	 * one reference.
	 */
	static BaiduMap mBaiduMap;
	/**
	 * Cleared after the first location fix, so later fixes move the location dot without
	 * recentring the map.
	 */
	boolean isFirstLocation = true;
	boolean isLoadOver = false;
	
	String serchContent = "";
	
	LocationClient mLocClient;
	Typeface typeFace;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	public MyLocationListenner myListener = new MyLocationListenner();
	CoordinateConverter converter = null;
	MyLocationData locData = null;
	InfoWindow mInfoWindow = null;
	LocationClientOption option;
	static OverlayOptions optionLatLng;
	View view;
	LatLng convBefoLatLng, convAfteLatlng, iwll = null, llInfo = null;
	// 覆盖物标志显示层
	MyOverlayManager overlayManager;
	
	List<shopMsgSer> list;
	Map<String, Object> GetMap;
	List<OverlayOptions> markerOptionsList;
	public static LatLng currLatlng = new LatLng(0, 0);
	static BitmapDescriptor bitmap;
	
	View viewpop = null;
	/**
	 * Only the most recently added marker is kept here; drawMark and onDestroy remove it.
	 */
	static Marker marker = null;
	shopMsgSer sms_marker = null;
	String imageName = "";
	Bundle bundle = null;
	MapStatusUpdate mapStatusUpdate;
	
	HttpUtils http = new HttpUtils();
	
	/**
	 * oncreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// SDKInitializer has to run before this layout is inflated, because the layout holds the
		// MapView.
		setContentView(R.layout.tab_b);
		
		// Keyword that is later URL-encoded into the shop search request; it is null if the intent
		// has no "content" extra.
		serchContent = getIntent().getStringExtra("content");
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		options = Options.getListOptions();
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		/** begin 定位设置 **/
		mLocClient = new LocationClient(this); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms while the client is started, so onReceiveLocation fires
		// repeatedly rather than once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		/** begin 坐标转换 **/
		converter = new CoordinateConverter();
		// Set to convert from GPS coordinates; convLatlng feeds points through this converter.
		converter.from(CoordinateConverter.CoordType.GPS);
		/** end 坐标转换 **/
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ma_25);
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			/** 屏幕单击事件 */
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open shop info window.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/** 手势操作地图，设置地图状态等操作导致地图状态开始改变。 */
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				mBaiduMap.hideInfoWindow();
			}
			
			/**
			 * 地图状态改变结束
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}
		});
		
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// The shop search starts only once the map has loaded, because getScopeLatlng
				// needs a working projection to turn view corners into coordinates.
				isLoadOver = true;
				getScopeLatlng();
				
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// The shop comes from the tapped marker's extra info, set in drawMark.
				sms_marker = (shopMsgSer) arg0.getExtraInfo().get("sms");
				// A fresh popup view is inflated on each tap; tapping it opens ShopDetailsActivity
				// with the tapped shop's id.
				viewpop = LayoutInflater.from(getApplicationContext()).inflate(R.layout.marker_child, null);
				viewpop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent myIntent = new Intent(baiduMapSerchActivity.this, ShopDetailsActivity.class);
						myIntent.putExtra("id", sms_marker.getId());
						startActivity(myIntent);
						mBaiduMap.hideInfoWindow();
						System.out.println("....跳转");
					}
				});
				iwll = arg0.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(iwll);
				// Moves the anchor 47 pixels up on screen so the window sits above the marker icon
				// rather than over it, e.g. a marker at screen (300, 800) anchors the window at
				// (300, 753).
				p.y -= 47;
				llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				mInfoWindow = new InfoWindow(viewpop, llInfo, 0);
				mapStatusUpdate = MapStatusUpdateFactory.newLatLng(iwll);
				mBaiduMap.showInfoWindow(mInfoWindow);
				
				popupInfo(viewpop, sms_marker);
				// Returning true consumes the tap, so the map does not run its own marker
				// handling.
				return true;
			}
		});
	}
	
	private class ViewHolder {
		ImageView infoImg;
		TextView infoName, infoAddress;
	}
	
	protected void popupInfo(View view, shopMsgSer sms) {
		// The ViewHolder is cached in the view's tag, so the lookups and typeface setup happen
		// once per inflated view.
		if (view.getTag() == null) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.infoImg = (ImageView) view.findViewById(R.id.ls_image1);
			viewHolder.infoName = (TextView) view.findViewById(R.id.textView2);
			viewHolder.infoAddress = (TextView) view.findViewById(R.id.textView4);
			viewHolder.infoName.setTypeface(typeFace);
			viewHolder.infoAddress.setTypeface(typeFace);
			view.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		imageName = sms.getLitimg();
		viewHolder.infoName.setText(sms.getTitle());
		viewHolder.infoAddress.setText(sms.getAddress());
		// Drops the first and last characters of the image name before building the URL, e.g. a
		// 10-character value yields its middle 8; a value shorter than 2 characters makes
		// substring throw.
		String imgUrl = Const.getServerImgCode(imageName.substring(1, imageName.length() - 1));
		imageLoader.displayImage(imgUrl, viewHolder.infoImg, options);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("CCCCCCCCCC____onStart");
	}
	
	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		// 在activity执行onResume()时执行mMapView.onResume()，实现地图生命周期管理
		mMapView.onResume();
		// The order mirrors onPause: the map resumes first, then the location layer is enabled,
		// then the client starts, so fixes arrive while the layer is on.
		locaLayeStart();
		locaGpsStart();
		super.onResume();
		System.out.println("CCCCCCCCCC____onResume");
	}
	
	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		// 在activity执行onPause()时执行mMapView.onPause()，实现地图生命周期管理
		locaGpsStop();
		locaLayeStop();
		mMapView.onPause();
		super.onPause();
		System.out.println("CCCCCCCCCC____onPause");
	}
	
	/**
	 * onStop
	 */
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("CCCCCCCCCC____onStop");
	}
	
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		locaGpsStop();
		locaLayeStop();
		// The static marker would otherwise carry over into the next instance; it is removed
		// before the map view is destroyed.
		if (marker != null) {
			marker.remove();
			marker = null;
		}
		// 在activity执行onDestroy()时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
		System.out.println("CCCCCCCCCC____onDestroy");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	// 定位GPS
	private void locaGpsStart() {
		if (mLocClient != null) {
			mLocClient.start();
		}
		System.out.println("...............2");
	}
	
	private void locaGpsStop() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
	
	// 定位图层start
	private void locaLayeStart() {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(true);
		}
		System.out.println("...............1");
	}
	
	// 定位图层stop
	private void locaLayeStop() {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
	}
	
	// 转换gps坐标
	public LatLng convLatlng(double lat, double lon) {
		// Reuses the single converter and overwrites convBefoLatLng and convAfteLatlng on each
		// call, so the returned point also stays in convAfteLatlng.
		convBefoLatLng = new LatLng(lat, lon);
		converter.coord(convBefoLatLng);
		convAfteLatlng = converter.convert();
		return convAfteLatlng;
	}
	
	// 修改位置图标
	public void accordLatlng(LatLng latlng) {
		// Called on every fix to move the location-layer dot, which only shows while
		// setMyLocationEnabled(true) is in effect.
		locData = new MyLocationData.Builder().latitude(latlng.latitude).longitude(latlng.longitude).build();
		mBaiduMap.setMyLocationData(locData);
	}
	
	// 设置地图中心点
	private void setCentPoin(LatLng latlng, int size) {
		// Animates to the point at the given zoom level; the location listener passes 15 on the
		// first fix.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, size));
	}
	
	/**
	 * 添加覆盖物
	 */
	public void drawMark(List<shopMsgSer> list) {
		// A new overlay manager is made for each search, and it also becomes the marker click
		// listener, whose onMarkerClick consumes each tap.
		overlayManager = new MyOverlayManager(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlayManager);
		markerOptionsList = new ArrayList<OverlayOptions>();
		// Only the last marker from the previous call is held in marker, so only that one is
		// removed here.
		if (marker != null) {
			marker.remove();
			System.out.println("marker删除");
		}
		
		for (shopMsgSer sms : list) {
			// Coordinates arrive as "longitude,latitude": index 1 is latitude and index 0
			// longitude, e.g. "116.40,39.91" gives LatLng(39.91, 116.40); a value with no comma
			// throws ArrayIndexOutOfBoundsException.
			optionLatLng = new MarkerOptions().position(new LatLng(Double.valueOf(sms.getCoordinate().split(",")[1]), Double.valueOf(sms.getCoordinate().split(",")[0]))).icon(bitmap);
			markerOptionsList.add(optionLatLng);
			marker = (Marker) mBaiduMap.addOverlay(optionLatLng);
			// The shop travels in the marker's extra info under "sms", which the marker click
			// handler in initView reads back.
			bundle = new Bundle();
			bundle.putSerializable("sms", sms);
			marker.setExtraInfo(bundle);
		}
		// The manager adds its own copy of every option only so zoomToSpan can fit the camera to
		// all shops, then removes that copy; the markers added by addOverlay above stay on the
		// map.
		overlayManager.setData(markerOptionsList);
		overlayManager.addToMap();
		overlayManager.zoomToSpan();
		overlayManager.removeFromMap();
		System.out.println("添加完毕--" + list.size());
	}
	
	/** 地图覆盖物管理类 */
	public class MyOverlayManager extends OverlayManager {
		/**
		 * Replaced wholesale by setData; getOverlayOptions hands this list to
		 * OverlayManager.addToMap.
		 */
		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
		
		public MyOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			System.out.println("...........overlay..........");
			// Returning true consumes the tap.
			return true;
		}
		
		public void setData(List<OverlayOptions> optionsList) {
			this.optionsList = optionsList;
		}
		
		@Override
		public boolean onPolylineClick(Polyline arg0) {
			return false;
		}
	}
	
	/**
	 * 按关键字 serchContent 搜索店铺，失败时读取本地缓存
	 */
	private void getShopMsg(LatLng leftLatLng, LatLng rightLatLng, LatLng centerLatLng) {
		try {
			// Any exception while building or sending the request, such as from URLEncoder.encode,
			// is swallowed, and no search runs.
			String ContentUrl = Const.getShopsListTextConditionsMsg(URLEncoder.encode(serchContent, "utf-8"));
			// HttpUtils serves repeated GETs of the same URL from its cache for 10 seconds (1000 *
			// 10 ms).
			http.configCurrentHttpCacheExpiry(1000 * 10);
			http.send(HttpRequest.HttpMethod.GET, ContentUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// The body is parsed before it is written, so the cache file holds the body of
					// the last successful response.
					parsJsonAllShop(response.result);
					FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST, "baiduMapSerchShop.txt", response.result);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure the last cached response is shown instead; an empty read means
					// there is no cache, and nothing is drawn.
					String result = FileUtil.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST + "/" + "baiduMapSerchShop" + ".txt");
					if (!result.equals(""))
						parsJsonAllShop(result);
				}
			});
		} catch (Exception err) {
		}
	}
	
	/**
	 * 获取每一家店铺信息后   添加到地图
	 */
	@SuppressLint("ShowToast")
	public void parsJsonAllShop(String json) {
		GetMap = new JsonMsgClass().parsJsonShopsListArea(json);
		// The parser's map carries the shop list under "list"; an empty list shows a toast and
		// leaves the map untouched.
		list = (List<shopMsgSer>) GetMap.get("list");
		if (list.size() < 1) {
			Toast.makeText(baiduMapSerchActivity.this, "没有找到相关店铺..", Toast.LENGTH_SHORT).show();
			System.out.println("没有搜索到");
		} else {
			drawMark(list);
		}
	}
	
	/**
	 * Returns a copy with 14-pixel rounded corners, or the input bitmap itself if anything throws.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			
			final int color = Color.BLACK;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			final float roundPx = 14;
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent, so the corners outside the rounded rect stay
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// SRC_IN keeps the source bitmap's pixels only where the black rounded rect was drawn,
			// which cuts off the corners; e.g. a 100x100 input comes back 100x100 with each corner
			// cut along a 14-pixel radius.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception err) {
			output = bitmap;
		}
		
		return output;
	}
	
	/**
	 * 获取地图左上角、右下角及中心点的坐标
	 */
	public void getScopeLatlng() {
		// Bounds are read from the MapView's position in its parent and used as projection screen
		// points.
		int boBottom = mMapView.getBottom();
		int boTop = mMapView.getTop();
		int boRight = mMapView.getRight();
		int boLeft = mMapView.getLeft();
		
		LatLng leftLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(boLeft, boTop));
		LatLng rightLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(boRight, boBottom));
		// The center is half the right and bottom edges, e.g. a view spanning (0, 0) to (1080,
		// 1920) gives (540, 960).
		LatLng centerLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(boRight / 2, boBottom / 2));
		System.out.println(leftLatLng.latitude + "-" + leftLatLng.longitude);
		System.out.println(rightLatLng.latitude + "-" + rightLatLng.longitude);
		System.out.println(centerLatLng.latitude + "-" + centerLatLng.longitude);
		getShopMsg(leftLatLng, rightLatLng, centerLatLng);
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Every fix moves the location dot, but only the first recenters the map, so later
			// fixes do not undo the user's panning each second.
			accordLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
			// 设置地图中心点
			if (isFirstLocation) {
				setCentPoin(new LatLng(location.getLatitude(), location.getLongitude()), 15);
				isFirstLocation = false;
				System.out.println("初次定位");
			}
			System.out.println("...............3");
		}
	}
}
