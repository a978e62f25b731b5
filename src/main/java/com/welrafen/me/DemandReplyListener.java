/*
 * Opens the reply box for one demand item. It records the item's id in ownerId, shows the hidden
 * input layout, focuses the edit field and toggles the soft keyboard; if the keyboard is already
 * showing, toggling hides it instead.
 */
package com.welrafen.me;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.DemandInfo;

final class DemandReplyListener implements View.OnClickListener {

    private OtherDemandInfoActivity activity = null;
    private DemandInfo demandInfo = null;

    public DemandReplyListener(OtherDemandInfoActivity activity, DemandInfo demandInfo) {
        this.activity = activity;
        this.demandInfo = demandInfo;
    }

    @Override
    public void onClick(View v) {
        activity.ownerId = demandInfo.getId();
        activity.rootLayout.setVisibility(View.VISIBLE);

        activity.inputEdit.requestFocus();
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
