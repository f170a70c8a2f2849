package com.fenravo.zaldero.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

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

	@Override
	public int getCount() {
		return fragments.size();
	}
}
