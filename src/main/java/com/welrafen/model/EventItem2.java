/*
 * Plain mutable bean for one event: fifteen text fields, all null until set, each with a getter
 * and setter. Nothing here validates or converts, so the three times, the location parts and the
 * check-in state are returned exactly as they were set.
 */
package com.welrafen.model;

public final class EventItem2 {

	private String id = null;
	private String title = null;
	private String theme = null;
	private String startTime = null;
	private String endTime = null;
	/**
	 * serverTime is stored beside startTime and endTime but is never compared with them here; any
	 * ordering or countdown is worked out by callers, which must parse all three and deal with
	 * null.
	 */
	private String serverTime = null;
	/**
	 * province, city and address are separate fields; nothing joins them, and any of them may be
	 * null.
	 */
	private String province = null;
	private String city = null;
	private String address = null;
	private String image = null;
	private String reviewId = null;
	private String groupName = null;
	/**
	 * checkinState is opaque text to this class, with no allowed values checked and no default.
	 */
	private String checkinState = null;
	private String tel = null;
	private String contact = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTheme() {
		return theme;
	}

	public final void setTheme(String theme) {
		this.theme = theme;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getServerTime() {
		return serverTime;
	}

	public final void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public final String getProvince() {
		return province;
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

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final String getReviewId() {
		return reviewId;
	}

	public final void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getCheckinState() {
		return checkinState;
	}

	public final void setCheckinState(String checkinState) {
		this.checkinState = checkinState;
	}

	public final String getTel() {
		return tel;
	}

	public final void setTel(String tel) {
		this.tel = tel;
	}

	public final String getContact() {
		return contact;
	}

	public final void setContact(String contact) {
		this.contact = contact;
	}
}
