/*
 * Starts loading the next page of a group's dynamics when the load-more footer is clicked. It
 * disables the footer, swaps in a fresh FlagHolder so any earlier request's result is ignored, and
 * runs NewsListLoader with the last loaded item's name as the paging cursor.
 */
package com.welrafen.group;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.R;
import com.welrafen.data2.ProfileData;
import com.welrafen.label.FlagHolder;

final class LoadMoreDynamicsListener implements OnClickListener {

	private GroupFragment fragment;
	
	
	
	private LoadMoreDynamicsListener(GroupFragment group) {
		fragment = group;
	}

	/**
	 * The byte argument is never read; this constructor only delegates to the private one.
	 */
	LoadMoreDynamicsListener(GroupFragment group, byte ignored) {
		this(group);
	}



	@Override
	public final void onClick(View view) {
		fragment.dynamicHasMore = false;
		fragment.dynamicLoadMoreContainer.setEnabled(false);
		fragment.dynamicLoadMoreProgress.setVisibility(View.VISIBLE);
		fragment.dynamicLoadMoreText.setText(fragment.getResources().getString(R.string.loading_more));
		fragment.moreDynamicTask.setFlag(false);
		fragment.moreDynamicTask = new FlagHolder();
		fragment.moreDynamicTask.setFlag(true);
		String uuid = fragment.userInfo.getUuid();
		String sessionId = fragment.userInfo.getSessionId();
		String token = fragment.userInfo.getToken();
		String source = fragment.userInfo.getSource();
		String groupId = fragment.groupId;
		String reviewId;
		// With items A, B and C loaded the cursor is C's name; an empty list sends "0".
		if(fragment.dynamicItems.size() > 0) {
			reviewId = ((ProfileData) fragment.dynamicItems.get(fragment.dynamicItems.size() - 1)).getName();
		} else {
			reviewId = "0";
		}
		fragment.moreDynamicLoadTask = new NewsListLoader(fragment, fragment.moreDynamicTask);
		fragment.moreDynamicLoadTask.execute(new String[] {uuid, sessionId, token, source, "welrafen",
				groupId, reviewId, "0"});
	}

}
