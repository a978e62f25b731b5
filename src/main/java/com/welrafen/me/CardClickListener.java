/*
 * Starts EditInfoActivity from the card screen with an explicit intent carrying no extras, and
 * does not finish the card activity, so back returns to it.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the contact part of my card opens the profile editor, where those fields are changed.
 */
final class CardClickListener implements View.OnClickListener {
	private MyBusinessCardActivity activity = null;

	CardClickListener(MyBusinessCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, EditInfoActivity.class);
		this.activity.startActivity(intent);
	}
}
