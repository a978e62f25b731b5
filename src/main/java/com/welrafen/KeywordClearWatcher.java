package com.welrafen;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 关键字被清空时清空当前面板的搜索结果；输入文字本身不触发搜索（由软键盘搜索按钮触发）
 */
final class KeywordClearWatcher implements TextWatcher {

	private SearchActivity activity;

	KeywordClearWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// 切换面板时程序自己换文字，此时不清空
		if (activity.textWatcherEnabled && s.length() == 0) {
			activity.clearResults();
		}
	}
}
