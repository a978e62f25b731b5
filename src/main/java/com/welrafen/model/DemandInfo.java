package com.welrafen.model;

import java.util.ArrayList;

/**
 * Holder for one demand posting. Every field is null until set, and the setters store values
 * without checks
 */
public final class DemandInfo {

	private String demandId = null;
	private String userId = null;
	private String userName = null;
	private String avatarUrl = null;
	private String title = null;
	private String content = null;
	private String contactPhone = null;
	private String location = null;
	private String province = null;
	private String city = null;
	private String category = null;
	/**
	 * Budget, deadline and publish time are raw strings, so conversion and bad input are handled
	 * by the caller
	 */
	private String budget = null;
	private String deadline = null;
	private String publishTime = null;
	private String status = null;
	/**
	 * Raw list: its element type is never checked, so every reader has to cast
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList pictureUrls = null;
	private String description = null;
	private String remark = null;
	private String extra = null;
	
	public final String getDemandId() {
		return demandId;
	}

	public final void setDemandId(String s) {
		demandId = s;
	}

	@SuppressWarnings("rawtypes")
	public final void setPictureUrls(ArrayList arraylist) {
		pictureUrls = arraylist;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String s) {
		userId = s;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String s) {
		userName = s;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(String s) {
		avatarUrl = s;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String s) {
		title = s;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String s) {
		content = s;
	}

	public final String getContactPhone() {
		return contactPhone;
	}

	public final void setContactPhone(String s) {
		contactPhone = s;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String s) {
		location = s;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String s) {
		province = s;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String s) {
		city = s;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String s) {
		category = s;
	}

	public final String getBudget() {
		return budget;
	}

	public final void setBudget(String s) {
		budget = s;
	}

	@SuppressWarnings("rawtypes")
	public final ArrayList getPictureUrls() {
		return pictureUrls;
	}

	public final void setDeadline(String s) {
		deadline = s;
	}

	public final String getDeadline() {
		return deadline;
	}

	public final void setPublishTime(String s) {
		publishTime = s;
	}

	public final String getPublishTime() {
		return publishTime;
	}

	public final void setStatus(String s) {
		status = s;
	}

	public final String getStatus() {
		return status;
	}

	public final void setDescription(String s) {
		description = s;
	}

	public final String getDescription() {
		return description;
	}

	public final void setRemark(String s) {
		remark = s;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setExtra(String s) {
		extra = s;
	}

	public final String getExtra() {
		return extra;
	}
	
}
