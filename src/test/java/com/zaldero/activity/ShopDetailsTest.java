/*
 * Checks that shop 1's details screen fills from its reply, pages its goods and starts the right
 * screen for each entry with the expected extras. It also checks that collecting a shop asks a
 * logged-out user to log in and records a collect only once. Finally it opens the shop's map from
 * the address line and checks the marker and popup views. Started screens are never launched; each
 * test reads the intent Robolectric recorded with getNextStartedActivity.
 */
package com.zaldero.activity;

import static com.zaldero.activity.ShopFlow.clickForToast;
import static com.zaldero.activity.ShopFlow.openShop;
import static com.zaldero.activity.ShopFlow.rows;
import static com.zaldero.activity.ShopFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.baidu.mapapi.map.MapView;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A shop's details, its goods pages, its entries, collecting it and its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsTest {
	static {
		StandIn.start();
	}

	@Test
	public void showsShopPagesGoodsAndOpensItsEntries() {
		ShopDetailsActivity shop = openShop(1);
		assertEquals("丽人美容会所", text(shop, R.id.textView1));
		assertEquals("海淀区中关村大街1号", text(shop, R.id.textView3));
		assertEquals(5f, ((RatingBar) shop.findViewById(R.id.ratingBar1)).getRating(), 0f);
		// openShop has already waited for the first rows, so page one's five goods can be counted
		// straight away.
		assertEquals(5, rows(shop));

		// shop 1 has six goods: the footer pull brings the sixth, a further pull finds no more
		StandIn.pullUp(shop);
		// Page two holds only the sixth item, and it replaces page one's rows.
		assertTrue(StandIn.await(() -> rows(shop) == 1));
		StandIn.pullUp(shop);
		// The toast is read with no wait because pullUp already idles the looper for a second.
		assertEquals("没有更多数据..", ShadowToast.getTextOfLatestToast());

		((ViewGroup) shop.findViewById(R.id.mylayout_near)).getChildAt(0).performClick();
		// Row 0 is now the sixth item, so the goods screen is started with id 6 and the shop's
		// phone number.
		Intent goods = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(6, goods.getIntExtra("id", 0));
		assertEquals("010-62000001", goods.getStringExtra("shop_phone"));

		shop.findViewById(R.id.coupons_button).performClick();
		Intent coupons = shadowOf(shop).getNextStartedActivity();
		assertEquals(preferenActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(1, coupons.getIntExtra("shopId", -1));

		// Tapping the phone line starts an ACTION_CALL whose data is the number behind the tel:
		// scheme.
		shop.findViewById(R.id.textView4).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62000001", call.getDataString());
	}

	@Test
	public void collectAsksForLoginThenCollectsOnce() {
		ShopDetailsActivity shop = openShop(2);
		// The flag is cleared here because earlier tests in the same JVM may have left a user
		// logged in.
		Const.isLoginSuccess = false;
		shop.findViewById(R.id.imageView1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		StandIn.login("wangfang", "654321");
		// The same click gives a different toast the second time, which shows the shop is
		// collected once.
		assertEquals("收藏成功！", clickForToast(shop.findViewById(R.id.imageView1)));
		assertEquals("已经收藏过了", clickForToast(shop.findViewById(R.id.imageView1)));
	}

	@Test
	public void shopMapMarksTheShopAndShowsItsPopup() {
		ShopDetailsActivity shop = openShop(1);
		shop.findViewById(R.id.textView3).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		// The map screen gets the shop's coordinate as one comma-separated string extra.
		assertEquals("116.332,39.970", intent.getStringExtra("latlng"));

		baiduMapDiaLogActivity map = Robolectric.buildActivity(baiduMapDiaLogActivity.class, intent).setup().get();
		MapView mapView = map.findViewById(R.id.bmapView);
		// The marker is added only after the reply, so the wait is for the map to hold exactly one
		// child.
		assertTrue(StandIn.await(() -> mapView.getChildCount() == 1));
		View marker = mapView.getChildAt(0);
		marker.performClick();
		// A marker click adds the popup as a second child, and a popup click removes it again.
		assertEquals(2, mapView.getChildCount());
		View popup = mapView.getChildAt(1);
		assertEquals("丽人美容会所", ShopFlow.text(popup, R.id.textView2));
		assertEquals("海淀区中关村大街1号", ShopFlow.text(popup, R.id.textView4));
		popup.performClick();
		assertEquals(1, mapView.getChildCount());
	}
}
