/*
 * Opens the comment box for one supply item. It records the item's id in targetId, shows the
 * hidden input layout, focuses commentInput and toggles the soft keyboard; toggling hides it if it
 * is already open.
 */
package com.welrafen.me;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.SupplyInfo;

final class SupplyReplyListener implements View.OnClickListener {

    private OtherSupplyInfoActivity activity = null;
    private SupplyInfo supplyInfo = null;

    public SupplyReplyListener(OtherSupplyInfoActivity activity, SupplyInfo supplyInfo) {
        this.activity = activity;
        this.supplyInfo = supplyInfo;
    }

    @Override
    public void onClick(View v) {
        activity.targetId = supplyInfo.getId();
        activity.rootLayout.setVisibility(View.VISIBLE);

        activity.commentInput.requestFocus();
        activity.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
