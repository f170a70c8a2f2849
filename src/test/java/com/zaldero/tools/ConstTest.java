/*
 * Checks two parts of Const: the network check, which counts as connected when either Wi-Fi or
 * mobile data is up, and the server addresses it builds from the zaldero.server property that
 * StandIn.start sets. The network states are set on Robolectric's shadow of ConnectivityManager,
 * and each NetworkInfo gets a type name through reflection.
 */
package com.zaldero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {
	static {
		StandIn.start();
	}

	@Test
	public void haveNetworkConnectionIsTrueOnlyWhenWifiOrMobileIsConnected() {
		// The activity is only built, not set up, because it is needed just as a Context for the
		// system service.
		Activity act = Robolectric.buildActivity(Activity.class).get();
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		// With both networks present but not connected, the result is false.
		assertFalse(Const.haveNetworkConnection(act));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(Const.haveNetworkConnection(act));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		// Mobile data alone is enough, with Wi-Fi down.
		assertTrue(Const.haveNetworkConnection(act));
	}

	private static NetworkInfo network(int type, boolean connected) {
		// The arguments are a null detailed state, the network type, subtype 0, available and then
		// the connected flag.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
		// Robolectric's NetworkInfo has no type name; a device's says WIFI or MOBILE.
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	@Test
	public void addressesUseTheServerSetting() {
		// The expected prefix comes from the same system property that StandIn.start sets, so the
		// test follows whatever port the server got.
		String server = "http://" + System.getProperty("zaldero.server");
		assertEquals(server + "/android/androidloginCustomer.do", Const.getLogin());
		// The keyword is appended as given, with no encoding added by Const.
		assertEquals(server + "/android/shopsListBySearch.do?keyWords=a", Const.getShopsListTextConditionsMsg("a"));
		assertEquals(server + "/uploadimg/a.jpg", Const.getServerImgCode("a.jpg"));
	}
}
