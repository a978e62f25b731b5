/*
 * Handles a tap on a conversation row: it first tells the adapter's selection listener, then moves
 * the selection mark to this row. It does that by setting every note of "Y" to "N" and the tapped
 * item's note to "Y", and then asks the adapter to redraw.
 */
package com.welrafen.adapter;

import android.view.View;

import com.welrafen.data2.Item;

final class ConversationClickListener implements View.OnClickListener {
	private ConversationListAdapter adapter = null;
	private int position = -1;
	private Item conversation = null;
	
	public ConversationClickListener(ConversationListAdapter adapter, int position, Item conversation) {
		this.adapter = adapter;
		this.position = position;
		this.conversation = conversation;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onConversationSelected(conversation);
		}
		
		// Clearing the whole list first leaves at most one "Y". For example, tapping position 2
		// while position 0 holds "Y" leaves only position 2 marked. The position was captured when
		// the row was bound.
		for (int i = 0; i < adapter.conversations.size(); i++) {
			if (((Item) (adapter.conversations.get(i))).getNote() != null
					&& ((Item) (adapter.conversations.get(i))).getNote().equals("Y")) {
				((Item) (adapter.conversations.get(i))).setNote("N");
			}
		}
		((Item) (adapter.conversations.get(position))).setNote("Y");
		adapter.notifyDataSetChanged();
	}
}
