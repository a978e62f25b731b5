package com.welrafen.group;

/**
 * Told when the group tab's unread counts change: notifyGroupAdded for the group's dynamics,
 * notifyGroupRemoved for its activities (GroupFragment reports 0 when a tab reloads).
 */
public interface GroupCallback {
	void notifyGroupAdded(String groupId, int dynamicCount);
	void notifyGroupRemoved(String groupId, int activityCount);
}
