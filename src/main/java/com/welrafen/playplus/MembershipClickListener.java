/*
 * When its item is tapped, opens PlayPlusDetailsActivity for one membership. It does this through
 * the adapter's context, passing "membership" as the type and the membership object as the "value"
 * extra.
 */
package com.welrafen.playplus;

import android.content.Intent;
import android.view.View;

import com.welrafen.model.Membership;

final class MembershipClickListener implements View.OnClickListener {
	private ItemListAdapter host = null;
	private Membership membership = null;

	public MembershipClickListener( ItemListAdapter host, Membership membership ) {
		this.host = host;
		this.membership = null;

		this.membership = membership;
	}

	@Override
	public final void onClick( View view ) {

		Intent intent = new Intent();
		intent.putExtra( "type", "membership" );
		intent.putExtra( "value", membership );
		// The adapter's context field must be set before a click, since it both targets the intent
		// and starts the activity.
		intent.setClass( host.context, PlayPlusDetailsActivity.class );
		host.context.startActivity( intent );
	}

}
