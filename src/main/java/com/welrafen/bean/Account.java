/*
 * A passive value object in which every profile column is an independent String with a plain
 * getter and setter, so dates, sex and visibility values are stored as given and never parsed,
 * checked or derived from one another. The work-line fields differ: they have no setters, change
 * only when setCurrentOccupation copies them from an occupation list, and are exposed twice,
 * through getCompany-style getters and through the getInfo names.
 */
package com.welrafen.bean;

/**
 * One table_user_info row: the user's profile, contact, education and visibility fields, named
 * after their columns. Every field starts null.
 */
public final class Account {
	/**
	 * Setters accept null and empty text alike, and a getter returns exactly what its setter last
	 * stored, or null if the setter was never called.
	 */
	private String userId = null;
	private String mobile = null;
	private String name = null;
	private String avatar = null;
	/**
	 * avatar and wxAvatar are kept apart; nothing here picks one of them or falls back from one to
	 * the other.
	 */
	private String wxAvatar = null;
	private String sex = null;
	/**
	 * Kept as raw text, so any date format, and what to do when parsing fails, is up to the
	 * reader.
	 */
	private String birth = null;
	private String summary = null;
	private String interest = null;
	/**
	 * Country, province and city are set separately; changing one never clears or checks the
	 * others.
	 */
	private String currentCountry = null;
	private String currentProvince = null;
	private String currentCity = null;
	/**
	 * Each contact field has a matching Visible field further down; the two are set separately and
	 * nothing here keeps them consistent.
	 */
	private String contactEmail = null;
	private String contactWeixin = null;
	private String contactSinaweibo = null;
	private String eduSchool = null;
	private String eduDepartment = null;
	private String eduClass = null;
	/**
	 * eduStart and eduEnd are never compared, so an end earlier than the start is stored as given.
	 */
	private String eduStart = null;
	private String eduEnd = null;
	private String eduBackground = null;
	/**
	 * The visibility values are Strings, not booleans; this class gives no meaning to any
	 * particular value and supplies no default besides null.
	 */
	private String mobileVisible = null;
	private String contactEmailVisible = null;
	private String contactWeixinVisible = null;
	private String contactSinaweiboVisible = null;
	private String occupVisible = null;
	private String eduVisible = null;
	private String groupVisible = null;
	private String activityVisible = null;
	private String sourceVisible = null;
	private String dynamicVisible = null;
	/**
	 * qrUrl is stored like the other columns, with no check that it is a well-formed URL.
	 */
	private String qrUrl = null;

	/**
	 * equals and hashCode are inherited from Object, so two Accounts with the same userId are
	 * still distinct objects.
	 */
	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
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

	public final String getSex() {
		return sex;
	}

	public final void setSex(String sex) {
		this.sex = sex;
	}

	public final String getBirth() {
		return birth;
	}

