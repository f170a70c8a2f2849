/*
 * Checks goods details, their comment paging, the offline fallback and booking against StandIn,
 * using ShopFlow's helpers to open shop 1 and read views. Each test opens the first goods of shop
 * 1 by clicking it in the shop's goods list and building GoodsDetailsActivity from the intent that
 * click starts. The booking test logs out, books once logged in, and then reads the new order back
 * from My orders.
 */
package com.zaldero.activity;

import static com.zaldero.activity.ShopFlow.clickForToast;
import static com.zaldero.activity.ShopFlow.openShop;
import static com.zaldero.activity.ShopFlow.rows;
import static com.zaldero.activity.ShopFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Goods details with their comments, and booking one into My orders. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBookingTest {
	static {
		// Starts StandIn once, when the class loads, before any test runs.
		StandIn.start();
	}

	/** The first goods of shop 1 (深层清洁护理, six comments), opened from the shop's goods list. */
	static GoodsDetailsActivity openFirstGoods() {
		ShopDetailsActivity shop = openShop(1);
		((ViewGroup) shop.findViewById(R.id.mylayout_near)).getChildAt(0).performClick();
		// Builds the details screen from the intent the row click started, just as the app opens
		// it.
		GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		// The screen is ready once its title is set and at least one comment row is shown.
		assertTrue(StandIn.await(() -> text(goods, R.id.textView1).length() > 0 && rows(goods) > 0));
		return goods;
	}

	static String comment(GoodsDetailsActivity goods, int row) {
		return text(((ViewGroup) goods.findViewById(R.id.mylayout_near)).getChildAt(row), R.id.fixedFount_ListTextView2);
	}

	@Test
	public void goodsDetailsShowTheGoodsAndPageItsComments() {
		GoodsDetailsActivity goods = openFirstGoods();
		assertEquals("深层清洁护理", text(goods, R.id.textView1));
		// A price of 168 printed as a Java double keeps its trailing .0.
		assertEquals("￥168.0", text(goods, R.id.textView2));
		// six comments, five a page, a row each: the first page opens with the first comment, the footer pull shows the sixth
		assertEquals(5, rows(goods));
		assertEquals("清洁得很干净，服务周到。", comment(goods, 0));
		StandIn.pullUp(goods);
		// Page 2 replaces page 1's rows, so only the sixth comment remains, now at row 0.
		assertTrue(StandIn.await(() -> rows(goods) == 1));
		assertEquals("预约准时，不用排队。", comment(goods, 0));
	}

	/** Offline, another goods never shows (nor books with) the details kept from the first. */
	@Test
	public void offlineAnotherGoodsShowsNoDetailsOfTheFirst() {
		GoodsDetailsActivity first = openFirstGoods();
		StandIn.offline(true);
		try {
			// Goods 2 is opened directly by its id extra, not from the shop list.
			GoodsDetailsActivity other = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("id", 2)).setup().get();
			StandIn.settle();
			assertNotEquals(text(first, R.id.textView1), text(other, R.id.textView1));
		} finally {
			// Goes back online even when the check fails, because StandIn's mode outlives this
			// test.
			StandIn.offline(false);
		}
	}

	@Test
	public void bookingCreatesAnOrderThatMyOrdersLists() throws Exception {
		GoodsDetailsActivity goods = openFirstGoods();
		// Clearing the cookie store logs the user out, so booking opens the login screen instead.
		Const.cookieStore = null;
		goods.findViewById(R.id.goods_details_booking).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

		StandIn.login("wangfang", "654321");
		goods.findViewById(R.id.goods_details_booking).performClick();
		GoodsBookingActivity booking = Robolectric.buildActivity(GoodsBookingActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup().get();
		assertEquals("深层清洁护理", text(booking, R.id.textView1));
		assertEquals("￥168.0", text(booking, R.id.textView2));

		((DatePicker) booking.findViewById(R.id.date_picker)).updateDate(2030, 4, 20);
		((TimePicker) booking.findViewById(R.id.time_picker)).setCurrentHour(14);
		((TimePicker) booking.findViewById(R.id.time_picker)).setCurrentMinute(30);
		// no phone: nothing is sent
		assertEquals("请输入手机号", clickForToast(booking.findViewById(R.id.button1)));
		((EditText) booking.findViewById(R.id.editText1)).setText("13900000002");
		// With a phone number set, the booking is sent and the toast confirms it.
		assertEquals("预订成功....", clickForToast(booking.findViewById(R.id.button1)));

		// My orders, opened as TabCFm does; its second tab holds the open orders (state 1), newest first
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("userId", Const.userId)).setup().get();
		ListView open = orders.findViewById(R.id.order_listView2);
		assertTrue(StandIn.await(() -> open.getAdapter() != null && open.getAdapter().getCount() > 0));
		// DatePicker months count from 0, so month 4 above is May. The time is parsed in the
		// default time zone.
		long orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-05-20 14:30").getTime();
		ListAdapter rows = open.getAdapter();
		// Counts the rows whose orderTime equals those milliseconds. The boxed Long only equals a
		// Long value in the map, not an Integer or a String.
		int booked = 0;
		for (int i = 0; i < rows.getCount(); i++)
			if (((Map<?, ?>) rows.getItem(i)).get("orderTime").equals(orderTime))
				booked++;
		assertEquals(1, booked);
		// Row 0 is the newest order, which is the one just booked.
		assertEquals("深层清洁护理", ((Map<?, ?>) rows.getItem(0)).get("name"));
	}
}
