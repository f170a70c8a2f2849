package com.zaldero.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the list images: kept in memory and on disk once loaded.
 */
public class Options {

	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