	public final void setBirth(String birth) {
		this.birth = birth;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getInterest() {
		return interest;
	}

	public final void setInterest(String interest) {
		this.interest = interest;
	}

	public final String getCurrentCountry() {
		return currentCountry;
	}

	public final void setCurrentCountry(String currentCountry) {
		this.currentCountry = currentCountry;
	}

	public final String getCurrentProvince() {
		return currentProvince;
	}

	public final void setCurrentProvince(String currentProvince) {
		this.currentProvince = currentProvince;
	}

	public final String getCurrentCity() {
		return currentCity;
	}

	public final void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public final String getContactEmail() {
		return contactEmail;
	}

	public final void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public final String getContactWeixin() {
		return contactWeixin;
	}

	public final void setContactWeixin(String contactWeixin) {
		this.contactWeixin = contactWeixin;
	}

	public final String getContactSinaweibo() {
		return contactSinaweibo;
	}

	public final void setContactSinaweibo(String contactSinaweibo) {
		this.contactSinaweibo = contactSinaweibo;
	}

	public final String getEduSchool() {
		return eduSchool;
	}

	public final void setEduSchool(String eduSchool) {
		this.eduSchool = eduSchool;
	}

	public final String getEduDepartment() {
		return eduDepartment;
	}

	public final void setEduDepartment(String eduDepartment) {
		this.eduDepartment = eduDepartment;
	}

	public final String getEduClass() {
		return eduClass;
	}

	public final void setEduClass(String eduClass) {
		this.eduClass = eduClass;
	}

	public final String getEduStart() {
		return eduStart;
	}

	public final void setEduStart(String eduStart) {
		this.eduStart = eduStart;
	}

	public final String getEduEnd() {
		return eduEnd;
	}

	public final void setEduEnd(String eduEnd) {
		this.eduEnd = eduEnd;
	}

	public final String getEduBackground() {
		return eduBackground;
	}

	public final void setEduBackground(String eduBackground) {
		this.eduBackground = eduBackground;
	}

	public final String getMobileVisible() {
		return mobileVisible;
	}

	public final void setMobileVisible(String mobileVisible) {
		this.mobileVisible = mobileVisible;
	}

	public final String getContactEmailVisible() {
		return contactEmailVisible;
	}

	public final void setContactEmailVisible(String contactEmailVisible) {
		this.contactEmailVisible = contactEmailVisible;
	}

	public final String getContactWeixinVisible() {
		return contactWeixinVisible;
	}

	public final void setContactWeixinVisible(String contactWeixinVisible) {
		this.contactWeixinVisible = contactWeixinVisible;
	}

	public final String getContactSinaweiboVisible() {
		return contactSinaweiboVisible;
	}

	public final void setContactSinaweiboVisible(String contactSinaweiboVisible) {
		this.contactSinaweiboVisible = contactSinaweiboVisible;
	}

	public final String getOccupVisible() {
		return occupVisible;
	}

	public final void setOccupVisible(String occupVisible) {
		this.occupVisible = occupVisible;
	}

	public final String getEduVisible() {
		return eduVisible;
	}

	public final void setEduVisible(String eduVisible) {
		this.eduVisible = eduVisible;
	}

	public final String getGroupVisible() {
		return groupVisible;
	}

	public final void setGroupVisible(String groupVisible) {
		this.groupVisible = groupVisible;
	}

	public final String getActivityVisible() {
		return activityVisible;
	}

	public final void setActivityVisible(String activityVisible) {
		this.activityVisible = activityVisible;
	}

	public final String getSourceVisible() {
		return sourceVisible;
	}

	public final void setSourceVisible(String sourceVisible) {
		this.sourceVisible = sourceVisible;
	}

	public final String getDynamicVisible() {
		return dynamicVisible;
	}

	public final void setDynamicVisible(String dynamicVisible) {
		this.dynamicVisible = dynamicVisible;
	}

	public final String getQrUrl() {
		return qrUrl;
	}

	public final void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	/** The card's work line: the user's current (first) work experience, set by the card screens
	 * from the stored list (setCurrentOccupation); address and website stay empty, no endpoint
	 * holds them. */
	private String company = null;
	private String position = null;
	private String workStart = null;
	private String workEnd = null;
	private String address = null;
	private String website = null;

	/**
	 * The List is raw, so element 0 is cast to OccupationInfo at run time, and any other element
	 * type throws ClassCastException. A null or empty list returns early and keeps the previous
	 * work line instead of clearing it. Only index 0 is read, so with three entries the second and
	 * third are ignored.
	 */
	public final void setCurrentOccupation(java.util.List occupations) {
		if (occupations == null || occupations.isEmpty()) return;
		com.welrafen.model.OccupationInfo o = (com.welrafen.model.OccupationInfo) occupations.get(0);
		company = o.getCompany();
		position = o.getPosition();
		workStart = o.getWorkStart();
		workEnd = o.getWorkEnd();
	}

	/**
	 * These four have no setter, so a fresh Account returns null from each until
	 * setCurrentOccupation receives a non-empty list.
	 */
	public final String getCompany() {
		return company;
	}

	public final String getPosition() {
		return position;
	}

	public final String getWorkStart() {
		return workStart;
	}

	public final String getWorkEnd() {
		return workEnd;
	}

	/** MyBusinessCardActivity's names for the work line. */
	public final String getInfoFirstLine() {
		return company;
	}

	/**
	 * Returns the same field as getPosition, just as the start and end variants below mirror
	 * getWorkStart and getWorkEnd.
	 */
	public final String getInfoSecondLine() {
		return position;
	}

	public final String getInfoStartTime() {
		return workStart;
	}

	public final String getInfoEndTime() {
		return workEnd;
	}

	/**
	 * Nothing in the class assigns address or website, so both getters return null on every
	 * instance.
	 */
	public final String getAddress() {
		return address;
	}

	public final String getWebsite() {
		return website;
	}
}
