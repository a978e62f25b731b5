/*
 * Holds one member's fields as plain strings, each null until set, with a getter and setter pair
 * per field and no checks or conversions. GroupMemberActivity reads getMemberId from the last list
 * entry as the cursor for the next page.
 */
package com.welrafen.model;

/**
 * <p>
 * Description: 成员信息
 * </p>
 */
public final class GroupMember {

	/** 用户ID */
	private String memberId = null;

	/** 用户昵称 */
	private String name = null;

	/** 头像URL */
	private String avatarUrl = null;

	/** 手机号 */
	private String phone = null;

	/** 群成员角色 */
	private String role = null;

	/** 入群日期 */
	private String joinTime = null;

	/** 状态 */
	private String status = null;

	/** 备注信息 */
	private String remark = null;

	/** 所在城市 */
	private String city = null;

	/** 职业、工作 */
	private String job = null;

	/** 所属社群Id */
	private String groupId = null;

	/** 最后发送聊天消息的时间 */
	private String lastMessageTime = null;

	/** 排序字段 */
	private String sortKey = null;

	/** 备注 */
	private String note = null;
	/**
	 * id, avatar, company, position and isFriend are separate from memberId, avatarUrl and the
	 * fields above. Setting one never changes another, so code must read the same field it wrote.
	 */
	private String id = null;
	private String avatar = null;
	private String company = null;
	private String position = null;
	/**
	 * isFriend is a String, not a boolean, and it holds whatever text the setter was given.
	 */
	private String isFriend = null;

	/**
	 * This value is the load-more cursor. GroupMemberActivity sends the last member's value, so a
	 * null here goes into that request as null.
	 */
	public final String getMemberId() {

		return memberId;
	}

	public final void setMemberId(String memberId) {

		this.memberId = memberId;
	}

	public final String getName() {

		return name;
	}

	public final void setName(String name) {

		this.name = name;
	}

	public final String getAvatarUrl() {

		return avatarUrl;
	}

	public final void setAvatarUrl(String avatarUrl) {

		this.avatarUrl = avatarUrl;
	}

	public final String getPhone() {

		return phone;
	}

	public final void setPhone(String phone) {

		this.phone = phone;
	}

	public final String getRole() {

		return role;
	}

	public final void setRole(String role) {

		this.role = role;
	}

	public final String getJoinTime() {

		return joinTime;
	}

	public final void setJoinTime(String joinTime) {

		this.joinTime = joinTime;
	}

	public final String getStatus() {

		return status;
	}

	public final void setStatus(String status) {

		this.status = status;
	}

	public final String getRemark() {

		return remark;
	}

	public final void setRemark(String remark) {

		this.remark = remark;
	}

	public final String getCity() {

		return city;
	}

	public final void setCity(String city) {

		this.city = city;
	}

	public final String getJob() {

		return job;
	}

	public final void setJob(String job) {

		this.job = job;
	}

	public final String getGroupId() {

		return groupId;
	}

	public final void setGroupId(String groupId) {

		this.groupId = groupId;
	}

	public final String getLastMessageTime() {

		return lastMessageTime;
	}

	public final void setLastMessageTime(String lastMessageTime) {

		this.lastMessageTime = lastMessageTime;
	}

	public final String getSortKey() {

		return sortKey;
	}

	public final void setSortKey(String sortKey) {

		this.sortKey = sortKey;
	}

	/**
	 * note and remark are two independent fields.
	 */
	public final String getNote() {

		return note;
	}

	public final void setNote(String note) {

		this.note = note;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getPosition() {
		return position;
	}

	public final void setPosition(String position) {
		this.position = position;
	}

	public final String getIsFriend() {
		return isFriend;
	}

	public final void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
