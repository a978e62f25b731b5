/*
 * Copies the text of a form field into the activity's userName on every change, so the activity
 * holds the latest input. The before and after callbacks do nothing.
 */
package com.welrafen.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @describe 表单输入控件
 */
final class JoinFormTextWatcher implements TextWatcher {
	private GroupJoinFormActivity activity;

	public JoinFormTextWatcher(GroupJoinFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.activity.userName = s.toString();
	}
}
