/*
 * Starts loading the next page of group events when the load-more footer is clicked, disabling the
 * footer and running EventListTask under a fresh FlagHolder so a superseded request's result is
 * dropped.
 */
package com.welrafen.group;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrafen.R;
import com.welrafen.label.FlagHolder;

final class LoadMoreEventsListener implements OnClickListener {

	private GroupFragment fragment;
	
	
	
	private LoadMoreEventsListener(GroupFragment group) {
		fragment = group;
	}

	LoadMoreEventsListener(GroupFragment group, byte ignored) {
		this(group);
	}



	@Override
	public final void onClick(View view) {
		// activityHasMore stays false until EventListTask sets it again, to true on failure or
		// after a full page.
		fragment.activityHasMore = false;
		fragment.activityLoadMoreContainer.setEnabled(false);
		fragment.activityLoadMoreProgress.setVisibility(View.VISIBLE);
		fragment.activityLoadMoreText.setText(fragment.getResources().getString(R.string.loading_more));
		fragment.moreActivityTask.setFlag(false);
		fragment.moreActivityTask = new FlagHolder();
		fragment.moreActivityTask.setFlag(true);
		String uuid = fragment.userInfo.getUuid();
		String sessionId = fragment.userInfo.getSessionId();
		String token = fragment.userInfo.getToken();
		String source = fragment.userInfo.getSource();
		// The offset is the number of events already loaded, e.g. 20 entries send "20".
		String reviewFlag = "" + fragment.activityItems.size();
		String groupId = fragment.groupId;
		fragment.moreActivityLoadTask = new EventListTask(fragment, fragment.moreActivityTask);
        fragment.moreActivityLoadTask.execute(new String[] {uuid, sessionId, token,
        				source, "welrafen", reviewFlag, groupId});
	}

}
