/*
 * A reply button handler for one demand row. It records which demand the reply targets and shows
 * the input bar.
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.model.DemandInfo;

/**
 * Opens the input bar to reply to one demand; the send button then replies to this demand's id.
 */
final class DemandReplyClickListener implements View.OnClickListener {
	private final GroupDemandInfoActivity activity;
	private final DemandInfo item;

	DemandReplyClickListener(GroupDemandInfoActivity activity, DemandInfo item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Each tap overwrites targetId, so the last row tapped is the one the next send replies
		// to.
		activity.targetId = item.getId();
		activity.inputLayout.setVisibility(View.VISIBLE);
		activity.commentInput.requestFocus();
	}
}
