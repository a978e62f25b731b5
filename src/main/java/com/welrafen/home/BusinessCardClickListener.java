/*
 * Opens a business card when a liker row is tapped, unless the activity's forbiddenUserCard is
 * "Y", in which case only a toast is shown.
 */
package com.welrafen.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrafen.me.MyBusinessCardActivity;
import com.welrafen.me.OtherBusinessCardActivity;

final class BusinessCardClickListener implements View.OnClickListener {

	private FavourMemberActivity activity = null;
	
	private String userId = null;
	
	public BusinessCardClickListener(FavourMemberActivity activity,String userId) {
		this.activity = activity;
		this.userId = null;
		this.userId = userId;
	}
	
	@Override
	public final void onClick(View v) {
		if("Y".equals(activity.forbiddenUserCard)) {
			Toast.makeText(activity, "本社群暂不开放名片查询", Toast.LENGTH_SHORT).show();
		} else {
			// The tapped id is compared with the logged-in user's id. A match opens the user's own
			// card with no extras. Any other id, null included, goes to the other-card screen as
			// other_id.
			if(userId != null && userId.equals(activity.session.getUserId())) {
				Intent it = new Intent();
				it.setClass(activity, MyBusinessCardActivity.class);
				activity.startActivity(it);
			} else {
				Intent it = new Intent();
				it.putExtra("other_id", userId);
				it.setClass(activity, OtherBusinessCardActivity.class);
				activity.startActivity(it);
			}
		}
	}
}
