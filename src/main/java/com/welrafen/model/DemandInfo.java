/*
 * Holds one demand posting as strings plus two picture lists, with plain accessors that store and
 * return references without checks or copies. Pictures can arrive either as the raw pictureUrls
 * list or as the typed pictures list; these are separate fields, and neither setter fills the
 * other. Counts, times and flags stay strings exactly as set, and fields start null.
 */
package com.welrafen.model;

import java.util.ArrayList;
import java.util.List;

public final class DemandInfo {

	/**
	 * demandId and id are separate identifiers, so code that reads one will not see a value set
	 * through the other.
	 */
	private String demandId = null;
	private String userId = null;
	private String userName = null;
	private String avatarUrl = null;
	private String title = null;
	private String content = null;
	/**
	 * contactPhone, contacts and contactInformation are three independent strings; none is built
	 * from the others.
	 */
	private String contactPhone = null;
	private String location = null;
	/**
	 * province, city and location are stored separately and never combined here.
	 */
	private String province = null;
	private String city = null;
	private String category = null;
	/**
	 * budget stays a string, so a caller who needs a number must parse it and handle null or
	 * non-numeric text.
	 */
	private String budget = null;
	/**
	 * deadline, publishTime and createTime are unparsed strings; comparing them as text orders
	 * them by time only when all of them share one fixed-width format with the largest unit first.
	 */
	private String deadline = null;
	private String publishTime = null;
	private String status = null;
	/**
	 * This is a raw list whose elements are unchecked Objects, so callers cast each element when
	 * reading it.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList pictureUrls = null;
	/**
	 * description, content and summary are three separate text fields with no fallback between
	 * them.
	 */
	private String description = null;
	private String remark = null;
	private String extra = null;
	private String id = null;
	private String name = null;
	private String avatar = null;
	/**
	 * userType is stored as given; this class does not check it against any set of values.
	 */
	private String userType = null;
	private String summary = null;
	private String groupId = null;
	private String groupName = null;
	private String createTime = null;
	private String label = null;
	/**
	 * solveType and status are separate strings; setting one does not update the other.
	 */
	private String solveType = null;
	/**
	 * commentCounts and favourCounts hold numbers as text, so to raise "7" to "8" a caller parses
	 * the value, adds one and writes a string back.
	 */
	private String commentCounts = null;
	private String favourCounts = null;
	private String favour = null;
	private String collected = null;
	private String contacts = null;
	private String contactInformation = null;
	/**
	 * contactAuth is a plain string stored as given; this class does not act on it to hide the
	 * contact fields.
	 */
	private String contactAuth = null;
	private ArrayList<String> pictures = null;
	
	public final String getDemandId() {
		return demandId;
	}

	public final void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	@SuppressWarnings("rawtypes")
	public final void setPictureUrls(ArrayList pictureUrls) {
		// Stores the caller's list itself, so later changes to that list show through
		// getPictureUrls.
		this.pictureUrls = pictureUrls;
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

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getContactPhone() {
		return contactPhone;
	}

	public final void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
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

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getBudget() {
		return budget;
	}

	public final void setBudget(String budget) {
		this.budget = budget;
	}

	@SuppressWarnings("rawtypes")
	public final ArrayList getPictureUrls() {
		return pictureUrls;
	}

	public final void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public final String getDeadline() {
		return deadline;
	}

	public final void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public final String getPublishTime() {
		return publishTime;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getStatus() {
		return status;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getDescription() {
		return description;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getExtra() {
		return extra;
	}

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

	public final String getUserType() {
		return userType;
	}

	public final void setUserType(String userType) {
		this.userType = userType;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getSolveType() {
		return solveType;
	}

	public final void setSolveType(String solveType) {
		this.solveType = solveType;
	}

	public final String getCommentCounts() {
		return commentCounts;
	}

	public final void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}

	public final String getFavourCounts() {
		return favourCounts;
	}

	public final void setFavourCounts(String favourCounts) {
		this.favourCounts = favourCounts;
	}

	public final String getFavour() {
		return favour;
	}

	public final void setFavour(String favour) {
		this.favour = favour;
	}

	public final String getCollected() {
		return collected;
	}

	public final void setCollected(String collected) {
		this.collected = collected;
	}

	public final String getContacts() {
		return contacts;
	}

	public final void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public final String getContactInformation() {
		return contactInformation;
	}

	public final void setContactInformation(String contactInformation) {
		this.contactInformation = contactInformation;
	}

	public final String getContactAuth() {
		return contactAuth;
	}

	public final void setContactAuth(String contactAuth) {
		this.contactAuth = contactAuth;
	}

	public final ArrayList<String> getPictures() {
		// Returns the stored list itself, so changes a caller makes to it alter this object's
		// pictures.
		return pictures;
	}

	@SuppressWarnings("unchecked")
	public final void setPictures(List<String> pictures) {
		// The argument must be an ArrayList or null, because any other List type makes this cast
		// throw ClassCastException; the list is kept, not copied.
		this.pictures = (ArrayList<String>) pictures;
	}
}
