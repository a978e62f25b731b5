package com.welrafen.group;

public interface GroupEventListener {
	/**
	 * The feed and card tasks call this with false and an empty id.
	 */
	public void onStatusChanged(boolean isEnabled, String groupId);

	// Reports the forbidden flags of a group.
    public void onForbiddenChanged(String groupId, String activityComment, String dynamicComment, String dynamicPost, String userCard);
}
