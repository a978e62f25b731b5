/*
 * Keeps an editable text field in sync with its ShareInfo. After each edit, the text becomes the
 * field's single link, or null when it is empty. The column bar is refreshed if this row is the
 * selected one.
 */
package com.welrafen.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrafen.data2.ShareInfo;

final class FieldTextWatcher implements TextWatcher {	
	private ActivityRegFormActivity activity = null;
	private int index = -1;
	private ShareInfo field = null;
	private String[] buffer = null;
	
	public FieldTextWatcher(ActivityRegFormActivity activity, int index, ShareInfo field) {
		super();
		this.activity = activity;
		this.index = index;
		this.field = field;
		// A one-element array is reused for every edit, so the same array instance is handed to
		// setLinks each time.
		this.buffer = new String[1];
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().equals("")) {
			field.setLinks(null);
		} else {
			buffer[0] = s.toString();
			field.setLinks(buffer);
		}
		
		if (activity.selectedRow == index) activity.updateColumnBar();
	}

}
