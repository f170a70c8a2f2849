package com.zaldero.activity;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldero.R;
import com.zaldero.tools.StandIn;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

/** Shared steps of the shop-flow tests: open a shop as a home row does, pull a footer, wait for a toast. */
final class ShopFlow {
	/** Opens the shop as TabEFm's row click does (extra "id", an Integer) and waits for its info and goods. */
	static ShopDetailsActivity openShop(int id) {
		// LogoActivity initialises the image loader at start; these screens are opened directly.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class,
				new Intent().putExtra("id", (Integer) id)).setup().get();
		assertTrue(StandIn.await(() -> text(shop, R.id.textView1).length() > 0 && rows(shop) > 0));
		return shop;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int rows(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.mylayout_near)).getChildCount();
	}
	/** Clicks the view and waits for the next toast; returns its text. */
	static String clickForToast(View v) {
		int shown = ShadowToast.shownToastCount();
		v.performClick();
		assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() > shown));
		return ShadowToast.getTextOfLatestToast();
	}
}
