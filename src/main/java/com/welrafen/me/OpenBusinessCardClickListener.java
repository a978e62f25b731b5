/*
 * Opens OtherBusinessCardActivity for one user when clicked. It passes the id and name fixed at
 * construction as the other_id and name extras, with come_from set to AddMobileContactsActivity.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenBusinessCardClickListener implements View.OnClickListener {
	private AddMobileContactsActivity activity;
	
	private String otherId = null;
	private String name = null;
	
	public OpenBusinessCardClickListener(AddMobileContactsActivity activity, String otherId, String name) {
		this.activity = activity;
		
		this.otherId = null;
		this.name = null;
		
		this.otherId = otherId;
		this.name = name;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", this.otherId);
		intent.putExtra("name", this.name);
		intent.putExtra("come_from", "AddMobileContactsActivity");
		intent.setClass(activity, OtherBusinessCardActivity.class);
		activity.startActivity(intent);
	}
}
