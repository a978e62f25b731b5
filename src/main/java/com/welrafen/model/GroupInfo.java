/*
 * Holds one group's profile as a Serializable bean with about forty text fields and one boolean
 * flag. The text covers identity, contact and location details, join, follow and accept states,
 * member-list settings, a cs id, name and avatar, and six numbered detail slots; each starts null
 * and is stored and returned as given, with no parsing or checks. checked is the only field that
 * is not text, and it starts false. Because the class is Serializable and no field is transient,
 * every field, checked included, is written when an instance is serialized.
 */
package com.welrafen.model;

public final class GroupInfo implements java.io.Serializable {

	/**
	 * groupId is plain text and plays no part in equality: the class keeps Object's equals and
	 * hashCode, so two instances with the same groupId are still distinct in sets and as map keys.
	 */
	private String groupId = null;
	private String groupName = null;
	private String groupLogo = null;
	private String groupSummary = null;
	private String groupType = null;
	private String groupTypeName = null;
	private String groupScale = null;
	/**
	 * Location is split into country, province, city and address, each nullable on its own;
	 * nothing here composes them into one line.
	 */
	private String groupCountry = null;
	private String groupProvince = null;
	private String groupCity = null;
	private String groupAddress = null;
	private String groupPhone = null;
	private String groupEmail = null;
	private String groupWebsite = null;
	private String groupWeixin = null;
	private String groupSinaweibo = null;
	/**
	 * joinState, followState and acceptState are opaque text, and no allowed values are enforced,
	 * so any string a caller sets comes back unchanged.
	 */
	private String joinState = null;
	private String joinMessage = null;
	private String followState = null;
	private String acceptState = null;
	/**
	 * branchCounts and groupMembers, like groupScale, are numbers carried as text; callers that
	 * compare or add them must parse them and deal with null or non-numeric values.
	 */
	private String branchCounts = null;
	private String groupMembers = null;
	/**
	 * The new-member settings and the member-list fields are text flags and messages with no
	 * defaults, so an unset one reads as null.
	 */
	private String groupNewMembersAuth = null;
	private String groupNewMembersNotice = null;
	private String groupNewMembersVisible = null;
	private String memberListOpen = null;
	private String memberListClosedMsg = null;
	private String userId = null;
	/**
	 * csId, csName and csAvatarUrl are set independently, and setting one leaves the other two as
	 * they were, so replacing the whole cs entry takes all three setters.
	 */
	private String csId = null;
	private String csName = null;
	private String csAvatarUrl = null;
	private String fax = null;
	private String mobile = null;
	/**
	 * The six detail fields are numbered slots; this class gives them no meaning beyond their
	 * order and no way to read them as a list.
	 */
	private String firstDetail = null;
	private String secondDetail = null;
	private String thirdDetail = null;
	private String fourthDetail = null;
	private String fifthDetail = null;
	private String sixthDetail = null;
	/**
	 * checked is a primitive boolean, unlike the text flags above, so it can't be null and starts
	 * false; it belongs to this instance only.
	 */
	private boolean checked = false;

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public final String getGroupSummary() {
		return groupSummary;
	}

	public final void setGroupSummary(String groupSummary) {
		this.groupSummary = groupSummary;
	}

	public final String getGroupType() {
		return groupType;
	}

	public final void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public final String getGroupTypeName() {
		return groupTypeName;
	}

	public final void setGroupTypeName(String groupTypeName) {
		this.groupTypeName = groupTypeName;
	}

	public final String getGroupScale() {
		return groupScale;
	}

	public final void setGroupScale(String groupScale) {
		this.groupScale = groupScale;
	}

	public final String getGroupCountry() {
		return groupCountry;
	}

	public final void setGroupCountry(String groupCountry) {
		this.groupCountry = groupCountry;
	}

	public final String getGroupProvince() {
		return groupProvince;
	}

	public final void setGroupProvince(String groupProvince) {
		this.groupProvince = groupProvince;
	}

	public final String getGroupCity() {
		return groupCity;
	}

	public final void setGroupCity(String groupCity) {
		this.groupCity = groupCity;
	}

	public final String getGroupAddress() {
		return groupAddress;
	}

	public final void setGroupAddress(String groupAddress) {
		this.groupAddress = groupAddress;
	}

	public final String getGroupPhone() {
		return groupPhone;
	}

	public final void setGroupPhone(String groupPhone) {
		this.groupPhone = groupPhone;
	}

	public final String getGroupEmail() {
		return groupEmail;
	}

	public final void setGroupEmail(String groupEmail) {
		this.groupEmail = groupEmail;
	}

	public final String getGroupWebsite() {
		return groupWebsite;
	}

	public final void setGroupWebsite(String groupWebsite) {
		this.groupWebsite = groupWebsite;
	}

	public final String getGroupWeixin() {
		return groupWeixin;
	}

	public final void setGroupWeixin(String groupWeixin) {
		this.groupWeixin = groupWeixin;
	}

	public final String getGroupSinaweibo() {
		return groupSinaweibo;
	}

	public final void setGroupSinaweibo(String groupSinaweibo) {
		this.groupSinaweibo = groupSinaweibo;
	}

	public final String getJoinState() {
		return joinState;
	}

	public final void setJoinState(String joinState) {
		this.joinState = joinState;
	}

	public final String getJoinMessage() {
		return joinMessage;
	}

	public final String getFollowState() {
		return followState;
	}

	public final void setFollowState(String followState) {
		this.followState = followState;
	}

	public final String getAcceptState() {
		return acceptState;
	}

	public final void setAcceptState(String acceptState) {
		this.acceptState = acceptState;
	}

	public final String getBranchCounts() {
		return branchCounts;
	}

	public final void setBranchCounts(String branchCounts) {
		this.branchCounts = branchCounts;
	}

	public final String getGroupMembers() {
		return groupMembers;
	}

	public final void setGroupNewMembersAuth(String groupNewMembersAuth) {
		this.groupNewMembersAuth = groupNewMembersAuth;
	}

	public final void setGroupNewMembersNotice(String groupNewMembersNotice) {
		this.groupNewMembersNotice = groupNewMembersNotice;
	}

	public final String getGroupNewMembersVisible() {
		return groupNewMembersVisible;
	}

	public final void setGroupNewMembersVisible(String groupNewMembersVisible) {
		this.groupNewMembersVisible = groupNewMembersVisible;
	}

	public final String getMemberListOpen() {
		return memberListOpen;
	}

	public final String getMemberListClosedMsg() {
		return memberListClosedMsg;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getCsId() {
		return csId;
	}

	public final String getCsName() {
		return csName;
	}

	public final String getCsAvatarUrl() {
		return csAvatarUrl;
	}

	public final void setCsId(String csId) {
		this.csId = csId;
	}

	public final void setCsName(String csName) {
		this.csName = csName;
	}

	public final void setCsAvatarUrl(String csAvatarUrl) {
		this.csAvatarUrl = csAvatarUrl;
	}

	public final String getFax() {
		return fax;
	}

	public final String getMobile() {
		return mobile;
	}

	public final String getFirstDetail() {
		return firstDetail;
	}

	public final String getSecondDetail() {
		return secondDetail;
	}

	public final String getThirdDetail() {
		return thirdDetail;
	}

	public final String getFourthDetail() {
		return fourthDetail;
	}

	public final String getFifthDetail() {
		return fifthDetail;
	}

	public final String getSixthDetail() {
		return sixthDetail;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
}
