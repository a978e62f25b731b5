/*
 * Holds one friend request as strings plus two booleans, with plain accessors and no checks.
 * accepted and checked start false and every string field starts null; status and notPass are
 * stored as given and are not kept in step with accepted.
 */
package com.welrafen.model;

public final class FriendApply {

	private String applyId = null;
	private String userId = null;
	private String userName = null;
	private String avatarUrl = null;
	/**
	 * message and applyText are separate text fields; setting one does not fill the other.
	 */
	private String message = null;
	private String time = null;
	/**
	 * accepted is a separate boolean from the status string, so setAccepted(true) leaves status as
	 * it was.
	 */
	private boolean accepted = false;
	private String status = null;
	/**
	 * imagePath, avatarUrl and wxAvatar are three separate image strings, and no getter falls back
	 * to another.
	 */
	private String imagePath = null;
	private String name = null;
	private String company = null;
	private String applyText = null;
	/**
	 * notPass is a plain string and is not derived from accepted or status.
	 */
	private String notPass = null;
	private String wxAvatar = null;
	/**
	 * checked is independent of accepted; setChecked(true) does not change accepted.
	 */
	private boolean checked = false;

	public final String getApplyId() {
		return applyId;
	}

	public final void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public final void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final boolean isAccepted() {
		return accepted;
	}

	public final String getStatus() {
		return status;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getApplyText() {
		return applyText;
	}

	public final void setApplyText(String applyText) {
		this.applyText = applyText;
	}

	public final String getNotPass() {
		return notPass;
	}

	public final void setNotPass(String notPass) {
		this.notPass = notPass;
	}

	public final String getWxAvatar() {
		return wxAvatar;
	}

	public final void setWxAvatar(String wxAvatar) {
		this.wxAvatar = wxAvatar;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
}
