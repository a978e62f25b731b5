/*
 * Pager adapter with no pages: the count is zero, getItem returns null, and the superclass
 * receives a null fragment manager.
 */
package com.welrafen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

public class GroupFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	protected GroupFragmentStatePagerAdapter() {
		super(null);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Fragment getItem(int position) {
		return null;
	}

}
