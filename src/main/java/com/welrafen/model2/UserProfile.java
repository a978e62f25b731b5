/*
 * Holds one activity's fields as a plain serializable bean: every field except the ticket is a
 * String, each starts as null, and each is read and written only through its own final getter and
 * setter pair. No setter checks or converts its value, so ids, times and flags keep whatever text
 * the caller passes, and readers must handle null for any field not yet filled.
 */
package com.welrafen.model2;

import java.io.Serializable;

/**
 * An activity (event) as the lists, the details page and the ticket screens carry it; times are unix seconds as the server sends them.
 */
public final class UserProfile implements Serializable {

	/**
	 * Like every field here it stays null until its setter runs, and no setter rejects null or
	 * empty text.
	 */
	private String activityId = null;

	private String title = null;

	private String bigTitlePic = null;

	private String details = null;

	/**
	 * Unix seconds kept as text, so ordering two times needs Long.parseLong first; compared as
	 * strings, "10" sorts before "9".
	 */
	private String startTime = null;

	private String endTime = null;

	/**
	 * Stored as given beside startTime and endTime; no method here compares the three, so any
	 * started or ended test is left to the caller.
	 */
	private String serverTime = null;

	private String country = null;

	private String province = null;

	private String city = null;

	private String address = null;

	private String groupId = null;

	private String groupType = null;

	private String groupName = null;

	private String groupLogo = null;

	private String activityGroupName = null;

	private String checkinState = null;

	private String regId = null;

	/**
	 * These three flags are plain strings, so a check must compare their text, and a null flag has
	 * to be handled before calling equals on it.
	 */
	private String deleteFlag = null;

	private String cancelFlag = null;

	private String orderFlag = null;

	/**
	 * Serializing this object also writes the ticket, so the ticket's class must be serializable
	 * whenever this field is non-null.
	 */
	private com.welrafen.model.TicketInfo ticket = null;

	public final String getActivityId() {
		return activityId;
	}

	public final void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getBigTitlePic() {
		return bigTitlePic;
	}

	public final void setBigTitlePic(String bigTitlePic) {
		this.bigTitlePic = bigTitlePic;
	}

	public final String getDetails() {
		return details;
	}

	public final void setDetails(String details) {
		this.details = details;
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

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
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

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getGroupType() {
		return groupType;
	}

	public final void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getGroupLogo() {
		return groupLogo;
	}

	public final void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public final String getActivityGroupName() {
		return activityGroupName;
	}

	public final void setActivityGroupName(String activityGroupName) {
		this.activityGroupName = activityGroupName;
	}

	public final String getCheckinState() {
		return checkinState;
	}

	public final void setCheckinState(String checkinState) {
		this.checkinState = checkinState;
	}

	public final String getRegId() {
		return regId;
	}

	public final void setRegId(String regId) {
		this.regId = regId;
	}

	public final String getDeleteFlag() {
		return deleteFlag;
	}

	public final void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public final String getCancelFlag() {
		return cancelFlag;
	}

	public final void setCancelFlag(String cancelFlag) {
		this.cancelFlag = cancelFlag;
	}

	public final String getOrderFlag() {
		return orderFlag;
	}

	public final void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public final com.welrafen.model.TicketInfo getTicket() {
		return ticket;
	}

	/**
	 * Keeps the passed reference rather than a copy, so later changes to that ticket also show
	 * through getTicket.
	 */
	public final void setTicket(com.welrafen.model.TicketInfo ticket) {
		this.ticket = ticket;
	}

	/**
	 * The code of a ticket given to the user (ActivityListAdapter offers "give ticket" when it is
	 * set). No list reply carries it yet, so it stays null.
	 */
	private String postcode = null;

	public final String getPostcode() {
		return postcode;
	}

	/**
	 * Overwrites any earlier code; passing null clears it.
	 */
	public final void setPostcode(String postcode) {
		this.postcode = postcode;
	}
}
