package com.welrafen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of GuideActivity: one inflated view a page, added to and removed from the pager as it
 * scrolls.
 */
final class GuideViewPagerAdapter extends PagerAdapter {

	private List pages = null;

	GuideViewPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
