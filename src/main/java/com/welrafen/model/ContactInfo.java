/*
 * Holds one contact's details as strings, with getters and setters for most fields plus extra
 * setters for differently named source values. Two of those extra setters, setContactPhone and
 * setOccupWebsite, write into the same phone and website fields as setPhone and setWebsite, so
 * whichever runs last decides what the getter returns.
 */
package com.welrafen.model;

public final class ContactInfo {

	private String name = null;
	private String phone = null;
	private String email = null;
	private String address = null;
	private String company = null;
	private String job = null;
	private String website = null;
	private String qq = null;
	private String remark = null;
	private String userId = null;
	private String avatar = null;
	/**
	 * friendStatus is a free string; this class enforces no set of allowed values.
	 */
	private String friendStatus = null;
	/**
	 * sortLetter is stored as given; nothing here derives it from the name or checks that it is
	 * one character.
	 */
	private String sortLetter = null;
	/**
	 * wxAvatar is kept apart from avatar, and neither getter falls back to the other when null.
	 */
	private String wxAvatar = null;
	/**
	 * addressDetails is independent of address; setting one leaves the other as it was.
	 */
	private String addressDetails = null;
	private String contactEmail = null;
	private String contactSinaweibo = null;
	private String contactWeixin = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getJob() {
		return job;
	}

	public final void setJob(String job) {
		this.job = job;
	}

	public final String getWebsite() {
		return website;
	}

	public final void setWebsite(String website) {
		this.website = website;
	}

	public final String getQq() {
		return qq;
	}

	public final void setQq(String qq) {
		this.qq = qq;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getFriendStatus() {
		return friendStatus;
	}

	public final void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

	public final String getSortLetter() {
		return sortLetter;
	}

	public final void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public final String getWxAvatar() {
		return wxAvatar;
	}

	public final void setWxAvatar(String wxAvatar) {
		this.wxAvatar = wxAvatar;
	}

	public final String getAddressDetails() {
		return addressDetails;
	}

	public final void setAddressDetails(String addressDetails) {
		this.addressDetails = addressDetails;
	}

	public final void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	/**
	 * This writes phone rather than a separate field: after setPhone("1") and then
	 * setContactPhone("2"), getPhone returns "2".
	 */
	public final void setContactPhone(String contactPhone) {
		this.phone = contactPhone;
	}

	public final void setContactSinaweibo(String contactSinaweibo) {
		this.contactSinaweibo = contactSinaweibo;
	}

	public final void setContactWeixin(String contactWeixin) {
		this.contactWeixin = contactWeixin;
	}

	/**
	 * This writes website, so getWebsite returns whichever of setWebsite or setOccupWebsite ran
	 * last.
	 */
	public final void setOccupWebsite(String occupWebsite) {
		this.website = occupWebsite;
	}
}
