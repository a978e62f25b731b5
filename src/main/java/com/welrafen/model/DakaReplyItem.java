/*
 * Holds one reply row as a plain mutable bean: twelve text fields, each null until its setter
 * runs, with a getter for most of them. Nothing here parses or checks values, so the counts newNum
 * and sureNum and the times meetTime and updateTime stay as whatever text was set, and callers
 * convert them.
 */
package com.welrafen.model;

public final class DakaReplyItem {

	/**
	 * id and bigkaId are independent fields, and setting one leaves the other unchanged.
	 */
	private String id = null;
	private String bigkaId = null;
	private String kaName = null;
	private String kaPhoto = null;
	private String meetAddress = null;
	private String meetFlag = null;
	private String meetTime = null;
	/**
	 * Counts are held as String, not int, so "3" and "03" are different values here, and a caller
	 * doing arithmetic has to parse them and handle null.
	 */
	private String newNum = null;
	private String status = null;
	private String subjectName = null;
	private String sureNum = null;
	private String updateTime = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setBigkaId(String bigkaId) {
		this.bigkaId = bigkaId;
	}

	public final String getKaName() {
		return kaName;
	}

	public final void setKaName(String kaName) {
		this.kaName = kaName;
	}

	public final String getKaPhoto() {
		return kaPhoto;
	}

	public final void setKaPhoto(String kaPhoto) {
		this.kaPhoto = kaPhoto;
	}

	public final String getMeetAddress() {
		return meetAddress;
	}

	public final void setMeetAddress(String meetAddress) {
		this.meetAddress = meetAddress;
	}

	public final void setMeetFlag(String meetFlag) {
		this.meetFlag = meetFlag;
	}

	public final String getMeetTime() {
		return meetTime;
	}

	public final void setMeetTime(String meetTime) {
		this.meetTime = meetTime;
	}

	public final String getNewNum() {
		return newNum;
	}

	public final void setNewNum(String newNum) {
		this.newNum = newNum;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getSubjectName() {
		return subjectName;
	}

	public final void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public final String getSureNum() {
		return sureNum;
	}

	public final void setSureNum(String sureNum) {
		this.sureNum = sureNum;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
