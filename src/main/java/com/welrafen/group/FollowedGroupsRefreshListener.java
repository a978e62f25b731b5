/*
 * Each retry builds a new followed-groups load task, since an AsyncTask instance runs only once,
 * and stores it on the activity.
 */
package com.welrafen.group;

import com.welrafen.definedview.RetryListener;

final class FollowedGroupsRefreshListener implements RetryListener {
	private MyGroupActivity activity;

	FollowedGroupsRefreshListener(MyGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRetry() {
			activity.followedLoadTask = new FollowedGroupsLoadTask(activity, activity.sessionInfo);
			activity.followedLoadTask.execute(new String[0]);
	}
}
