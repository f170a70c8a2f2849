package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the five main tabs, the home shop lists, discover, merchant join, back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	static {
		StandIn.start();
	}

	private MainTabActivity main;

	/** Splash → main tabs: the admin phone is kept and the home tab lists the nearest shops of type 1. */
	@Test
	public void startOpensTheMainTabsWithHomeRowsFromTheStandIn() {
		Const.duoNaPhone = "";
		openMain();
		assertEquals("4006008800", Const.duoNaPhone);
		assertNotNull(LogoActivity.typeFace);
		assertTrue(content() instanceof TabAFm);
		assertEquals("丽人美容会所", text(row(R.id.mylayout_near, 0), R.id.ls_ListTextView1));
	}

	/** Each tab shows its fragment and its title bar state. */
	@Test
	public void eachTabShowsItsFragmentAndTitle() {
		openMain();
		tab(R.id.radio_faxian);
		assertTrue(content() instanceof TabShaiTuFm_Main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.custom_title_return).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.id_ly_bottombar).getVisibility());
		tab(R.id.radio_shai);
		assertTrue(content() instanceof TabUploadPictureFm_1);
		assertEquals("晒图", text(main.getWindow().getDecorView(), R.id.custom_title_1_text));
		tab(R.id.radio_ruzhu);
		assertTrue(content() instanceof TabRuZhuFm);
		assertEquals("商户入驻", text(main.getWindow().getDecorView(), R.id.custom_title_1_text));
		tab(R.id.radio_wode);
		assertTrue(content() instanceof TabCFm);
		assertEquals(View.GONE, main.findViewById(R.id.id_fragment_title).getVisibility());
		tab(R.id.radio_shouye);
		assertTrue(content() instanceof TabAFm);
		assertEquals(View.VISIBLE, main.findViewById(R.id.custom_title_search).getVisibility());
	}

	/** A footer pull shows the next page of the current category; the strip follows the pager. */
	@Test
	public void footerPullShowsTheNextPageAndTheStripFollowsThePager() {
		openMain();
		StandIn.pullUp(main);
		assertTrue(StandIn.await(() -> rows(R.id.mylayout_near) == 1));
		assertEquals("雅致美容院", text(row(R.id.mylayout_near, 0), R.id.ls_ListTextView1));
		// page 2 is the last: a second pull sends nothing and the page stays
		StandIn.pullUp(main);
		StandIn.settle();
		assertEquals(1, rows(R.id.mylayout_near));
		assertEquals(View.GONE, main.findViewById(R.id.noDataLayout).getVisibility());

		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals(1, ((RadioGroup) main.findViewById(R.id.rg_nav_content)).getCheckedRadioButtonId());
		assertTrue(StandIn.await(() -> rows(R.id.mylayout_near_f) == 1));
		assertEquals("纤姿瘦身馆", text(row(R.id.mylayout_near_f, 0), R.id.ls_ListTextView1));
	}

	/**
	 * A page left before its reply comes drops the reply; a later reply with no rows leaves the
	 * shown rows, and they still open their shops.
	 */
	@Test
	public void aLeftPageDropsItsReplyAndRowsOpenAfterAnEmptyReply() {
		openMain();
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
		main.findViewById(R.id.radio_ruzhu).performClick();
		main.getSupportFragmentManager().executePendingTransactions(); // before the replies come
		StandIn.settle();
		tab(R.id.radio_shouye);
		homeLoaded();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		assertTrue(StandIn.await(() -> rows(R.id.mylayout_near_g) == 1));
		TabGFm g = (TabGFm) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		Object id = g.list.get(0).get("id");
		g.page = 9; // the next page is past the end: no rows
		g.setUpdateNearList();
		assertTrue(StandIn.await(() -> main.findViewById(R.id.noDataLayout_g).getVisibility() == View.VISIBLE));
		row(R.id.mylayout_near_g, 0).performClick();
		assertEquals(id, shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));

		pager.setCurrentItem(5);
		assertTrue(StandIn.await(() -> rows(R.id.mylayout_near_j) == 1));
		TabJFm j = (TabJFm) ((FragmentPagerAdapter) pager.getAdapter()).getItem(5);
		Object jId = j.list.get(0).get("id");
		j.page = 9;
		j.setUpdateNearList();
		assertTrue(StandIn.await(() -> main.findViewById(R.id.noDataLayout_j).getVisibility() == View.VISIBLE));
		row(R.id.mylayout_near_j, 0).performClick();
		assertEquals(jId, shadowOf(main).getNextStartedActivity().getIntExtra("id", -1));
	}

	/** A row opens the shop, its button the shop's coupons; the entries open their screens. */
	@Test
	public void rowAndEntriesOpenTheirScreens() {
		openMain();
		row(R.id.mylayout_near, 0).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("id", -1));
		row(R.id.mylayout_near, 1).findViewById(R.id.preferen_button1).performClick();
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("shopId", -1));

		int[] entries = { R.id.timepreferential, R.id.zhuajialuntan, R.id.taba_found_click };
		Class<?>[] screens = { TimePreferential.class, ZhuanJiaLunTanActivity.class, baiduMapFoundShop.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Discover lists the photo posts; a row opens the post by its id. */
	@Test
	public void discoverListsPostsAndOpensOne() {
		openMain();
		tab(R.id.radio_faxian);
		assertTrue(StandIn.await(() -> rows(R.id.waterfall_container) == 8));
		// the seed's newest post (another test may have posted a newer one)
		View first = row(R.id.waterfall_container, 0);
		for (int i = 0; !"三次疗程后明显提亮。".equals(text(first, R.id.tv_intro)); i++)
			first = row(R.id.waterfall_container, i + 1);
		assertEquals("lina", text(first, R.id.name));
		assertEquals("6", text(first, R.id.like));
		first.performClick();
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(ShaiTuMainArticleActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(9, post.getIntExtra("id", -1));
	}

	/** Offline, a list screen shows the reply it kept from its last load. */
	@Test
	public void offlineTheDiscoverTabShowsItsCachedReply() {
		openMain();
		tab(R.id.radio_faxian);
		assertTrue(StandIn.await(() -> rows(R.id.waterfall_container) == 8));
		StandIn.offline(true);
		try {
			tab(R.id.radio_shouye);
			homeLoaded();
			tab(R.id.radio_faxian);
			assertTrue(StandIn.await(() -> rows(R.id.waterfall_container) == 8));
		} finally {
			StandIn.offline(false);
		}
	}

	/** Merchant join sends the form and shows the reply; an empty field sends nothing. */
	@Test
	public void merchantJoinSendsTheFormAndRefusesAnEmptyField() {
		openMain();
		tab(R.id.radio_ruzhu);
		((EditText) main.findViewById(R.id.editText3)).setText("13900000007");
		((EditText) main.findViewById(R.id.editText4)).setText("新店");
		main.findViewById(R.id.button_in).performClick();
		assertTrue(StandIn.await(() -> "请填写完整信息".equals(ShadowToast.getTextOfLatestToast())));

		((EditText) main.findViewById(R.id.editText5)).setText("张三");
		main.findViewById(R.id.button_in).performClick();
		assertTrue(StandIn.await(() -> "success".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Back (key or title image) on another tab goes home; on home it asks before exiting. */
	@Test
	public void backGoesHomeFromAnotherTabAndAsksBeforeExitOnHome() {
		openMain();
		tab(R.id.radio_ruzhu);
		main.findViewById(R.id.imageView_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof TabAFm);
		homeLoaded();
		tab(R.id.radio_faxian);
		assertTrue(StandIn.await(() -> rows(R.id.waterfall_container) == 8));
		back();
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_shouye)).isChecked());
		assertTrue(content() instanceof TabAFm);
		// the new home fragment shows its own pages again
		homeLoaded();
		assertTrue(main.findViewById(R.id.mylayout_near).isShown());

		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** Starts the app as the launcher does: the splash, then the main tabs it opens. */
	private void openMain() {
		main = StandIn.startApp().get();
		homeLoaded();
	}

	/** Both pages the pager holds have their rows (a page whose reply comes after home was left fails). */
	private void homeLoaded() {
		assertTrue(StandIn.await(() -> rows(R.id.mylayout_near) == 5 && rows(R.id.mylayout_near_f) == 1));
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.id_content);
	}

	private int rows(int id) {
		ViewGroup list = (ViewGroup) main.findViewById(id);
		return list == null ? 0 : list.getChildCount();
	}

	private View row(int id, int position) {
		return ((ViewGroup) main.findViewById(id)).getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
