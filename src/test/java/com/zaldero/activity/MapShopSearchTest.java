package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.zaldero.R;
import com.zaldero.tools.StandIn;
import com.zaldero.tools.shopMsgSer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shops on the map by keyword and by the visible area; a marker's popup opens the shop. */
@RunWith(RobolectricTestRunner.class)
public class MapShopSearchTest {
	static {
		StandIn.start();
	}

	@Before
	public void start() {
		Robolectric.buildActivity(LogoActivity.class).setup();
	}

	/** The map's markers: the tappable icons on the map view, in the order drawn. */
	static List<View> markers(Activity a) {
		ViewGroup map = (ViewGroup) a.findViewById(R.id.bmapView);
		List<View> l = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).hasOnClickListeners()) {
				l.add(map.getChildAt(i));
			}
		}
		return l;
	}

	/** Taps the marker, checks the popup names the shop, taps the popup and returns the intent it starts. */
	static Intent tapMarkerThenPopup(Activity a, View marker, String title) {
		marker.performClick();
		View popup = a.findViewById(R.id.bmapView).findViewById(R.id.textView2);
		assertEquals(title, ((TextView) popup).getText().toString());
		((View) popup.getParent().getParent()).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		return shop;
	}

	@Test
	public void keywordSearchMarksShopsAndAMarkerOpensItsShop() {
		Intent search = new Intent().putExtra("content", "美容");
		baiduMapSerchActivity map = Robolectric.buildActivity(baiduMapSerchActivity.class, search).setup().get();
		assertTrue(StandIn.await(() -> markers(map).size() == 3));
		// shops 1, 6 and 12 hold the word, drawn in that order; the first marker is shop 1's
		assertEquals(1, tapMarkerThenPopup(map, markers(map).get(0), "丽人美容会所").getIntExtra("id", -1));
	}

	@Test
	public void keywordWithoutMatchShowsToast() {
		Intent search = new Intent().putExtra("content", "没有这个词");
		Robolectric.buildActivity(baiduMapSerchActivity.class, search).setup();
		assertTrue(StandIn.await(() -> "没有找到相关店铺..".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void areaSearchAfterFixAndAfterMove() {
		baiduMapFoundShop map = Robolectric.buildActivity(baiduMapFoundShop.class).setup().get();
		// the next location fix (every 5 s) finds the map loaded and asks for the visible area
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(StandIn.await(() -> map.list != null && markers(map).size() == map.list.size()));
		List<String> titles = new ArrayList<String>();
		for (shopMsgSer s : map.list) {
			titles.add(s.getTitle());
		}
		assertTrue(titles.contains("丽人美容会所"));
		assertFalse(titles.contains("悦容SPA")); // 11 km away
		assertFalse(titles.contains("沪上美容会所")); // other city

		// moving the map to Sanlitun asks again: only shop 3 is marked, and its popup opens it
		assertTrue(titles.size() > 1);
		map.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.935, 116.455)));
		assertTrue(StandIn.await(() -> map.list.size() == 1 && "悦容SPA".equals(map.list.get(0).getTitle())));
		List<View> now = markers(map);
		assertEquals(1, now.size());
		assertEquals(3, tapMarkerThenPopup(map, now.get(0), "悦容SPA").getIntExtra("id", -1));
	}
}
