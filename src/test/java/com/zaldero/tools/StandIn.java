package com.zaldero.tools;

import com.zaldero.standin.Backend;

/**
 * Test helper: starts the backend stand-in once per JVM and points Const at it. Call start()
 * before anything loads Const (a static initializer or @BeforeClass of each test class).
 */
public final class StandIn {
	private static String address;

	public static void start() {
		try {
			address = "127.0.0.1:" + Backend.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("zaldero.server", address);
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive from worker threads), at
	 * most 10 s; false if it never did.
	 */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition) {
		return await(condition, 10000);
	}

	/** Runs the main looper for half a second, time for a request that should not be sent. */
	public static void settle() {
		await(() -> false, 500);
	}

	private static boolean await(java.util.concurrent.Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			do {
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return false;
	}

	/**
	 * Starts the app as the launcher does: the splash, then the main tabs it opens and finishes
	 * for. Waits until both home pages the pager holds have their rows, since a page whose reply
	 * comes after home was left has no activity to show it in.
	 */
	public static org.robolectric.android.controller.ActivityController<com.zaldero.activity.MainTabActivity> startApp() {
		final android.app.Activity logo = org.robolectric.Robolectric
				.buildActivity(com.zaldero.activity.LogoActivity.class).setup().get();
		if (!await(() -> logo.isFinishing())) {
			throw new IllegalStateException("the splash did not finish");
		}
		android.content.Intent next = org.robolectric.Shadows.shadowOf(logo).getNextStartedActivity();
		if (!com.zaldero.activity.MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new IllegalStateException("the splash opened " + next);
		}
		final org.robolectric.android.controller.ActivityController<com.zaldero.activity.MainTabActivity> main =
				org.robolectric.Robolectric.buildActivity(com.zaldero.activity.MainTabActivity.class, next).setup();
		if (!await(() -> rows(main.get(), com.zaldero.R.id.mylayout_near) > 0 && rows(main.get(), com.zaldero.R.id.mylayout_near_f) > 0)) {
			throw new IllegalStateException("home listed no shops");
		}
		return main;
	}

	private static int rows(android.app.Activity screen, int list) {
		return ((android.view.ViewGroup) screen.findViewById(list)).getChildCount();
	}

	/**
	 * Scrolls a list screen to its end and drags its pull view up past it, as a person asks for
	 * the next page, then lets the screens' short delays pass.
	 */
	public static void pullUp(android.app.Activity screen) {
		android.view.ViewGroup pull = (android.view.ViewGroup) screen.findViewById(com.zaldero.R.id.main_pull_refresh_view);
		if (pull.getChildAt(0) instanceof android.widget.ScrollView) {
			pull.getChildAt(0).scrollTo(0, Integer.MAX_VALUE / 2);
		}
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
		pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 10, 0, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Points Const at a closed port (true) or back at the stand-in (false). */
	public static void offline(boolean off) {
		Const.zalderoServerIp = off ? "127.0.0.1:1" : address;
	}

	/**
	 * Logs in through LoginActivity as a person would and waits for the profile. The profile
	 * address is cached 10 s for everyone, so a switch of user waits that out and logs in again.
	 */
	public static void login(String user, String password) {
		for (int attempt = 0; attempt < 2; attempt++) {
			final android.app.Activity login = org.robolectric.Robolectric
					.buildActivity(com.zaldero.activity.LoginActivity.class).setup().get();
			((android.widget.EditText) login.findViewById(com.zaldero.R.id.loginaccount)).setText(user);
			((android.widget.EditText) login.findViewById(com.zaldero.R.id.loginpassword)).setText(password);
			login.findViewById(com.zaldero.R.id.login).performClick();
			if (!await(() -> login.isFinishing())) {
				throw new IllegalStateException("login did not finish");
			}
			if (Const.isLoginSuccess && user.equals(Const.userName)) {
				return;
			}
			try {
				Thread.sleep(10500);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("not logged in as " + user);
	}
}
