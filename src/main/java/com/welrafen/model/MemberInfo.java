/*
 * Holds one member entry as a mutable bean of eleven text fields, each null until its setter runs
 * and returned unchanged by its getter.
 */
package com.welrafen.model;

public final class MemberInfo {

	/**
	 * id and userId are separate fields, and setting one never changes the other, so code that
	 * needs userId has to read userId rather than id.
	 */
	private String id = null;
	private String userId = null;
	private String name = null;
	private String avatar = null;
	private String wxAvatar = null;
	private String company = null;
	private String occupPosition = null;
	/**
	 * isFriend is a text flag, not a boolean, so it may be null and is never converted.
	 */
	private String isFriend = null;
	/**
	 * distance, locationUpdateTime and serverTime are also text; this class never compares the two
	 * times, so any age of the location is worked out by callers.
	 */
	private String distance = null;
	private String locationUpdateTime = null;
	private String serverTime = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getWxAvatar() {
		return wxAvatar;
	}

	public final void setWxAvatar(String wxAvatar) {
		this.wxAvatar = wxAvatar;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getOccupPosition() {
		return occupPosition;
	}

	public final void setOccupPosition(String occupPosition) {
		this.occupPosition = occupPosition;
	}

	public final String getIsFriend() {
		return isFriend;
	}

	public final void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final String getLocationUpdateTime() {
		return locationUpdateTime;
	}

	public final void setLocationUpdateTime(String locationUpdateTime) {
		this.locationUpdateTime = locationUpdateTime;
	}

	public final String getServerTime() {
		return serverTime;
	}

	public final void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
