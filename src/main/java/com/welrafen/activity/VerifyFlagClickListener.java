/*
 * Opens TicketVerifyFlagActivity from the adapter's context with a slide transition. The context
 * must be an Activity, since it is cast for overridePendingTransition, which is called right after
 * startActivity so the transition applies to this launch.
 */
package com.welrafen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrafen.R;

final class VerifyFlagClickListener implements View.OnClickListener {

	private TicketListAdapter adapter;
	
	VerifyFlagClickListener(TicketListAdapter adapter) {
		
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
        intent.setClass(adapter.context, TicketVerifyFlagActivity.class);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
