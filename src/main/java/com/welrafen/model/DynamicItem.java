/*
 * Holds one feed entry as strings, two GroupInfo references and four lists, with plain accessors
 * that store and return references without checks or copies. Fields start null, and many facts
 * have two fields under different names, such as favourCount and favourCounts or favourFlag and
 * favour. These pairs are independent, so a reader sees only the field its data was written to.
 */
package com.welrafen.model;

import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public final class DynamicItem {

	/**
	 * id, otherId, groupId and activityId are separate identifiers; none is derived from another.
	 */
	private String id = null;
	/**
	 * publishType, type and resourcesType are three unrelated type strings; setting one leaves the
	 * others unchanged.
	 */
	private String publishType = null;
	private String otherId = null;
	/**
	 * publisherAvatar, avatarUrl, userAvatar, avatar, wxAvatar, newsImage and activityImage are
	 * separate image strings; no getter falls back to another when one is null.
	 */
	private String publisherAvatar = null;
	/**
	 * publisherName, userName and name are three separate name strings, and which one holds a
	 * value depends only on which setter was called.
	 */
	private String publisherName = null;
	private String userType = null;
	/**
	 * summary and newsSummary are independent; a null summary does not fall back to newsSummary.
	 */
	private String summary = null;
	private String groupId = null;
	private String avatarUrl = null;
	/**
	 * time, createTime and startTime are kept as unparsed strings; nothing here checks or converts
	 * a format.
	 */
	private String time = null;
	private String groupName = null;
	private String content = null;
	/**
	 * commentCount and commentCounts are distinct fields, as are favourCount and favourCounts;
	 * e.g. after setFavourCount("3"), getFavourCounts still returns null.
	 */
	private String commentCount = null;
	private String favourCount = null;
	private String publishTitle = null;
	/**
	 * This is a raw list of unchecked elements, so callers cast each one when reading it.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList pictureUrls = null;
	/**
	 * favourFlag and favour, and collectedFlag and collected, are separate flag pairs; putting the
	 * literal on the left of equals keeps an unset flag from throwing.
	 */
	private String favourFlag = null;
	private String collectedFlag = null;
	/**
	 * rightFlag and rightMsg are plain strings stored apart from the commentRights group; this
	 * class enforces no access rule based on them.
	 */
	private String rightFlag = null;
	private String rightMsg = null;
	private String userName = null;
	/**
	 * userId is separate from otherId and from the publisher fields, so a post's publisher and its
	 * user fields can hold different values.
	 */
	private String userId = null;
	private String userAvatar = null;
	private String location = null;
	private String title = null;
	/**
	 * title, subtitle, publishTitle and newsTitle are four independent title strings.
	 */
	private String subtitle = null;
	/**
	 * extra, extraTwo and extraThree are free slots with no meaning fixed in this class.
	 */
	private String extra = null;
	private String extraTwo = null;
	private String extraThree = null;
	/**
	 * attachments is a raw list like pictureUrls and is held separately from it.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList attachments = null;
	/**
	 * group and commentRights are two distinct GroupInfo references, each with its own accessors.
	 */
	private GroupInfo group = null;
	private String type = null;
	private String resourcesType = null;
	private String name = null;
	private String avatar = null;
	private String wxAvatar = null;
	/**
	 * occupCompany and occupPosition are stored exactly as set; nothing here fills them from other
	 * fields.
	 */
	private String occupCompany = null;
	private String occupPosition = null;
	private String createTime = null;
	/**
	 * label is stored as one string exactly as set; this class neither splits nor checks it.
	 */
	private String label = null;
	private String newsTitle = null;
	private String newsSummary = null;
	private String newsImage = null;
	private String commentCounts = null;
	private String favourCounts = null;
	private String favour = null;
	private String collected = null;
	private GroupInfo commentRights = null;
	private String activityId = null;
	/**
	 * activityGroupName is separate from groupName; setting one does not update the other.
	 */
	private String activityGroupName = null;
	private String startTime = null;
	/**
	 * address and location are independent strings, and neither is built from the other.
	 */
	private String address = null;
	private String activityImage = null;
	/**
	 * The two forbidden fields are strings, not booleans, so a caller must compare their text, and
	 * null means the field was never set.
	 */
	private String forbiddenDynamicComment = null;
	private String forbiddenUserCard = null;
	private String catalogName = null;
	/**
	 * pictures and smallPics are two typed lists held apart from pictureUrls; nothing keeps their
	 * sizes or order matched.
	 */
	private ArrayList<String> pictures = null;
	private ArrayList<String> smallPics = null;
	
	public final String getExtraTwo() {
		return extraTwo;
	}

	public final void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

	public final String getExtraThree() {
		return extraThree;
	}

	@SuppressWarnings("rawtypes")
	public final ArrayList getAttachments() {
		return attachments;
	}

	public final GroupInfo getGroup() {
		return group;
	}

	public final String getId() {
		return id;
	}

	public final void setGroup(GroupInfo group) {
		// Keeps the caller's GroupInfo, not a copy, so later edits to it show through getGroup.
		this.group = group;
	}

	public final void setId(String id) {
		this.id = id;
	}

	@SuppressWarnings("rawtypes")
	public final void setPictureUrls(ArrayList pictureUrls) {
		// Stores the list reference itself, so the caller's later changes show through
		// getPictureUrls.
		this.pictureUrls = pictureUrls;
	}

	public final String getPublishType() {
		return publishType;
	}

	public final void setPublishType(String publishType) {
		this.publishType = publishType;
	}

	@SuppressWarnings("rawtypes")
	public final void setAttachments(ArrayList attachments) {
		this.attachments = attachments;
	}

	public final String getOtherId() {
		return otherId;
	}

	public final void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public final String getPublisherAvatar() {
		return publisherAvatar;
	}

	public final void setPublisherAvatar(String publisherAvatar) {
		this.publisherAvatar = publisherAvatar;
	}

	public final String getPublisherName() {
		return publisherName;
	}

	public final void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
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

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public final String getFavourCount() {
		return favourCount;
	}

	public final void setFavourCount(String favourCount) {
		this.favourCount = favourCount;
	}

	public final String getPublishTitle() {
		return publishTitle;
	}

	public final void setPublishTitle(String publishTitle) {
		this.publishTitle = publishTitle;
	}

	@SuppressWarnings("rawtypes")
	public final ArrayList getPictureUrls() {
		return pictureUrls;
	}

	/**
	 * Stores any string; the flag only gets a meaning from the values callers compare it against.
	 */
	public final void setFavourFlag(String favourFlag) {
		this.favourFlag = favourFlag;
	}

	public final String getFavourFlag() {
		return favourFlag;
	}

	public final void setCollectedFlag(String collectedFlag) {
		this.collectedFlag = collectedFlag;
	}

	public final String getCollectedFlag() {
		return collectedFlag;
	}

	public final void setRightFlag(String rightFlag) {
		this.rightFlag = rightFlag;
	}

	public final String getRightFlag() {
		return rightFlag;
	}

	public final void setRightMsg(String rightMsg) {
		this.rightMsg = rightMsg;
	}

	public final String getRightMsg() {
		return rightMsg;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public final String getUserAvatar() {
		return userAvatar;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getLocation() {
		return location;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getResourcesType() {
		return resourcesType;
	}

	public final void setResourcesType(String resourcesType) {
		this.resourcesType = resourcesType;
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

	public final String getNewsImage() {
		return newsImage;
	}

	public final void setNewsImage(String newsImage) {
		this.newsImage = newsImage;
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

	public final GroupInfo getCommentRights() {
		return commentRights;
	}

	public final void setCommentRights(GroupInfo commentRights) {
		// Keeps the caller's GroupInfo reference, in the same way as setGroup.
		this.commentRights = commentRights;
	}

	public final String getActivityId() {
		return activityId;
	}

	public final void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public final String getActivityGroupName() {
		return activityGroupName;
	}

	public final void setActivityGroupName(String activityGroupName) {
		this.activityGroupName = activityGroupName;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getActivityImage() {
		return activityImage;
	}

	public final void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public final String getForbiddenDynamicComment() {
		return forbiddenDynamicComment;
	}

	public final void setForbiddenDynamicComment(String forbiddenDynamicComment) {
		this.forbiddenDynamicComment = forbiddenDynamicComment;
	}

	public final String getForbiddenUserCard() {
		return forbiddenUserCard;
	}

	public final void setForbiddenUserCard(String forbiddenUserCard) {
		this.forbiddenUserCard = forbiddenUserCard;
	}

	public final String getCatalogName() {
		return catalogName;
	}

	public final ArrayList<String> getPictures() {
		return pictures;
	}

	public final ArrayList<String> getSmallPics() {
		// Returns the stored list, so a caller that edits it changes this item's small pictures.
		return smallPics;
	}

	@SuppressWarnings("unchecked")
	public final void setPictures(List<String> pictures) {
		// The argument must be an ArrayList or null, because any other List makes this cast throw
		// ClassCastException; the list is kept, not copied.
		this.pictures = (ArrayList<String>) pictures;
	}

	@SuppressWarnings("unchecked")
	public final void setSmallPics(List<String> smallPics) {
		// The same rule as setPictures applies: a List that is not an ArrayList fails the cast.
		this.smallPics = (ArrayList<String>) smallPics;
	}
}
