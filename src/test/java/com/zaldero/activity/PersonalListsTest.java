/*
 * Checks the screens behind the personal tab's entries: orders by state and commenting one,
 * collected shops, coupons and messages. Each test logs in with StandIn.login and then calls open,
 * which starts the app, taps an entry and builds the activity it started. The orders helper
 * switches the order pager and copies the adapter's rows. The rows helper counts the children of
 * mylayout_near, which the shop, coupon and message screens all use. Server state is set up with
 * send, which reuses the app's cookie store so each request carries the logged-in session.
 */
package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** From the personal tab: orders and commenting, collected shops, coupons, messages. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {
	static {
		StandIn.start();
	}

	/** Taps an entry of the logged-in personal tab and builds the screen it started. */
	static <T extends Activity> T open(int entry, Class<T> screen) {
		// personalTab starts a fresh MainTabActivity on each call, so one test can open two
		// screens, each from its own main.
		ActivityController<MainTabActivity> main = PersonalCentreTest.personalTab();
		main.get().findViewById(entry).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// Checking the started class first means a wrong entry fails here with its name, rather
		// than later in a cast or lookup.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The rows shown in an order tab, as its adapter holds them. */
	static List<Map<String, Object>> orders(OrderActivity screen, int tab, int listId) {
		((ViewPager) screen.findViewById(R.id.order_pager)).setCurrentItem(tab);
		// Polls until the tab's list has an adapter; reading it any earlier would find nothing to
		// copy.
		assertTrue(StandIn.await(() -> ((ListView) screen.findViewById(listId)).getAdapter() != null));
		ListView list = (ListView) screen.findViewById(listId);
		// Copies the rows into a new list so that two loads can be compared with equals, as the
		// test below and RecreateTest do.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((Map<String, Object>) list.getAdapter().getItem(i));
		return rows;
	}

	static boolean has(List<Map<String, Object>> rows, Object orderId) {
		for (Map<String, Object> r : rows)
			if (r.get("orderId").equals(orderId))
				return true;
		return false;
	}

	@Test
	public void ordersByStateAndCommentingOne() {
		// Personal entries only toast and start nothing while logged out, so login comes first.
		StandIn.login("lina", "123456");
		OrderActivity screen = open(R.id.ls_image1, OrderActivity.class);
		List<Map<String, Object>> all = orders(screen, 0, R.id.order_listView1);
		// Pager item t+1 pairs with tabStates[t] and lists[t]; for example, item 2 is 已完成, whose
		// rows in order_listView3 must all have state 3.
		int[] tabStates = { 1, 3, 2 }; // 未完成, 已完成, 待评价
		int[] lists = { R.id.order_listView2, R.id.order_listView3, R.id.order_listView4 };
		for (int t = 0; t < 3; t++) {
			List<Map<String, Object>> rows = orders(screen, t + 1, lists[t]);
			// Without this check, an empty tab would pass the state loop below without testing
			// anything.
			assertFalse(rows.isEmpty());
			for (Map<String, Object> r : rows)
				assertEquals(tabStates[t], r.get("state"));
		}

		// an order waiting for its comment (state 2) opens commentActivity
		assertEquals(all, orders(screen, 0, R.id.order_listView1));
		// Takes the first order in state 2; the loop relies on lina having one.
		int p = 0;
		while ((Integer) all.get(p).get("state") != 2)
			p++;
		Object orderId = all.get(p).get("orderId");
		ListView list = (ListView) screen.findViewById(R.id.order_listView1);
		// a row first built for an order in state 1 (预约中), reused for this one, shows only 去评价
		int q = 0;
		while ((Integer) all.get(q).get("state") != 1)
			q++;
		// The inner call builds a fresh row for a state-1 order, and the outer call reuses it for
		// the state-2 order, so this checks that the adapter resets both icons on reuse.
		View row = list.getAdapter().getView(p, list.getAdapter().getView(q, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.imageView4).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageView5).getVisibility());
		list.performItemClick(null, p, p);
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(orderId, asked.getIntExtra("orderId", -1));
		commentActivity comment = Robolectric.buildActivity(commentActivity.class, asked).setup().get();
		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(4);
		((EditText) comment.findViewById(R.id.editText1)).setText("很满意");
		((EditText) comment.findViewById(R.id.editText2)).setText("技师手法专业");
		comment.findViewById(R.id.button1).performClick();
		assertTrue(StandIn.await(() -> comment.isFinishing()));
		// On success the comment screen finishes with result code 21.
		assertEquals(21, shadowOf(comment).getResultCode());

		// the order has left 待评价 for 已完成
		OrderActivity again = Robolectric.buildActivity(OrderActivity.class, screen.getIntent()).setup().get();
		// A fresh OrderActivity from the same intent reloads the orders: pager item 2
		// (order_listView3) is 已完成 and item 3 (order_listView4) is 待评价.
		assertTrue(has(orders(again, 2, R.id.order_listView3), orderId));
		assertFalse(has(orders(again, 3, R.id.order_listView4), orderId));
	}
	/**
	 * Checks the exact child count, so it also fails when a page is added twice.
	 */
	static boolean rows(Activity screen, int n) {
		return ((ViewGroup) screen.findViewById(R.id.mylayout_near)).getChildCount() == n;
	}

	/**
	 * A new client on each call that shares Const.cookieStore; the reply body is decoded as UTF-8
	 * and returned for comparison with "success".
	 */
	static String send(org.apache.http.client.methods.HttpRequestBase request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setCookieStore(Const.cookieStore);
		return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
	}

	@Test
	public void collectedShopsAndCouponsPageOn() throws Exception {
		// a new user with six collected shops and six coupons: two pages of five
		String user = "w9col" + System.nanoTime() % 1000000;
		// The name's suffix is nanoTime mod 1,000,000 (for example w9col123456), so repeated runs
		// register different users.
		HttpPost register = new HttpPost(Const.getRegistered());
		register.setEntity(new StringEntity("username=" + user + "&password=pw&phone=1&email=e", "application/x-www-form-urlencoded", "UTF-8"));
		assertEquals("success", send(register));
		StandIn.login(user, "pw");
		// Items 1 to 6 give six of each; at five per page, the first page holds 5 rows and the
		// second holds 1.
		for (int i = 1; i <= 6; i++) {
			assertEquals("success", send(new HttpGet(Const.getAdd_Collec_Shop(String.valueOf(i)))));
			assertEquals("success", send(new HttpGet(Const.getReceive_Preferential(String.valueOf(i)))));
		}

		MyCollectActivity shops = open(R.id.imageView2, MyCollectActivity.class);
		MyPreferenActivity coupons = open(R.id.myPreferen_layout, MyPreferenActivity.class);
		assertTrue(StandIn.await(() -> rows(shops, 5) && rows(coupons, 5)));
		// a pull once the session has ended gets no list; its footer ends all the same, so a pull
		// after the session is back (and that reply's 10 s in the cache are over) pages on
		CookieStore session = Const.cookieStore;
		// An empty cookie store ends the session for these pulls, and settle lets both replies
		// come back before the session is restored.
		Const.cookieStore = new BasicCookieStore();
		StandIn.pullUp(shops);
		StandIn.pullUp(coupons);
		StandIn.settle();
		Const.cookieStore = session;
		// 10.5 s is just past the 10 s a reply stays cached, so the next pull asks the server
		// again.
		Thread.sleep(10500);
		StandIn.pullUp(shops);
		assertTrue(StandIn.await(() -> rows(shops, 1)));
		((ViewGroup) shops.findViewById(R.id.mylayout_near)).getChildAt(0).performClick();
		Intent details = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The one row on the second page is the sixth collected shop, so its details open with id
		// 6.
		assertEquals(6, details.getIntExtra("id", -1));

		StandIn.pullUp(coupons);
		assertTrue(StandIn.await(() -> rows(coupons, 1)));
		// A third pull finds nothing past the sixth coupon.
		StandIn.pullUp(coupons);
		assertEquals("没有更多数据..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagesPageOnAndOneOpens() {
		StandIn.login("lina", "123456");
		MessageActivity messages = open(R.id.phone_layout, MessageActivity.class);
		// Messages also arrive five at a time; lina's second page holds one.
		assertTrue(StandIn.await(() -> rows(messages, 5)));
		StandIn.pullUp(messages);
		assertTrue(StandIn.await(() -> rows(messages, 1)));
		View row = ((ViewGroup) messages.findViewById(R.id.mylayout_near)).getChildAt(0);
		String title = ((TextView) row.findViewById(R.id.TextView01)).getText().toString();
		row.performClick();
		Intent asked = shadowOf(messages).getNextStartedActivity();
		MessageDetailedActivity detail = Robolectric.buildActivity(MessageDetailedActivity.class, asked).setup().get();
		// The detail text opens with the row's title followed by CRLF.
		assertTrue(StandIn.await(() -> ((TextView) detail.findViewById(R.id.textView5)).getText().toString().startsWith(title + "\r\n")));
		assertTrue(((TextView) detail.findViewById(R.id.textView10)).getText().length() > 0);
	}
}
