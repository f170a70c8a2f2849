/*
 * Opens the time-limited offers screen, switches from its icon panel to the offer list and pages
 * that list to its end. It checks that a pull on the last page sends no request. It then checks
 * the two-step back: the first title tap returns to the icons and only the second finishes the
 * screen.
 */
package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaldero.R;
import com.zaldero.tools.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Time-limited offers, their next pages to the last, and back from the offers to the icons. */
@RunWith(RobolectricTestRunner.class)
public class TimeOffersTest {
	static {
		StandIn.start();
	}

	@Test
	public void iconShowsOffersPullShowsNextPageBackReturnsThenCloses() {
		// The splash is built first so the image loader is initialised, which ShopFlow.openShop
		// otherwise does by hand.
		Robolectric.buildActivity(LogoActivity.class).setup();
		TimePreferential offers = Robolectric.buildActivity(TimePreferential.class).setup().get();
		offers.findViewById(R.id.imageView3).performClick();
		assertEquals(View.GONE, offers.findViewById(R.id.time_preferential_linearlayout_1).getVisibility());
		assertTrue(StandIn.await(() -> ExpertForumTest.rows(offers, R.id.mylayout_near) == 5));
		assertEquals("深层清洁护理", ExpertForumTest.text(offers, R.id.mylayout_near, 0, R.id.ls_ListTextView1));
		assertEquals("￥168.0", ExpertForumTest.text(offers, R.id.mylayout_near, 0, R.id.fixedFount_ListTextView4_1));

		StandIn.pullUp(offers);
		// Page two also has five rows, so only the first row's name can tell the pages apart.
		assertTrue(StandIn.await(() -> "小气泡清洁".equals(ExpertForumTest.text(offers, R.id.mylayout_near, 0, R.id.ls_ListTextView1))));
		assertEquals(5, ExpertForumTest.rows(offers, R.id.mylayout_near));
		// page 3 is the last of the 12 discounted goods: a pull on it sends nothing
		StandIn.pullUp(offers);
		// Twelve offers at five a page split into 5, 5 and 2, so page three shows two rows.
		assertTrue(StandIn.await(() -> ExpertForumTest.rows(offers, R.id.mylayout_near) == 2));
		assertEquals("中式足疗", ExpertForumTest.text(offers, R.id.mylayout_near, 0, R.id.ls_ListTextView1));
		StandIn.pullUp(offers);
		assertEquals("没有更多数据..", ShadowToast.getTextOfLatestToast());
		// settle gives a request that was sent anyway time to land. An unchanged first row then
		// shows the list was not reloaded.
		StandIn.settle();
		assertEquals("中式足疗", ExpertForumTest.text(offers, R.id.mylayout_near, 0, R.id.ls_ListTextView1));

		offers.findViewById(R.id.imageView_title).performClick();
		assertEquals(View.VISIBLE, offers.findViewById(R.id.time_preferential_linearlayout_1).getVisibility());
		assertEquals(View.GONE, offers.findViewById(R.id.scrollView1).getVisibility());
		assertFalse(offers.isFinishing());
		offers.findViewById(R.id.imageView_title).performClick();
		assertTrue(offers.isFinishing());
	}
}
