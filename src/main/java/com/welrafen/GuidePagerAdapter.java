/*
 * Supplies the guide pager with its pages. The length of the activity's shared pages array sets
 * the page count. Each of the first four fragments is built on first request and stored back into
 * that array.
 */
package com.welrafen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class GuidePagerAdapter extends FragmentStatePagerAdapter {
	private GuideFragmentActivity activity = null;
	
	public GuidePagerAdapter(GuideFragmentActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pages.length;
	}

	@Override
	public final Fragment getItem(int index) {
		// A filled slot is returned as is, so a fragment the activity already holds is never
		// rebuilt.
		if (activity.pages[index] == null) {
			switch (index) {
			case 0:
				activity.pages[index] = new Guide01Fragment();
				break;
			case 1:
				activity.pages[index] = new Guide02Fragment();
				break;
			case 2:
				activity.pages[index] = new Guide03Fragment();
				break;
			case 3:
				activity.pages[index] = new Guide04Fragment();
				break;
				
			default:
				break;
			}
		}
		return activity.pages[index];
	}
}
