/*
 * Turns touches on the A–Z side bar into list jumps: the touch's vertical position picks one of 26
 * letter slots, the letter pops up in letterView, and the country list scrolls to that letter's
 * first entry through the shared AlphabetIndexer.
 */
package com.welrafen;

import android.view.MotionEvent;
import android.view.View;

/**
 * sidebar 的触摸事件
 */
final class SideBarTouchListener implements View.OnTouchListener {
	private CountryCodeActivity activity = null;

	SideBarTouchListener(CountryCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float itemHeight = activity.sideBar.getHeight();
		// 子按钮的数组索引
		int itemIndex = (int) ((event.getY() / itemHeight) / (1f / 26));
		/* 数据项偏移 */
		if (itemIndex < 0) // 上越界
		{
			itemIndex = 0;
		} else if (itemIndex > 25) // 下越界
		{
			itemIndex = 25;
		}
		String word = String.valueOf(activity.alphabet.charAt(itemIndex));
		// The indexer must already have been built by CountrySearchWatcher before the first touch.
		int index = activity.indexer.getPositionForSection(itemIndex);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.sideBar.setBackgroundResource(R.drawable.sidebar_background);
			activity.letterView.setVisibility(View.VISIBLE);
			activity.letterView.setText(word);
			activity.countryListView.setSelection(index);
			break;
		// Any action other than down or move, such as up or cancel, clears the highlight and hides
		// the letter popup.
		default:
			activity.sideBar.setBackgroundResource(0);
			activity.letterView.setVisibility(View.GONE);
			break;
		case MotionEvent.ACTION_MOVE:
			activity.letterView.setText(word);
			activity.countryListView.setSelection(index);
			break;
		}
		return true;
	}

}
