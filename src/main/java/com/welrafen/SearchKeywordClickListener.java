package com.welrafen;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击标签：以标签为关键字搜索当前面板
 */
final class SearchKeywordClickListener implements View.OnClickListener {

	private SearchActivity activity;
	private String label;

	SearchKeywordClickListener(SearchActivity activity, String label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onClick(View view) {
		activity.textWatcherEnabled = false;
		activity.searchEdit.setText(label);
		activity.searchEdit.setSelection(label.length());
		activity.textWatcherEnabled = true;
		if (activity.getCurrentFocus() != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		activity.searchKeyword();
	}
}
