/*
 * Mutable holder for one supply post: user fields, group fields, the text and create time, several
 * classification strings, counters, the viewer's favour and collected values, contact fields and a
 * picture list. Every value, counts included, is a String kept exactly as set, so any parsing or
 * number check happens in the code that reads it. Fields start null and nothing here fills in
 * defaults, so a reader must handle null from every getter.
 */
package com.welrafen.model;

import java.util.ArrayList;
import java.util.List;

public final class SupplyInfo {

	private String id = null;
	private String userId = null;
	private String name = null;
	private String avatar = null;
	private String userType = null;
	private String summary = null;
	private String groupId = null;
	private String groupName = null;
	private String groupLogo = null;
	private String groupType = null;
	private String content = null;
	private String createTime = null;
	private String label = null;
	private String solveType = null;
	private String resourcesType = null;
	/**
	 * commentCounts and favourCount are text; a value like "12" is not checked, so an empty or
	 * non-numeric string is stored unchanged and any arithmetic must parse it first.
	 */
	private String commentCounts = null;
	private String favourCount = null;
	private String favour = null;
	private String collected = null;
	private String contacts = null;
	private String contactInformation = null;
	private String contactAuth = null;
	/**
	 * Typed as ArrayList rather than List because setPictures narrows its argument to this type.
	 */
	private ArrayList<String> pictures = null;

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

	public final String getGroupLogo() {
		return groupLogo;
	}

	public final String getGroupType() {
		return groupType;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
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

	public final String getResourcesType() {
		return resourcesType;
	}

	public final void setResourcesType(String resourcesType) {
		this.resourcesType = resourcesType;
	}

	public final String getCommentCounts() {
		return commentCounts;
	}

	public final void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}

	public final String getFavourCount() {
		return favourCount;
	}

	public final void setFavourCount(String favourCount) {
		this.favourCount = favourCount;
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

	/**
	 * Returns the stored list itself, or null if setPictures was never called or was given null.
	 */
	public final ArrayList<String> getPictures() {
		return pictures;
	}

	/**
	 * The argument must be an ArrayList at runtime or null; another List implementation, such as
	 * the one Arrays.asList returns, makes the cast throw ClassCastException. The list is kept by
	 * reference, so later changes to the caller's list show up through getPictures.
	 */
	@SuppressWarnings("unchecked")
	public final void setPictures(List<String> pictures) {
		this.pictures = (ArrayList<String>) pictures;
	}
}
