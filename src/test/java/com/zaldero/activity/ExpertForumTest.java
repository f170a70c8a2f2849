/*
 * Runs the expert forum screens against StandIn. It covers the tab lists and their pages, each
 * tab's rows opening their post, a post's comments and likes, the offline fallback, and sending a
 * comment and a like while logged in. StandIn starts once when the class loads and its offline
 * switch is shared, so each test that turns it on restores it in finally. Lists are counted by
 * their child views, and a later page replaces the shown rows instead of adding to them.
 */
package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravo.zaldero.utils.NewsFragmentPagerAdapter;
import com.zaldero.R;
import com.zaldero.tools.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The expert forum's tabs with paging, a post with its comments and likes, sending both. */
@RunWith(RobolectricTestRunner.class)
public class ExpertForumTest {
	static {
		// Runs once, when the class is loaded, before any test.
		StandIn.start();
	}

	/**
	 * Runs before each test; the splash it builds is not kept.
	 */
	@Before
	public void start() {
		// the splash sets up the image loader and font the screens use
		Robolectric.buildActivity(LogoActivity.class).setup();
	}

	/**
	 * Returns -1 when the id is not among the activity's views, so a missing list never equals an
	 * expected count of 0.
	 */
	static int rows(Activity a, int id) {
		ViewGroup list = (ViewGroup) a.findViewById(id);
		return list == null ? -1 : list.getChildCount();
	}

	/**
	 * Reads the text of one view inside one row; if the row or the view is absent it throws, which
	 * fails the test.
	 */
	static String text(Activity a, int listId, int row, int textId) {
		return ((TextView) ((ViewGroup) a.findViewById(listId)).getChildAt(row).findViewById(textId)).getText().toString();
	}

