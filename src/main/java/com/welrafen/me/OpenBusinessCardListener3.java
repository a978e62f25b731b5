/*
 * Click handler that opens OtherBusinessCardActivity for the user id captured when the row was
 * bound, passing that id as the "other_id" extra.
 */
package com.welrafen.me;

import android.content.Intent;
import android.view.View;

final class OpenBusinessCardListener3 implements View.OnClickListener {
	private MySupplyInfoActivity activity = null;
	private String otherUserId = null;
	
	public OpenBusinessCardListener3(MySupplyInfoActivity activity, String otherUserId) {
		this.activity = activity;
		this.otherUserId = otherUserId;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("other_id", this.otherUserId);
		intent.setClass(this.activity, OtherBusinessCardActivity.class);
		this.activity.startActivity(intent);
	}
}
