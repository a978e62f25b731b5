/*
 * A passive value object for one listed item: seventeen String fields plus a GroupInfo, each null
 * until set, with no parsing and no derived values. It keeps two separate sets of person fields,
 * the user ones and the author ones, so one item can carry two different people.
 */
package com.welrafen.bean;

import com.welrafen.data2.GroupInfo;

public final class DynamicItem3 {

	private String id = null;
	/**
	 * id and contentId are stored separately and never derived from each other.
	 */
	private String contentId = null;
	private String favourId = null;
	private String type = null;
	/**
	 * This class never copies the user values into the author values or back, so each set must be
	 * filled from its own source.
	 */
	private String userId = null;
	private String userType = null;
	private String name = null;
	private String avatar = null;
	private String authorId = null;
	private String authorName = null;
	private String authorAvatar = null;
	private String content = null;
	private String createTime = null;
	/**
	 * newsTitle and newsSummary are independent of content; setting one does not fill in the
	 * others.
	 */
	private String newsTitle = null;
	private String newsSummary = null;
	/**
	 * favour and collected are text, not booleans, and this class attaches no meaning to their
	 * values.
	 */
	private String favour = null;
	private String collected = null;
	/**
	 * The only field that is not a String; it stays null when no group was set, so getGroup may
	 * return null.
	 */
	private GroupInfo group = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getContentId() {
		return contentId;
	}

	public final void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public final void setFavourId(String favourId) {
		this.favourId = favourId;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserType() {
		return userType;
	}

	public final void setUserType(String userType) {
		this.userType = userType;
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

	public final String getAuthorId() {
		return authorId;
	}

	public final void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public final String getAuthorName() {
		return authorName;
	}

	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public final String getAuthorAvatar() {
		return authorAvatar;
	}

	public final void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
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

	public final String getNewsTitle() {
		return newsTitle;
	}

	public final void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public final String getNewsSummary() {
		return newsSummary;
	}

	public final void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary;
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

	public final GroupInfo getGroup() {
		return group;
	}

	public final void setGroup(GroupInfo group) {
		this.group = group;
	}
}