	@Test
	public void tabPagesAndPostWithCommentsAndLikes() {
		ZhuanJiaLunTanActivity forum = Robolectric.buildActivity(ZhuanJiaLunTanActivity.class).setup().get();
		// Waits for page 1 of the first tab, which has eight rows.
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_1) == 8));
		assertEquals("换季过敏怎么办", text(forum, R.id.mylayout_near_1, 0, R.id.textview_name));

		StandIn.pullUp(forum);
		// Page 2 replaces page 1, so the count drops to that page's single row.
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_1) == 1));
		assertEquals("春季护肤要点", text(forum, R.id.mylayout_near_1, 0, R.id.textview_name));
		((ViewGroup) forum.findViewById(R.id.mylayout_near_1)).getChildAt(0).performClick();
		Intent open = shadowOf(forum).getNextStartedActivity();
		// Kept for later: its id extra is compared after the empty reply, and the post below is
		// opened with it.
		assertEquals(ZhunJiaLunTanMainArticleActivity.class.getName(), open.getComponent().getClassName());

		// page 2 is the last: a further pull sends nothing and the page stays
		StandIn.pullUp(forum);
		StandIn.settle();
		assertEquals(1, rows(forum, R.id.mylayout_near_1));
		assertEquals(View.GONE, forum.findViewById(R.id.noDataLayout_1).getVisibility());

		// a reply with no rows (page 3) keeps the row shown, and it still opens its post
		TabLunTanFm_1 tab = (TabLunTanFm_1) ((NewsFragmentPagerAdapter) ((ViewPager) forum.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
		tab.setUpdateNearList();
		assertTrue(StandIn.await(() -> forum.findViewById(R.id.noDataLayout_1).getVisibility() == View.VISIBLE));
		((ViewGroup) forum.findViewById(R.id.mylayout_near_1)).getChildAt(0).performClick();
		// The row left over from page 2 still opens the same post id as before.
		assertEquals(open.getIntExtra("id", -1), shadowOf(forum).getNextStartedActivity().getIntExtra("id", 0));

		ZhunJiaLunTanMainArticleActivity post = Robolectric.buildActivity(ZhunJiaLunTanMainArticleActivity.class, open).setup().get();
		// Waits until both lists and the body text are filled: two comments and one like.
		assertTrue(StandIn.await(() -> rows(post, R.id.mylayout_near_1) == 2 && rows(post, R.id.mylayout_near_2) == 1
				&& "春季皮肤易敏感，注意温和清洁与保湿。".equals(((TextView) post.findViewById(R.id.textView3)).getText().toString())));
		// textView8 shows the comment count, matching the two comment rows.
		assertEquals("2", ((TextView) post.findViewById(R.id.textView8)).getText().toString());
		assertEquals("lina", text(post, R.id.mylayout_near_1, 0, R.id.fixedFount_ListTextView3));
		assertEquals("wangfang", text(post, R.id.mylayout_near_2, 0, R.id.fixedFount_ListTextView3));
	}

	/**
	 * The pull goes to the tab on show; a pull on a tab's last page ends at once, so the next pull
	 * still pages. Every tab's rows open their post.
	 */
	@Test
	public void pullAsksTheTabOnShow() {
		ZhuanJiaLunTanActivity forum = Robolectric.buildActivity(ZhuanJiaLunTanActivity.class).setup().get();
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_1) == 8));
		ViewPager pager = (ViewPager) forum.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		// Showing the second tab loads it; its single row is checked, while the first tab keeps
		// its eight.
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_2) == 1));
		((ViewGroup) forum.findViewById(R.id.mylayout_near_2)).getChildAt(0).performClick();
		assertEquals(ZhunJiaLunTanMainArticleActivity.class.getName(),
				shadowOf(forum).getNextStartedActivity().getComponent().getClassName());

		// This pull goes to the second tab, which is on its last page, so neither tab's rows
		// change. Because that pull ends at once, the first tab can still page below.
		StandIn.pullUp(forum);
		StandIn.settle();
		assertEquals(8, rows(forum, R.id.mylayout_near_1));
		assertEquals(1, rows(forum, R.id.mylayout_near_2));

		pager.setCurrentItem(0);
		StandIn.pullUp(forum);
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_1) == 1));
	}

	/** Offline, a post falls back on its own last replies, never on those of the post opened before. */
	@Test
	public void offlinePostShowsNotThePostOpenedBefore() {
		// Opens post 1 while online, so its replies are loaded before going offline.
		ZhunJiaLunTanMainArticleActivity a = Robolectric.buildActivity(ZhunJiaLunTanMainArticleActivity.class, new Intent().putExtra("id", 1)).setup().get();
		assertTrue(StandIn.await(() -> rows(a, R.id.mylayout_near_1) == 2 && rows(a, R.id.mylayout_near_2) == 1
				&& "春季皮肤易敏感，注意温和清洁与保湿。".equals(a.tv3.getText().toString())));
		StandIn.offline(true);
		try {
			ZhunJiaLunTanMainArticleActivity b = Robolectric.buildActivity(ZhunJiaLunTanMainArticleActivity.class, new Intent().putExtra("id", 2)).setup().get();
			StandIn.settle();
			// Post 2 must show neither post 1's body text nor its rows.
			assertNotEquals(a.tv3.getText().toString(), b.tv3.getText().toString());
			assertEquals(0, rows(b, R.id.mylayout_near_1));
			assertEquals(0, rows(b, R.id.mylayout_near_2));
		} finally {
			// Turns offline mode back off even when an assertion fails, because later tests share
			// it.
			StandIn.offline(false);
		}
	}

	@Test
	public void commentAndLikeAreSentAndCountedByTheNextLoad() {
		// Logs in as wangfang, so the comment and like are sent as that user; the rows added below
		// read back that name.
		StandIn.login("wangfang", "654321");
		ZhuanJiaLunTanActivity forum = Robolectric.buildActivity(ZhuanJiaLunTanActivity.class).setup().get();
		assertTrue(StandIn.await(() -> rows(forum, R.id.mylayout_near_1) == 8));
		// the sixth row is post 4 (newest first)
		((ViewGroup) forum.findViewById(R.id.mylayout_near_1)).getChildAt(5).performClick();
		Intent open = shadowOf(forum).getNextStartedActivity();
		assertEquals(4, open.getIntExtra("id", -1));

		ZhunJiaLunTanMainArticleActivity post = Robolectric.buildActivity(ZhunJiaLunTanMainArticleActivity.class, open).setup().get();
		// Waits for both lists, then records the totals that the reload is checked against.
		assertTrue(StandIn.await(() -> post.list_comment != null && post.list_zan != null));
		int comments = post.list_comment_totalRecords, likes = post.list_zan_totalRecords;
		// The toast count before sending; each send below must add exactly one toast.
		int toasts = ShadowToast.shownToastCount();

		post.findViewById(R.id.textView10).performClick(); // empty box: nothing is sent
		post.editText1.setText("面膜一周几次合适？");
		post.findViewById(R.id.textView10).performClick();
		// Expects exactly one more toast, with the text success. A toast from the empty click
		// above would break this count.
		assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() == toasts + 1));
		assertEquals("success", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.relative_zan_only).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() == toasts + 2));
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		ZhunJiaLunTanMainArticleActivity again = Robolectric.buildActivity(ZhunJiaLunTanMainArticleActivity.class, open).setup().get();
		// A fresh screen built from the same intent loads again from StandIn, and each list has
		// grown by one.
		assertTrue(StandIn.await(() -> rows(again, R.id.mylayout_near_1) == comments + 1 && rows(again, R.id.mylayout_near_2) == likes + 1));
		assertEquals(String.valueOf(comments + 1), ((TextView) again.findViewById(R.id.textView8)).getText().toString());
		// The new comment and like come last, at the index equal to the old totals.
		assertEquals("wangfang", text(again, R.id.mylayout_near_1, comments, R.id.fixedFount_ListTextView3));
		assertEquals("wangfang", text(again, R.id.mylayout_near_2, likes, R.id.fixedFount_ListTextView3));
	}
}
