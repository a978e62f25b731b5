/*
 * Lets code hand a TicketInfo to whatever implements onTicket.
 */
package com.welrafen.activity;

import com.welrafen.model.TicketInfo;

public interface TicketCallback {
	
	public void onTicket(TicketInfo ticket);
}
