/*
 * Each retry creates and starts a fresh joined-groups load task, because an AsyncTask can be
 * executed only once.
 */
package com.welrafen.group;

import com.welrafen.definedview.RetryListener;

final class JoinedGroupsRefreshListener implements RetryListener {
	private MyGroupActivity activity;

	JoinedGroupsRefreshListener(MyGroupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onRetry() {
		activity.joinedLoadTask = new JoinedGroupsLoadTask(activity, activity.sessionInfo);
		activity.joinedLoadTask.execute(new String[0]);
	}
}
