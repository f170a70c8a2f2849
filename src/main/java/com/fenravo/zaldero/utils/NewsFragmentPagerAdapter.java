package com.fenravo.zaldero.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments.
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * After a restore the manager hands back the page it rebuilt, not the list's: the list then
	 * holds the page on show, so a host that removes its pages removes that one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		fragments.set(position, (Fragment) super.instantiateItem(container, position));
		return fragments.get(position);
	}

	/**
	 * The values a home or forum page is built with, as its arguments: the page the framework
	 * rebuilds after a restore reads them in onCreate.
	 */
	public static Bundle pageArguments(String cityCode, LatLng currentLatLng, int getType) {
		Bundle args = new Bundle();
		args.putString("cityCode", cityCode);
		args.putDouble("latitude", currentLatLng.latitude);
		args.putDouble("longitude", currentLatLng.longitude);
		args.putInt("getType", getType);
		return args;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
