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
		long end = System.currentTimeMillis() + 10000;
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

	/** Points Const at a closed port (true) or back at the stand-in (false). */
	public static void offline(boolean off) {
		Const.zalderoServerIp = off ? "127.0.0.1:1" : address;
	}
}
