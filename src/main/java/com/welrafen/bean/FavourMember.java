/*
 * Holds one person's user id, name, avatar, company and position as plain Strings. None of them is
 * checked or derived, so each getter returns exactly what its setter last stored, or null if it
 * was never set.
 */
package com.welrafen.bean;

public final class FavourMember {

	private String userId = null;
	private String name = null;
	private String avatar = null;
	private String company = null;
	private String position = null;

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

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getPosition() {
		return position;
	}

	public final void setPosition(String position) {
		this.position = position;
	}
}
