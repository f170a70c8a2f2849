/*
 * Shows a map of shops around the user's position. onCreate wires up the map view, a location
 * client that reports every 5 s in bd09ll coordinates, and listeners for marker taps, map taps,
 * camera changes and map loading. The first fix after the map has loaded recenters the map and,
 * once a city is known, fetches shops for the visible screen rectangle; after that, every finished
 * camera move fetches again. Responses are parsed into shopMsgSer items and drawn as markers, each
 * carrying its item in a bundle. Each response is also saved to a file, which is read back when a
 * request fails. Tapping a marker opens an info window that leads to the shop details screen.
 */
package com.zaldero.activity;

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
import com.baidu.mapapi.model.LatLng;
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

import java.util.List;
import java.util.Map;

public class baiduMapFoundShop extends Activity implements View.OnTouchListener {

	/**
	 * Both flags gate shop loading: isFirstLocation stays true until a fix reports a city, and
	 * isLoadOver becomes true in the map-loaded callback; camera-change fetches need the first to
	 * be false and the second true.
	 */
	boolean isFirstLocation = true; // 打开后第一次定位
	boolean isLoadOver = false; // 地图加载完毕
	/**
	 * Set from the first fix that reports a city, right before the first shop request, and sent
	 * with every request after that.
	 */
	String cityCode = ""; // 城市代号
	MapView mMapView; // 地图总页面
	BaiduMap mBaiduMap; // 地图
	LocationClient mLocClient;
	LocationClientOption option;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MyLocationListenner myListener = new MyLocationListenner();
	CoordinateConverter converter = null;
	MyLocationData locData = null;
	InfoWindow mInfoWindow = null;
	LatLng iwll = null;
	LatLng llInfo = null;
	Typeface typeFace;

	View viewpop = null; // 标记pop
	shopMsgSer sms_marker = null;
	String imageName = "";
	/**
	 * Holds only the last marker added by drawMark; when it is non-null, drawMark knows an earlier
	 * list is already on the map.
	 */
	Marker marker = null;
	Bundle bundle = null;

	MapStatusUpdate mapStatusUpdate;
	OverlayOptions optionLatLng;
	BitmapDescriptor bitmap;
	DisplayImageOptions options;
	List<shopMsgSer> list;

