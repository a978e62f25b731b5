/*
 * Callback that the conversation adapter calls with the tapped Item, before the selection marks
 * are changed.
 */
package com.welrafen.adapter;

import com.welrafen.data2.Item;

public interface ConversationSelectedListener {
	public void onConversationSelected(Item conversation);
}
