package com.welrafen;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 软键盘搜索按钮：按输入的关键字搜索当前面板（动态或活动）
 */
final class KeywordSearchActionListener implements TextView.OnEditorActionListener {

	private SearchActivity activity;

	KeywordSearchActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		if (activity.getCurrentFocus() != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		activity.searchKeyword();
		return true;
	}
}
