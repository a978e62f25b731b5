/*
 * Click listener that does nothing, so the view it is set on takes its own clicks; the adapter
 * argument is not used.
 */
package com.welrafen.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

	NoOpClickListener(TicketListAdapter adapter) {
	}
	
	@Override
	public final void onClick(View v) {
		// Intentionally does nothing.
	}
}
