/*
 * Gets the shared comment bar ready to reply to one item: it stores the item id in the activity's
 * resourceId, shows the input bar, focuses the comment field and toggles the soft keyboard.
 */
package com.welrafen.home;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.SupplyInfo;

final class ReplyClickListener implements View.OnClickListener {

	private DemandInfoSupplyInfoActivity activity = null;
	private SupplyInfo item = null;

	public ReplyClickListener(DemandInfoSupplyInfoActivity activity,
			SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		activity.resourceId = item.getId();
		activity.inputBar.setVisibility(View.VISIBLE);
		activity.commentInput.requestFocus();
		activity.inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
