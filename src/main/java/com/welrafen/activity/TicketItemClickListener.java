/*
 * Passes the ticket bound at construction to the adapter's TicketCallback on click. The callback
 * is read at click time, so a later setListener still applies, and while it is null a click does
 * nothing.
 */
package com.welrafen.activity;

import android.view.View;

import com.welrafen.model.TicketInfo;

final class TicketItemClickListener implements View.OnClickListener {

	private TicketListAdapter adapter;
	private TicketInfo ticket = null;
	public TicketItemClickListener(TicketListAdapter adapter, TicketInfo ticket) {
	
		this.adapter = adapter;
		this.ticket = null;
		this.ticket = ticket;
	}
	
	@Override
	public final void onClick(View view) {
		
		if (adapter.listener != null) {
			adapter.listener.onTicket(ticket);
		}
	}
}