	/**
	 * 加载地图 定位、监听事件 将经纬度转换为百度经纬度
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.tab_b);
		initView();
		System.out.println("CCCCCCCCCC____onCreate");
	}

	/**
	 * Must run after setContentView because it looks up the MapView, and after
	 * SDKInitializer.initialize. The location client is only configured here; it starts in
	 * onResume.
	 */
	public void initView() {
		options = Options.getListOptions();
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mLocClient = new LocationClient(this); // 定位配置
		mLocClient.registerLocationListener(myListener); // 注册监听
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// 使用gps
		option.setOpenGps(true);
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间5s
		// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(true);
		// The option is applied here, but no fixes arrive until onResume calls locaGpsStart.
		mLocClient.setLocOption(option);
		converter = new CoordinateConverter();
		// The converter translates raw GPS coordinates for convLatlng; the client itself already
		// reports bd09ll, as set above.
		converter.from(CoordinateConverter.CoordType.GPS);

		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ma_25);
		// 添加Marker点击事件
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// drawMark fills each marker's bundle under the key "sms", so every marker
						// it creates carries its shop.
						sms_marker = (shopMsgSer) marker.getExtraInfo().get(
								"sms");
						// A new pop view is inflated on each tap, so popupInfo builds a fresh view
						// holder every time.
						viewpop = LayoutInflater.from(getApplicationContext())
								.inflate(R.layout.marker_child, null);
						viewpop.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(baiduMapFoundShop.this,ShopDetailsActivity.class);
								intent.putExtra("id", sms_marker.getId());
								startActivity(intent);
								mBaiduMap.hideInfoWindow();
							}
						});
						iwll = marker.getPosition();
						// 将图标向上移动一定距离显示,此为向上移动47像素
						Point p = mBaiduMap.getProjection().toScreenLocation(
								iwll);
						// Screen y grows downward, so subtracting moves the point up; converting
						// back gives the LatLng that places the window above the icon.
						p.y -= 47;
						llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

						mInfoWindow = new InfoWindow(viewpop, llInfo, 0);
						mapStatusUpdate = MapStatusUpdateFactory.newLatLng(iwll);
						mBaiduMap.showInfoWindow(mInfoWindow); // 显示浮窗
						popupInfo(viewpop, sms_marker); // 解析显示覆盖物
						// Returning true marks the tap as handled.
						return true;
					}
				});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// 地图状态监听
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					public void onMapStatusChangeStart(MapStatus status) {
						mBaiduMap.hideInfoWindow();
					}

					public void onMapStatusChange(MapStatus status) {
					}

					public void onMapStatusChangeFinish(MapStatus status) {
						// Fetches only after the first location-driven load and once the map has
						// loaded, so early camera changes send no request.
						if (isFirstLocation == false && isLoadOver == true) {
							getScopeLatlng(); // 获取坐标范围
							System.out.println("地图变化");
						}
					}
				});

		// 加载地图监听
		mBaiduMap
				.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {
						isLoadOver = true;
					}
				});
	}

	protected void popupInfo(View v, shopMsgSer sms) {
		// The holder is built once per view and stored as its tag; a later call with the same view
		// reuses it.
		if (v.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.infoImg = (ImageView) v.findViewById(R.id.ls_image1);
			holder.infoName = (TextView) v.findViewById(R.id.textView2);
			holder.infoAddress = (TextView) v.findViewById(R.id.textView4);
			holder.infoName.setTypeface(typeFace);
			holder.infoAddress.setTypeface(typeFace);
			v.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		imageName = sms.getLitimg();
		holder.infoName.setText(sms.getTitle());
		holder.infoAddress.setText(sms.getAddress());
		// Drops the first and last characters of the image name before building the URL; a name
		// shorter than two characters makes substring throw.
		String url = Const.getServerImgCode(imageName.substring(1,
				imageName.length() - 1));
		imageLoader.displayImage(url, holder.infoImg, options);
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("CCCCCCCCCC____onStart");
	}

	@Override
	public void onResume() {
		// Order on resume is map view, location layer, then client, so fixes arrive with the layer
		// already enabled.
		mMapView.onResume();
		// 开启定位图层
		locaLayeStart();
		// 定位开启
		locaGpsStart();
		super.onResume();
		System.out.println("CCCCCCCCCC____onResume");
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		// 定位结束
		if (mLocClient != null) {
			// Stopping here halts fixes while the screen is hidden; onResume starts them again.
			mLocClient.stop();
		}
		super.onPause();
		System.out.println("CCCCCCCCCC____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("CCCCCCCCCC____onStop");
	}

	@Override
	public void onDestroy() {
		// 停止定位
		locaGpsStop();
		// 关闭定位图层
		locaLayeStop();
		// 删除标记
		if (marker != null) {
			marker.remove();
			marker = null;
		}
		// 在Activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Nulling the view makes the location listener drop any fix that still arrives.
		mMapView = null;
		super.onDestroy();
		System.out.println("CCCCCCCCCC____onDestroy");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * 定位开启
	 */
	private void locaGpsStart() {
		if (mLocClient != null) {
			mLocClient.start();
		}
		System.out.println("...............2");
	}

	/**
	 * 定位结束
	 */
	private void locaGpsStop() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * 开启定位图层
	 */
	private void locaLayeStart() {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(true);
		}
		System.out.println("...............1");
	}

	/**
	 * 关闭定位图层
	 */
	private void locaLayeStop() {
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
	}

	LatLng convBefoLatLng, convAfteLatlng;
	public static LatLng currLatlng = new LatLng(0, 0);

	/**
	 * 将普通坐标系转换为百度坐标系
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @return 百度坐标系
	 */
	public LatLng convLatlng(double lat, double lng) {
		// The input and result are kept in fields, and each call overwrites them.
		convBefoLatLng = new LatLng(lat, lng);
		converter.coord(convBefoLatLng);
		convAfteLatlng = converter.convert();
		return convAfteLatlng;
	}

	/**
	 * 根据GPS更改位置（定位器大小）
	 * 
	 * @param latlng
	 */
	public void accordLatlng(LatLng latlng) {
		// Only latitude and longitude are set, so the location icon moves without accuracy or
		// direction.
		locData = new MyLocationData.Builder()
				.latitude(latlng.latitude) // 纬度
				.longitude(latlng.longitude).build(); // 经度
		mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * 设置中心点部放大倍数(动画效果)
	 * 
	 * @param latlng
	 */
	private void setCentPoin(LatLng latlng, int mag) {
		// 改变倍数
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
					latlng, mag));
		}
	}

	/**
	 * 百度定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Runs on every fix, about every 5 s per the scan span, whether or not the map has
			// loaded.
			accordLatlng(new LatLng(location.getLatitude(),
					location.getLongitude())); // 标定当前位置（动态图标）

			// 第一次定位时把地图的中心点移动到定位所处位置
			if (isFirstLocation && isLoadOver) {
				LatLng newll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Zoom 15 is requested on each qualifying fix until one reports a city, because
				// isFirstLocation is only cleared inside the city check.
				setCentPoin(newll, 15); // 设置中心点部放大倍数

				if (location.getCity() != null && !location.getCity().equals("")) {
					isFirstLocation = false;
					cityCode = location.getCityCode(); // 城市代码
					System.out.println(location.getCityCode());
					System.out.println("初次定位" + cityCode);
					getScopeLatlng(); // 获取坐标范围
				}

			}
			System.out.println("...............3");
		}
	}

	/**
	 * 画出坐标点图标
	 * 
	 * @param list
	 *            点的集合
	 */
	public void drawMark(List<shopMsgSer> list) {
		// marker only holds the last overlay added. Once a list was drawn, all its markers are
		// cleared from the map before the new list is drawn.
		if (marker != null) {
			mBaiduMap.clear();
			System.out.println("marker删除");
		}
		for (shopMsgSer sms : list) {
			// Coordinates arrive as "lng,lat": for "116.40,39.91", index 1 gives latitude 39.91
			// and index 0 gives longitude 116.40. A string without a comma, or with a part that is
			// not a number, makes this throw and stops the loop.
			optionLatLng = new MarkerOptions().position(
					new LatLng(
							Double.valueOf(sms.getCoordinate().split(",")[1]),
							Double.valueOf(sms.getCoordinate().split(",")[0])))
					.icon(bitmap);
			marker = (Marker) (mBaiduMap.addOverlay(optionLatLng));
			bundle = new Bundle();
			bundle.putSerializable("sms", sms);
			// The marker click listener reads this bundle back under "sms".
			marker.setExtraInfo(bundle);
		}
		System.out.println("添加完毕--" + list.size());
	}

	/**
	 * One HttpUtils instance is shared by all shop requests, so the cache setting in getShopMsg
	 * applies to each of them.
	 */
	HttpUtils http = new HttpUtils();
	Map<String, Object> GetMap;

	private void getShopMsg(LatLng pl1, LatLng pl2, LatLng pl3) {
		// The points arrive as top-left, bottom-right and center, and are passed on as center,
		// top-left, bottom-right, plus the city code.
		String ContentUrl = Const.getShopsListAreaMsg(pl3, pl1, pl2, cityCode); // 获取请求地址
		// Sets a 10,000 ms (10 s) cache expiry on the shared HttpUtils before each GET.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.GET, ContentUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw response is then saved so that the failure path below can reuse
						// it.
						parsJsonAllShop(responseInfo.result);
						FileUtil.writeFileSdcardFile(Global.SAVE_PATH_NEWSLIST,
								"baiduMapFoundShop.txt", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						String json = "";
						// Reads the response saved by the last success; an empty result means
						// nothing was saved, and the map keeps whatever markers it already has.
						String str = FileUtil
								.readFileSdcardFile(Global.SAVE_PATH_NEWSLIST
										+ "/" + "baiduMapFoundShop" + ".txt"); // 如果没网的话，读取上次存储的数据
						if (!str.equals("")) {
							json = str;
							parsJsonAllShop(json);
						}
					}
				});
	}

	public void parsJsonAllShop(String json) {
		GetMap = new JsonMsgClass().parsJsonShopsListArea(json);
		list = (List<shopMsgSer>) GetMap.get("list");
		// An empty list draws nothing and leaves the previous markers in place.
		if (list.size() >= 1) {
			drawMark(list); // 商家坐标点
		}

	}

	/**
	 * 将图片处理为圆角
	 * 
	 * @param bitmap
	 *            原Bitmap对象
	 * @return 圆角Bitmap，失败时返回原Bitmap
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = null;
		try {
			// The output has the same size as the input and has an alpha channel, so the clipped
			// corners stay transparent.
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
					.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			final float roundPx = 14;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the black rounded rectangle was painted; for a
			// 100×100 image, each corner is cut by an arc of radius 14 px.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());

			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception e) {
			// Any exception returns the input bitmap unchanged.
			output = bitmap;
		}
		return output;
	}

	/**
	 * 获取地图屏幕坐标的对照经纬度
	 */
	public void getScopeLatlng() {
		// 获取地图边界位置
		int mapBottom = mMapView.getBottom();
		// The edges are in parent coordinates. The center point uses half of the right and bottom
		// edges; for example, a view spanning 0–1080 by 0–1600 gives (540, 800).
		int mapTop = mMapView.getTop();
		int mapRight = mMapView.getRight();
		int mapLeft = mMapView.getLeft();
		// 得到地图屏幕坐标的对照经纬度 (左上点)
		LatLng p3 = mBaiduMap.getProjection().fromScreenLocation(
				new Point(mapLeft, mapTop));
		// 得到地图屏幕坐标的对照经纬度(右下点)
		LatLng p4 = mBaiduMap.getProjection().fromScreenLocation(
				new Point(mapRight, mapBottom));
		// 得到屏幕中心点的对照经纬度(中心点)
		LatLng p5 = mBaiduMap.getProjection().fromScreenLocation(
				new Point(mapRight / 2, mapBottom / 2));
		System.out.println(p3.latitude + "-" + p3.longitude);
		System.out.println(p4.latitude + "-" + p4.longitude);
		System.out.println(p5.latitude + "-" + p5.longitude);
		// Each call sends a new request, and its response is drawn through parsJsonAllShop, which
		// replaces the markers when the list is not empty.
		getShopMsg(p3, p4, p5); // 获取坐标点方法
	}

	/** ViewHolder 浮窗对象 */
	private class ViewHolder {
		/**
		 * Filled by popupInfo from the marker_child layout: the shop image, title and address.
		 */
		ImageView infoImg;
		TextView infoName;
		TextView infoAddress;
	}
}
