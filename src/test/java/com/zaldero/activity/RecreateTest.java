/*
 * Rebuilds paged screens as the system does and checks that they show the same rows afterwards. It
 * covers three screens: the home tab of MainTabActivity, the forum screen and the order screen.
 * The rows helper polls until a container exists and has exactly n children, because a recreated
 * screen first has no view and then fills in.
 */
package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zaldero.R;
import com.zaldero.tools.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen with pages, rebuilt by the system (rotation): the pages come back with their rows. */
@RunWith(RobolectricTestRunner.class)
public class RecreateTest {
	static {
		StandIn.start();
	}

	/**
	 * The lookup runs inside the poll because recreate replaces screen.get(), so a view found
	 * before would be stale.
	 */
	static boolean rows(ActivityController<? extends Activity> screen, int list, int n) {
		return StandIn.await(() -> {
			ViewGroup rows = (ViewGroup) screen.get().findViewById(list);
			return rows != null && rows.getChildCount() == n;
		});
	}

	@Test
	public void homeForumAndOrdersComeBackWithTheirRows() {
		ActivityController<MainTabActivity> main = StandIn.startApp();
		// Recreated before anything loads, the home page still shows its first five rows.
		main.recreate();
		assertTrue(rows(main, R.id.mylayout_near, 5));
		StandIn.pullUp(main.get());
		// home left and shown again: a new home fragment shows its own pages, which page on
		main.get().findViewById(R.id.radio_ruzhu).performClick();
		main.get().findViewById(R.id.radio_shouye).performClick();
		assertTrue(rows(main, R.id.mylayout_near, 5));
		StandIn.pullUp(main.get());
		assertTrue(rows(main, R.id.mylayout_near, 1));

		ActivityController<ZhuanJiaLunTanActivity> forum = Robolectric.buildActivity(ZhuanJiaLunTanActivity.class).setup();
		// The forum shows eight rows, both before and after recreate.
		assertTrue(rows(forum, R.id.mylayout_near_1, 8));
		forum.recreate();
		assertTrue(rows(forum, R.id.mylayout_near_1, 8));
		StandIn.pullUp(forum.get());

		StandIn.login("lina", "123456");
		main.get().findViewById(R.id.radio_wode).performClick();
		// settle lets the personal tab reflect the login before the orders entry is tapped.
		StandIn.settle();
		main.get().findViewById(R.id.ls_image1).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class, next).setup();
		Object all = PersonalListsTest.orders(orders.get(), 0, R.id.order_listView1);
		// The recreated order screen must list the same rows, compared with equals.
		orders.recreate();
		assertEquals(all, PersonalListsTest.orders(orders.get(), 0, R.id.order_listView1));
	}
}
