/*
 * Walks a logged-in user from shop 1's details to its coupon list, pages that list, receives a
 * coupon and then finds it on the user's own coupon screen. The login comes first, then the shop
 * is opened, and the coupon screen is built from the intent the shop's button started. Each reply
 * arrives on a worker thread, so every check after a request goes through StandIn.await, which
 * keeps running the main looper until the condition holds.
 */
package com.zaldero.activity;

import static com.zaldero.activity.ShopFlow.clickForToast;
import static com.zaldero.activity.ShopFlow.openShop;
import static com.zaldero.activity.ShopFlow.rows;
import static com.zaldero.activity.ShopFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.zaldero.R;
import com.zaldero.tools.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From a shop: its coupons page by page, and a received coupon showing in My coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponsTest {
	static {
		// This sits in a static initializer so the server property is set before the runner loads
		// any app class that reads Const.
		StandIn.start();
	}

	@Test
	public void shopCouponsPageAndReceivedOneShowsInMyCoupons() {
		StandIn.login("wangfang", "654321");
		ShopDetailsActivity shop = openShop(1);
		shop.findViewById(R.id.coupons_button).performClick();
		// Building from the started intent hands the coupon screen the same extras the button set,
		// including shopId.
		preferenActivity coupons = Robolectric.buildActivity(preferenActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		// Page one shows five of the shop's six coupons.
		assertTrue(StandIn.await(() -> rows(coupons) == 5));
		assertEquals("新客立减50元", text(((ViewGroup) coupons.findViewById(R.id.mylayout_near)).getChildAt(0), R.id.textView1));

		// shop 1 has six coupons: the footer pull shows the sixth, which is received
		StandIn.pullUp(coupons);
		// The count falls from five to one, so the next page replaces the rows rather than adding
		// to them.
		assertTrue(StandIn.await(() -> rows(coupons) == 1));
		View row = ((ViewGroup) coupons.findViewById(R.id.mylayout_near)).getChildAt(0);
		assertEquals("老客回馈", text(row, R.id.textView1));
		assertEquals("领取成功！", clickForToast(row.findViewById(R.id.preferen_button)));

		MyPreferenActivity mine = Robolectric.buildActivity(MyPreferenActivity.class).setup().get();
		// The screen has parsed its reply once list is set. The loop then checks every row,
		// because the test does not assume where the received coupon sits.
		assertTrue(StandIn.await(() -> mine.list != null));
		boolean shown = false;
		for (int i = 0; i < rows(mine); i++)
			shown |= "老客回馈".equals(text(((ViewGroup) mine.findViewById(R.id.mylayout_near)).getChildAt(i), R.id.textView1));
		assertTrue(shown);
	}
}
