/*
 * Holds one message or conversation entry as a mutable bean of sixteen text fields plus a
 * DaKaRecord reference, all null until set. Nothing here parses values, so ids, type codes, times
 * and the unread count come back as exactly the text that was set.
 */
package com.welrafen.model;

public final class MessageItem {

	/**
	 * id, userId, otherId and groupId are separate fields that nothing here links, so setting one
	 * leaves the others unchanged.
	 */
	private String id = null;
	private String userId = null;
	private String otherId = null;
	/**
	 * type, msgType, subType and userType are four independent codes with no checked values, so a
	 * caller telling kinds of entry apart has to read the right one.
	 */
	private String type = null;
	private String content = null;
	private String createTime = null;
	private String msgType = null;
	private String subType = null;
	private String pic = null;
	private String title = null;
	/**
	 * Held by reference: the getter returns the same instance the setter received, so changes to
	 * that object show through this message.
	 */
	private DaKaRecord daKaRecord = null;
	private String name = null;
	private String avatar = null;
	private String updateTime = null;
	/**
	 * unreadCount is text, so "0", "" and null are three different values here; a caller showing a
	 * count parses it and decides how to treat the last two.
	 */
	private String unreadCount = null;
	private String userType = null;
	private String groupId = null;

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

	public final String getOtherId() {
		return otherId;
	}

	public final void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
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

	public final String getMsgType() {
		return msgType;
	}

	public final void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public final String getSubType() {
		return subType;
	}

	public final void setSubType(String subType) {
		this.subType = subType;
	}

	public final String getPic() {
		return pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final DaKaRecord getDaKaRecord() {
		return daKaRecord;
	}

	public final void setDaKaRecord(DaKaRecord daKaRecord) {
		this.daKaRecord = daKaRecord;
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

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getUnreadCount() {
		return unreadCount;
	}

	public final void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}

	public final String getUserType() {
		return userType;
	}

	public final void setUserType(String userType) {
		this.userType = userType;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
