package com.welrafen.model;

/**
 * Holds one friend request. The string fields start null and accepted starts false
 */
public final class FriendApply {

	private String applyId = null;
	private String userId = null;
	private String userName = null;
	private String avatarUrl = null;
	private String message = null;
	private String time = null;
	/**
	 * accepted and status are set separately, and nothing here keeps them consistent
	 */
	private boolean accepted = false;
	private String status = null;

	public final String getApplyId() {
		return applyId;
	}

	public final void setApplyId(String s) {
		applyId = s;
	}

	public final void setAccepted(boolean flag) {
		accepted = flag;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String s) {
		userId = s;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String s) {
		userName = s;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String s) {
		avatarUrl = s;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String s) {
		message = s;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String s) {
		time = s;
	}

	public final void setStatus(String s) {
		status = s;
	}

	public final boolean isAccepted() {
		return accepted;
	}

	public final String getStatus() {
		return status;
	}
	
}
