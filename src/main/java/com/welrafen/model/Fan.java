/*
 * Holds one fan or meeting request as a mutable bean whose sixteen text fields all start null.
 * Several fields can be reached under more than one name: company through getCompany and
 * getCompanyName; groupFlag through getGroupFlag and isSameGroup; city, province and country
 * through the First, Second and Third city getters; selected through getSelected, isChecked,
 * getSelectState, setSelected and setChecked; and id, name and avatar through setUserId,
 * setUserName and setAvatarUrl. Each alias reads or writes the same field, so a value written
 * under one name reads back under all the others.
 */
package com.welrafen.model;

public final class Fan implements java.io.Serializable {

	private String id = null;
	private String name = null;
	private String avatar = null;
	private String wxAvatar = null;
	private String company = null;
	private String position = null;
	private String country = null;
	private String province = null;
	private String city = null;
	private String groupFlag = null;
	private String meetFlag = null;
	private String missBigkaNum = null;
	private String orderId = null;
	private String sureInvitationTime = null;
	private String updateTime = null;
	/**
	 * selected is a String, not a boolean, so isChecked returns the text itself, and a fan that
	 * was never marked holds null; comparing with the literal first, as in
	 * "Y".equals(fan.isChecked()), gives false rather than throwing.
	 */
	private String selected = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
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

	public final void setWxAvatar(String wxAvatar) {
		this.wxAvatar = wxAvatar;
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

	public final void setCountry(String country) {
		this.country = country;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getGroupFlag() {
		return groupFlag;
	}

	public final void setGroupFlag(String groupFlag) {
		this.groupFlag = groupFlag;
	}

	public final String getMeetFlag() {
		return meetFlag;
	}

	public final void setMeetFlag(String meetFlag) {
		this.meetFlag = meetFlag;
	}

	public final void setMissBigkaNum(String missBigkaNum) {
		this.missBigkaNum = missBigkaNum;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public final void setSureInvitationTime(String sureInvitationTime) {
		this.sureInvitationTime = sureInvitationTime;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getSelected() {
		return selected;
	}

	public final void setSelected(String selected) {
		this.selected = selected;
	}

	public final String getWxAvatar() {
		return wxAvatar;
	}

	/** The company under the name the request list reads it by. */
	public final String getCompanyName() {
		return company;
	}

	/** group_flag: "Y" when the fan shares a group with the daka. */
	public final String isSameGroup() {
		return groupFlag;
	}

	/** The place from the most to the least precise: city, province, country. */
	public final String getFirstCity() {
		return city;
	}

	public final String getSecondCity() {
		return province;
	}

	public final String getThirdCity() {
		return country;
	}

	public final String getMissBigkaNum() {
		return missBigkaNum;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final String getSureInvitationTime() {
		return sureInvitationTime;
	}

	/** The request list's choose mode marks a fan "Y" (chosen) or "N" under these names. */
	public final String isChecked() {
		return selected;
	}

	/**
	 * Writes the same field as setSelected, so setChecked("Y") followed by getSelectState()
	 * returns "Y".
	 */
	public final void setChecked(String checked) {
		this.selected = checked;
	}

	public final String getSelectState() {
		return selected;
	}

	/** FansDetailActivity's names for the request's id, sender and avatar (AcceptMeetActivity reads
	 * them back through getId, getName and getAvatar). */
	public final void setUserId(String userId) {
		// Overwrites id itself because there is no separate user id field, so a later setId
		// replaces this value.
		this.id = userId;
	}

	public final void setUserName(String userName) {
		this.name = userName;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatar = avatarUrl;
	}
}
