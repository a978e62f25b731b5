/*
 * Click handler that asks for the next page of the group's activity feed. It shows the loading
 * footer, replaces activityMoreRequest with a fresh enabled flag and starts a GroupFeedTask with
 * the group id, the id of the last loaded Post and "0".
 */
package com.welrafen.group;

import android.view.View;

import com.welrafen.R;
import com.welrafen.imagecache.VisibilityFlag;
import com.welrafen.model2.Post;

final class ReloadClickListener implements View.OnClickListener {
	private GroupFragment fragment = null;
	private ReloadClickListener(GroupFragment fragment){
		this.fragment = fragment;
	}
	ReloadClickListener(GroupFragment fragment, byte marker){
		this(fragment);
	}	
	@Override
	public final void onClick(View v) {
		fragment.activityHasMore = false;
		fragment.activityLoadMoreLayout.setEnabled(false);
		fragment.activityLoadMoreProgress.setVisibility(View.VISIBLE);
		fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loading));
		// The old flag is disabled before it is replaced, so a task still holding it sees it as
		// disabled.
		fragment.activityMoreRequest.setEnabled(false);
		fragment.activityMoreRequest = new VisibilityFlag();
		fragment.activityMoreRequest.setEnabled(true);
		// With no items loaded the second argument is "0"; otherwise the last item is cast to
		// Post, so activityItems must hold Post objects.
		final String groupId = fragment.groupId, lastActivityTime = fragment.activityItems.size()>0? ((Post) fragment.activityItems.get(fragment.activityItems.size()-1)).getId(): "0";
		fragment.activityMoreTask = new GroupFeedTask(fragment, fragment.activityMoreRequest, fragment.currentUser);
		fragment.activityMoreTask.execute(new String[]{groupId, lastActivityTime, "0"});
	}
}
