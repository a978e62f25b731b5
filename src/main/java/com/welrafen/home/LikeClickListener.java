/*
 * Toggles the like state of one DynamicItem in PersonalDynamicActivity. It flips favour between Y
 * and N, moves favourCounts by one, redraws the list, then starts UnlikeTask or LikeTask with the
 * user's values and the item id. The count is a decimal string and changes before the server
 * answers.
 */
package com.welrafen.home;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.model.DynamicItem;

final class LikeClickListener implements OnClickListener {
	
	private PersonalDynamicActivity activity = null;
	private DynamicItem item = null;
	
	public LikeClickListener(PersonalDynamicActivity activity, DynamicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// A null favour counts as not liked, so it takes the else branch.
		if (item.getFavour() != null && item.getFavour().equals("Y")) {
			item.setFavour("N");
			// favourCounts must parse as a long; "5" becomes "4". A null or non-numeric count
			// throws NumberFormatException after favour is already N, so the list is not redrawn
			// and no request starts.
			item.setFavourCounts(Long.parseLong(item.getFavourCounts()) - 1 + "");
			activity.adapter.notifyDataSetChanged();
			final String return_type = "welrafen";
			final String user_id = activity.userInfo.getAccount();
			final String session_id = activity.userInfo.getEncryptPwd();
			final String identifying_code = activity.userInfo.getSessionId();
			final String device_type = activity.userInfo.getAndroidToken();
			final String content_id = item.getId();
			// UnlikeTask is stored in activity.imageHelper, while LikeTask below goes to
			// activity.itemHelper.
			activity.imageHelper = new UnlikeTask(activity, (byte) 0);
			activity.imageHelper.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, content_id});
		} else {
			item.setFavour("Y");
			// An unliked item with count "5" becomes favour Y and count "6".
			item.setFavourCounts(Long.parseLong(item.getFavourCounts()) + 1 + "");
			activity.adapter.notifyDataSetChanged();
			final String return_type = "welrafen";
			final String user_id = activity.userInfo.getAccount();
			final String session_id = activity.userInfo.getEncryptPwd();
			final String identifying_code = activity.userInfo.getSessionId();
			final String device_type = activity.userInfo.getAndroidToken();
			final String content_id = item.getId();
			activity.itemHelper = new LikeTask(activity, (byte) 0);
			activity.itemHelper.execute(new String[]{user_id, session_id, identifying_code, device_type, return_type, content_id});
		}
	}

}
