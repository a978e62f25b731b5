/*
 * Toggles the collected flag of one DynamicItem in PersonalDynamicActivity's list. It flips the
 * flag and redraws the list at once, then starts a background request with the user's values and
 * the item id. Y becomes N and starts UnfavourTask; any other value becomes Y and starts
 * FavourTask2.
 */
package com.welrafen.home;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class FavourClickListener implements OnClickListener {
	
	private PersonalDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public FavourClickListener(PersonalDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		
		// A null collected value counts as not collected, so the first tap on such an item sets it
		// to Y.
		if (item.getCollected() != null && item.getCollected().equals("Y")) {
			item.setCollected("N");
			// The list redraws before the server answers; UnfavourTask and FavourTask2 have no
			// onPostExecute, so their reply never changes the flag.
			activity.adapter.notifyDataSetChanged();
			final String return_type = "welrafen";
			final String user_id = activity.userInfo.getAccount();
			final String session_id = activity.userInfo.getEncryptPwd();
			final String identifying_code = activity.userInfo.getSessionId();
			final String device_type = activity.userInfo.getAndroidToken();
			final String content_id = item.getId();
			// The task is kept in activity.avatarHelper, overwriting any earlier reference there.
			activity.avatarHelper = new UnfavourTask(activity, (byte) 0);
			activity.avatarHelper.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, content_id});
		} else {
			item.setCollected("Y");
			activity.adapter.notifyDataSetChanged();
			final String return_type = "welrafen";
			final String user_id = activity.userInfo.getAccount();
			final String session_id = activity.userInfo.getEncryptPwd();
			final String identifying_code = activity.userInfo.getSessionId();
			final String device_type = activity.userInfo.getAndroidToken();
			final String content_id = item.getId();
			// The task is kept in activity.replyHelper, overwriting any earlier reference there.
			activity.replyHelper = new FavourTask2(activity, (byte) 0);
			activity.replyHelper.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, content_id});
		}
		
	}

}
