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

	/** Points Const at a closed port (true) or back at the stand-in (false). */
	public static void offline(boolean off) {
		Const.zalderoServerIp = off ? "127.0.0.1:1" : address;
	}
}
