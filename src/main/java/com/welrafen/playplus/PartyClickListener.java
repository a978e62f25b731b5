/*
 * Opens PlayPlusDetailsActivity for one party, passing type "party", the Membership object and the
 * adapter's server time. The server time is read at click time, so it reflects the latest refresh.
 */
package com.welrafen.playplus;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.Membership;

final class PartyClickListener implements View.OnClickListener {

	private PartyListAdapter adapter;
	private Membership party;

	public PartyClickListener(PartyListAdapter a, Membership membership) {
		party = null;
		adapter = a;
		party = membership;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", "party");
		intent.putExtra("value", party);
		intent.putExtra("server_time", adapter.serverTime);
		intent.setClass(adapter.context, PlayPlusDetailsActivity.class);
		adapter.context.startActivity(intent);
	}
}
