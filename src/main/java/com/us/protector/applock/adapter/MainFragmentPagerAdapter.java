/*
 * Pages over a fixed list of fragments, in list order. Each page's title is the string stored
 * under "Title" in that fragment's arguments.
 */
package com.us.protector.applock.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Main Activity Fragment Adapter
 * 
 */

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        // A fragment with no arguments gets an empty title; one whose arguments lack the key gets
        // null from getString.
        Bundle arguments = fragments.get(position).getArguments();
        return arguments != null ? arguments.getString("Title") : "";
    }
}
