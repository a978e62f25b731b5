/*
 * Prepares the comment box for one demand on click: the demand id is stored in activity.keyword,
 * the input row is shown and focused, and the soft keyboard is toggled.
 */
package com.welrafen.me;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import com.welrafen.model.DemandInfo;

final class ShowCommentListener implements OnClickListener {
  private MyDemandInfoActivity activity = null;

  private DemandInfo demand = null;

  public ShowCommentListener(MyDemandInfoActivity activity, DemandInfo demand) {
    this.activity = activity;
    this.demand = demand;
  }

  @Override
  public final void onClick(View v) {
    activity.keyword = demand.getId();
    activity.searchLayout.setVisibility(View.VISIBLE);
    activity.keywordInput.requestFocus();
    activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
