/*
 * Forwards a tap on a group's toggle button to the adapter's GroupActionListener, using the group
 * position captured at bind time. Nothing happens when no listener is set. Expanding the group or
 * changing its icon is left to the listener.
 */
package com.welrafen.adapter;

import android.view.View;

final class GroupToggleClickListener implements View.OnClickListener {
	private ExpandableGroupAdapter adapter = null;
	private int groupPosition = -1;
	
	public GroupToggleClickListener(ExpandableGroupAdapter adapter, int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public final void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onGroupAction(groupPosition);
		}
	}
}
