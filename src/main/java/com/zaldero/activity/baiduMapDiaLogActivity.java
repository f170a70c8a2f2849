/*
 * Shows one place on a Baidu map, taken from the launching intent, and pops up a small detail card
 * when its marker is tapped. onCreate reads the "latlng", "title", "address" and "litimg" extras,
 * then initView registers the map listeners. When the map finishes loading it animates to the
 * point once. The first camera change after that draws the marker, whose bundle feeds popupInfo on
 * tap. The map, marker, icon and marker options are static, so they are shared by every instance
 * of this screen.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class baiduMapDiaLogActivity extends Activity {

	MapView mMapView;
	/**
	 * Static so the anonymous listeners and drawMark reach the same map; onDestroy clears it.
	 */
	static BaiduMap mBaiduMap;
	MapStatusUpdate mapStatusUpdate;
	Typeface typeFace;
	MyLocationData locData = null;
	String latlng = "";
	String title = "";
	String address = "";
	String litimg = "";
	/**
	 * Set only by onMapLoaded; until then camera changes must not draw the marker.
	 */
	boolean isLoadOver = false;
	/**
	 * Becomes true after the first drawMark, so later pans and zooms never redraw the marker.
	 */
	boolean isLoad = false;
	/**
	 * Keeps a reloaded map from jumping back to the intent's point.
	 */
	boolean isFirstMapLoad = true;
	static BitmapDescriptor bitmap;
	static OverlayOptions optionLatLng;
	static Marker marker = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	View viewpop = null;
	InfoWindow mInfoWindow = null;
	LatLng iwll = null;
	LatLng llInfo = null;
	Bundle bundle = null;
	String imageName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the inflated layout contains the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.baidumap_dilog);
		Intent it = this.getIntent();
		latlng = it.getStringExtra("latlng");
		title = it.getStringExtra("title");
		address = it.getStringExtra("address");
		litimg = it.getStringExtra("litimg");
		initView();
	}
	
	public void initView(){
		options = Options.getListOptions();
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/simhei.ttf");
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ma_25);// 标注图标
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A new card view is inflated for every tap, so the info window always gets a view
				// that is not attached elsewhere.
				viewpop = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.marker_child, null);
				viewpop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mBaiduMap.hideInfoWindow();
					}
				});
				//点击marker弹出详细
				iwll = marker.getPosition();
				Point point = mBaiduMap.getProjection().toScreenLocation(
						iwll);
				// Raises the anchor 47 screen pixels so the card sits above the marker icon
				// instead of covering it.
				point.y -= 47;
				llInfo = mBaiduMap.getProjection().fromScreenLocation(
						point);
				mInfoWindow = new InfoWindow(viewpop, llInfo, 0);
				// Recentres on the marker's own position, not the raised anchor point.
				mapStatusUpdate = MapStatusUpdateFactory.newLatLng(iwll);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				mBaiduMap.showInfoWindow(mInfoWindow);
				popupInfo(viewpop, marker);
				return true;
			}
		});
		//地图点击隐藏弹出框
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});
		//时时获取地图状态
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(
							MapStatus arg0) {
						mBaiduMap.hideInfoWindow();
					}

					@Override
					public void onMapStatusChangeFinish(
							MapStatus arg0) {
						// Both flags are needed: setCentPoin's animation fires this callback after
						// loading, which draws the marker exactly once.
						if (isLoadOver && !isLoad) {
							drawMark();
							System.out.println("地图变化");
							isLoad = true;
						}
					}

					@Override
					public void onMapStatusChange(
							MapStatus arg0) {
					}
				});
		// 获取地图加载完毕回调接口
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// 首次加载完成时设置中心点
				isLoadOver = true;
				if (isFirstMapLoad) {
					// latlng is "longitude,latitude", so "116.4,39.9" becomes LatLng(39.9, 116.4).
					// A value without a comma or with non-numeric parts throws here.
					setCentPoin(new LatLng(Double.valueOf(latlng.split(",")[1]), Double.valueOf(latlng.split(",")[0])));
					isFirstMapLoad = false;
				}
			}
		});
	}
	
	@Override
	// 当Activity显示出来后
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	// 当Activity暂停
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	// 当Activity销毁
	public void onDestroy() {
		mMapView.onDestroy();
		// The static map and marker would keep this destroyed screen alive.
		mBaiduMap = null;
		marker = null;
		super.onDestroy();
	}
	
	// 设置我的位置数据
	public void accordLatlng(LatLng latlng) {
		// Wraps the point as location data so the map can draw its my-location layer there.
		locData = new MyLocationData.Builder().latitude(latlng.latitude)
				.longitude(latlng.longitude).build();
		mBaiduMap.setMyLocationData(locData);
	}

	// 在地图上设置中心点
	private void setCentPoin(LatLng llng) {
		// Animates to the point at zoom level 19. The resulting status change is what triggers
		// drawMark.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(llng,
				19));
	}
	
	// 在地图上画Marker
		public void drawMark() {
			// Removing the earlier marker keeps at most one marker on the map.
			if (marker != null) {
				marker.remove();
				
				System.out.println("marker删除");
			}
			// Uses the same "longitude,latitude" order as onMapLoaded.
			optionLatLng = new MarkerOptions().position(
					new LatLng(Double.valueOf(latlng.split(",")[1]), Double.valueOf(latlng.split(",")[0]))).icon(bitmap);
			// 在地图上添加Marker，并显示
			marker = (Marker) (mBaiduMap.addOverlay(optionLatLng));
			// The extras travel on the marker itself so popupInfo can read them from whatever
			// marker was tapped.
			bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("address", address);
			bundle.putString("litimg", litimg);
			marker.setExtraInfo(bundle);
		}
	
	// 点击图标时弹出详细布局
	protected void popupInfo(View viewpop, Marker marker) {
		// The holder is stored in the view's tag so the child views are looked up only once per
		// card view.
		if (viewpop.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.infoImg = (ImageView) viewpop
					.findViewById(R.id.ls_image1);
			holder.infoName = (TextView) viewpop.findViewById(R.id.textView2);
			holder.infoAddress = (TextView) viewpop.findViewById(R.id.textView4);
			holder.infoName.setTypeface(typeFace);
			holder.infoAddress.setTypeface(typeFace);
			viewpop.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) viewpop.getTag();
		// Reads the marker's bundle, so drawMark must have attached it first.
		imageName = marker.getExtraInfo().getString("litimg");
		holder.infoName.setText(marker.getExtraInfo().getString("title"));
		holder.infoAddress.setText(marker.getExtraInfo().getString("address"));
		// Drops the first and last characters before building the image address, e.g. "[a.jpg]"
		// gives "a.jpg". The value needs at least two characters, or substring throws.
		String imageCode = Const.getServerImgCode(imageName.substring(1, imageName.length()-1));
		imageLoader.displayImage(imageCode, holder.infoImg, options);
	}
	
	// 图片留圆角
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap)
    {
        // Produces a copy of the bitmap with corners rounded by a 14-pixel radius, and falls back
        // to the input on any exception.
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
	        // Clears the canvas to fully transparent so only the rounded shape gets alpha.
	        canvas.drawARGB(0, 0, 0, 0);
	        paint.setColor(color);
	        // Paints an opaque rounded rectangle that serves as the mask.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	 
	        // SRC_IN keeps source pixels only where the mask is opaque, cutting the corners off
	        // the drawn bitmap.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	 
	        canvas.drawBitmap(bitmap, src, rect, paint);
        } catch (Exception e) {
        	// 处理失败时返回原图
        	return bitmap;
        }
        return output;
    }
    
    
    /**
     * Caches the card's image and two text views between calls to popupInfo on the same view.
     */
    private class ViewHolder {
    	ImageView infoImg;
    	TextView infoName;
    	TextView infoAddress;
	}
}
