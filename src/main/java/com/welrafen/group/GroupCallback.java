package com.welrafen.group;

/**
 * Listener for group additions and removals; each call carries the group's accept state.
 */
public interface GroupCallback {
	void notifyGroupAdded(String newGroupLogo, int accept_state);
	void notifyGroupRemoved(String removedGroupId, int accept_state);
}
