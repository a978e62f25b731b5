/*
 * Prepares the comment input for one supply item. The item's id is stored in the activity's
 * keyword field, the input row is shown and focused, and the soft keyboard is toggled.
 */
package com.welrafen.me;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.SupplyInfo;

final class ShowInputClickListener implements View.OnClickListener {

	private MySupplyInfoActivity activity = null;
	private SupplyInfo item = null;
	
	public ShowInputClickListener(MySupplyInfoActivity activity, SupplyInfo item) {

		this.activity = activity;
		this.item = item;
		
	}
	
	@Override
	public final void onClick(View v) {

		activity.keyword = item.getId();
		activity.searchLayout.setVisibility(View.VISIBLE);
		activity.searchInput.requestFocus();
		activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);		
		
	}
	
}
