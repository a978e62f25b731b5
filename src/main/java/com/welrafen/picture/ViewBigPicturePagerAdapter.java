/*
 * A PagerAdapter whose count is zero, so a pager bound to it shows no pages. isViewFromObject
 * compares references, which means the key returned by instantiateItem must be the page view
 * itself.
 */
package com.welrafen.picture;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewBigPicturePagerAdapter extends PagerAdapter {

	@Override
	public boolean isViewFromObject( View view, Object object ) {

		return view == object;
	}

	@Override
	public int getCount() {

		return 0;
	}

	@Override
	public Object instantiateItem( ViewGroup container, int position ) {

		return super.instantiateItem( container, position );
	}

	@Override
	public void destroyItem( ViewGroup container, int position, Object object ) {

		super.destroyItem( container, position, object );
	}

}
