/*
 * Holds one comment or reply record as plain string fields plus two GroupInfo references, with a
 * getter and setter for each field and no checks or conversions. Counts, times and flags are kept
 * as strings exactly as set, so callers parse them themselves, and every field starts null.
 */
package com.welrafen.model;

import com.welrafen.data2.GroupInfo;

public final class CommentItem {

	/**
	 * commentId is one of four separate identifier fields, with contentId, parentId and id;
	 * setting one never changes the others.
	 */
	private String commentId = null;
	private String content = null;
	/**
	 * time, date and createTime are separate strings with no format checked, so which one holds a
	 * value depends only on which setter was called.
	 */
	private String time = null;
	private String userId = null;
	private String userName = null;
	private String userAvatar = null;
	/**
	 * replyToId and replyToName are set independently, so one can be null while the other holds a
	 * value.
	 */
	private String replyToId = null;
	private String replyToName = null;
	private String groupId = null;
	private String groupName = null;
	private String contentId = null;
	private String type = null;
	private String location = null;
	private String date = null;
	/**
	 * Counts stay strings, so a caller doing arithmetic must parse them; e.g. Long.parseLong("12")
	 * gives 12, while null or non-numeric text throws NumberFormatException.
	 */
	private String favourCount = null;
	private String commentCount = null;
	private String status = null;
	private String title = null;
	private String summary = null;
	/**
	 * avatarUrl, userAvatar, avatar and authorAvatar are four separate image fields; no getter
	 * falls back to another when one is null.
	 */
	private String avatarUrl = null;
	/**
	 * group and itemGroup hold two distinct GroupInfo references, read through getGroup and
	 * getItemGroup; neither setter touches the other.
	 */
	private GroupInfo group = null;
	private String parentId = null;
	/**
	 * extra and extraTwo are free slots with no meaning fixed in this class, and nothing validates
	 * what goes into them.
	 */
	private String extra = null;
	private String extraTwo = null;
	private String id = null;
	private String userType = null;
	private String name = null;
	private String avatar = null;
	/**
	 * replyName and replyStatus are kept apart from the replyTo pair and are not derived from it.
	 */
	private String replyName = null;
	private String replyStatus = null;
	private String createTime = null;
	private String occupCompany = null;
	private String occupPosition = null;
	/**
	 * The author fields sit beside the user fields with no link between them, so a record may fill
	 * either set.
	 */
	private String authorId = null;
	private String authorName = null;
	private String authorAvatar = null;
	/**
	 * commentContent and myContent are stored separately from content; no getter falls back from
	 * one to another.
	 */
	private String commentContent = null;
	private String myContent = null;
	/**
	 * newsTitle and newsSummary are independent of title and summary, so a record can carry both
	 * pairs.
	 */
	private String newsTitle = null;
	private String newsSummary = null;
	/**
	 * favour and collected are flag strings kept as given; putting the literal on the left of
	 * equals avoids a NullPointerException while they are unset.
	 */
	private String favour = null;
	private String collected = null;
	private GroupInfo itemGroup = null;
	
	public final String getCommentId() {
		return commentId;
	}

	public final void setGroup(GroupInfo group) {
		// Stores the reference itself, so later edits to that GroupInfo show through getGroup.
		this.group = group;
	}

	public final void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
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

	public final String getUserAvatar() {
		return userAvatar;
	}

	public final void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public final String getReplyToId() {
		return replyToId;
	}

	public final void setReplyToId(String replyToId) {
		this.replyToId = replyToId;
	}

	public final String getReplyToName() {
		return replyToName;
	}

	public final void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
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

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getContentId() {
		return contentId;
	}

	public final void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getFavourCount() {
		return favourCount;
	}

	public final void setFavourCount(String favourCount) {
		this.favourCount = favourCount;
	}

	public final String getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final GroupInfo getGroup() {
		return group;
	}

	public final String getParentId() {
		return parentId;
	}

	public final void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getExtraTwo() {
		return extraTwo;
	}

	public final void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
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

	public final String getReplyName() {
		return replyName;
	}

	public final void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public final String getReplyStatus() {
		return replyStatus;
	}

	public final void setReplyStatus(String replyStatus) {
		this.replyStatus = replyStatus;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getOccupCompany() {
		return occupCompany;
	}

	public final void setOccupCompany(String occupCompany) {
		this.occupCompany = occupCompany;
	}

	public final String getOccupPosition() {
		return occupPosition;
	}

	public final void setOccupPosition(String occupPosition) {
		this.occupPosition = occupPosition;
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

	public final String getCommentContent() {
		return commentContent;
	}

	public final void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public final String getMyContent() {
		return myContent;
	}

	public final void setMyContent(String myContent) {
		this.myContent = myContent;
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

	public final GroupInfo getItemGroup() {
		return itemGroup;
	}

	public final void setItemGroup(GroupInfo itemGroup) {
		// Like setGroup, this keeps the caller's object rather than a copy.
		this.itemGroup = itemGroup;
	}
}
