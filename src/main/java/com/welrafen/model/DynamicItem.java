package com.welrafen.model;

import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for one feed entry. Every field starts null, and the setters store any value without
 * checks. Counts and flags stay strings, so callers must parse them and deal with null or
 * malformed text
 */
public final class DynamicItem {

	private String id = null;
	private String publishType = null;
	private String otherId = null;
	private String publisherAvatar = null;
	private String publisherName = null;
	private String userType = null;
	private String summary = null;
	private String groupId = null;
	private String avatarUrl = null;
	private String time = null;
	private String groupName = null;
	private String content = null;
	private String commentCount = null;
	private String favourCount = null;
	private String publishTitle = null;
	/**
	 * Raw list: its element type is never checked, so every reader has to cast
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList pictureUrls = null;
	private String favourFlag = null;
	private String collectedFlag = null;
	private String rightFlag = null;
	private String rightMsg = null;
	private String userName = null;
	private String userId = null;
	private String userAvatar = null;
	private String location = null;
	private String title = null;
	private String subtitle = null;
	private String extra = null;
	private String extraTwo = null;
	private String extraThree = null;
	@SuppressWarnings("rawtypes")
	private ArrayList attachments = null;
	/**
	 * Null until setGroup runs, so callers must check before using it
	 */
	private GroupInfo group = null;
	private String type = null;
	private String resourcesType = null;
	private String name = null;
	private String avatar = null;
	private String wxAvatar = null;
	private String occupCompany = null;
	private String occupPosition = null;
	private String createTime = null;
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
	private String activityGroupName = null;
	private String startTime = null;
	private String address = null;
	private String activityImage = null;
	private String forbiddenDynamicComment = null;
	private String forbiddenUserCard = null;
	private String catalogName = null;
	private ArrayList<String> pictures = null;
	private ArrayList<String> smallPics = null;
	
	public final String getExtraTwo() {
		return extraTwo;
	}

	public final void setExtraThree(String s) {
		extraThree = s;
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

	public final void setGroup(GroupInfo groupinfo) {
		group = groupinfo;
	}

	public final void setId(String s) {
		id = s;
	}

	@SuppressWarnings("rawtypes")
	public final void setPictureUrls(ArrayList arraylist) {
		pictureUrls = arraylist;
	}

	public final String getPublishType() {
		return publishType;
	}

	public final void setPublishType(String s) {
		publishType = s;
	}

	@SuppressWarnings("rawtypes")
	public final void setAttachments(ArrayList pictures) {
		attachments = pictures;
	}

	public final String getOtherId() {
		return otherId;
	}

	public final void setOtherId(String s) {
		otherId = s;
	}

	public final String getPublisherAvatar() {
		return publisherAvatar;
	}

	public final void setPublisherAvatar(String s) {
		publisherAvatar = s;
	}

	public final String getPublisherName() {
		return publisherName;
	}

	public final void setPublisherName(String s) {
		publisherName = s;
	}

	public final String getUserType() {
		return userType;
	}

	public final void setUserType(String s) {
		userType = s;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String s) {
		summary = s;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String s) {
		groupId = s;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String s) {
		avatarUrl = s;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String s) {
		time = s;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String s) {
		groupName = s;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String s) {
		content = s;
	}

	public final String getCommentCount() {
		return commentCount;
	}

	public final void setCommentCount(String s) {
		commentCount = s;
	}

	/**
	 * May be null or non-numeric; nothing here checks the value, so any parse happens at the
	 * caller
	 */
	public final String getFavourCount() {
		return favourCount;
	}

	public final void setFavourCount(String s) {
		favourCount = s;
	}

	public final String getPublishTitle() {
		return publishTitle;
	}

	public final void setPublishTitle(String s) {
		publishTitle = s;
	}

	@SuppressWarnings("rawtypes")
	public final ArrayList getPictureUrls() {
		return pictureUrls;
	}

	public final void setFavourFlag(String s) {
		favourFlag = s;
	}

	/**
	 * Stored as given; this class applies no meaning to any flag value
	 */
	public final String getFavourFlag() {
		return favourFlag;
	}

	public final void setCollectedFlag(String s) {
		collectedFlag = s;
	}

	public final String getCollectedFlag() {
		return collectedFlag;
	}

	public final void setRightFlag(String s) {
		rightFlag = s;
	}

	public final String getRightFlag() {
		return rightFlag;
	}

	public final void setRightMsg(String s) {
		rightMsg = s;
	}

	public final String getRightMsg() {
		return rightMsg;
	}

	public final void setUserName(String s) {
		userName = s;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserId(String s) {
		userId = s;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserAvatar(String s) {
		userAvatar = s;
	}

	public final String getUserAvatar() {
		return userAvatar;
	}

	public final void setLocation(String s) {
		location = s;
	}

	public final String getLocation() {
		return location;
	}

	public final void setTitle(String s) {
		title = s;
	}

	public final String getTitle() {
		return title;
	}

	public final void setExtra(String s) {
		extra = s;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtraTwo(String s) {
		extraTwo = s;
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
		return smallPics;
	}

	@SuppressWarnings("unchecked")
	public final void setPictures(List<String> pictures) {
		this.pictures = (ArrayList<String>) pictures;
	}

	@SuppressWarnings("unchecked")
	public final void setSmallPics(List<String> smallPics) {
		this.smallPics = (ArrayList<String>) smallPics;
	}
}
