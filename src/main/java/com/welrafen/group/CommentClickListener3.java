/*
 * Opens the reply input for one supply item: it records the item's id on the activity as the reply
 * target, shows the input layout, focuses the edit field and toggles the soft keyboard.
 */
package com.welrafen.group;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.SupplyInfo;

final class CommentClickListener3 implements View.OnClickListener {
	private GroupSupplyInfoActivity activity;
	private SupplyInfo item = null;
	
	public CommentClickListener3(GroupSupplyInfoActivity activity, SupplyInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		activity.replyTargetId = item.getId();
		activity.layout.setVisibility(View.VISIBLE);
		activity.inputEdit.requestFocus();
		activity.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
	}
}
