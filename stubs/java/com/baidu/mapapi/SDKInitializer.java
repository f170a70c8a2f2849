// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served here: the SDK start-up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** The real SDK checks its key and loads its native renderer here; this plain map needs neither. */
	public static void initialize(Context context) {
	}
}
