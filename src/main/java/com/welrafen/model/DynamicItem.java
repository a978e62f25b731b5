package com.welrafen.model;

import com.welrafen.data2.GroupInfo;

import java.util.ArrayList;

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
	
}
