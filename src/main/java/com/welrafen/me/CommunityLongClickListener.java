/*
 * Consumes each long click on its view by returning true; the constructor ignores its activity
 * argument.
 */
package com.welrafen.me;

import android.view.View;

final class CommunityLongClickListener implements View.OnLongClickListener {

	CommunityLongClickListener(OpenCommunityActivity activity) {
	}
	
	@Override
	public final boolean onLongClick(View view) {
		return true;
	}

}
