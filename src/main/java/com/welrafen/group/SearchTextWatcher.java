/*
 * Mirrors a text field into a FormField's values on each change, clearing them when the text
 * becomes empty.
 */
package com.welrafen.group;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.model.FormField;

/**
 * @describe 自定义输入控件 事件
 */
final class SearchTextWatcher implements TextWatcher {

	/**
	 * A one-element array reused across edits: the FormField receives the same array object each
	 * time, with its single entry overwritten.
	 */
	private String[] values = null;

	private FormField listener = null;

	public SearchTextWatcher(GroupJoinFormActivity activity, FormField lis) {
		values = new String[1];
		this.listener = lis;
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
		if (s.toString().equals("")) {
			// Empty text sets values to null rather than to an array holding an empty string.
			this.listener.setValues((String[]) null);
		} else {
			values[0] = s.toString();
			this.listener.setValues(values);
		}
	}

}
