/*
 * Gathers a person's profile: personal details, contact details and free-text notes as strings,
 * raw lists of tags, contacts and records, a UserInfo and a GroupInfo. Every field starts as null
 * and stays null until its setter is called, so readers must handle null from any getter. Setters
 * and getters pass references straight through, so a list or object handed in is shared with the
 * caller, not copied.
 */
package com.welrafen.data2;

import com.welrafen.model.UserInfo;

import java.util.ArrayList;

public final class ProfileData {
	private String name = null;// 姓名
	private String gender = null;// 性别
	private String birthday = null;// 生日
	private String city = null;// 城市
	private String province = null;// 省份
	private String company = null;// 公司
	private String job = null;// 职位
	private String school = null;// 学校
	private String signature = null;// 签名
	private String hobby = null;// 兴趣
	private String website = null;// 网站
	private String qq = null;// QQ号
	/**
	 * Raw ArrayList with no element type, so elements come back as Object and callers must cast
	 * them; nothing here checks what is put in.
	 */
	private ArrayList tags = null;// 标签列表
	/**
	 * Also raw; the element type is left to the code that fills it, so a wrong cast fails only
	 * when an element is read.
	 */
	private ArrayList contacts = null;// 人脉列表
	private String address = null;// 地址
	private String mobile = null;// 电话
	private String fax = null;// 传真
	/**
	 * Only the reference is kept; the UserInfo object is shared with whoever passed it in.
	 */
	private UserInfo userProfile = null;// profile用户信息
	/**
	 * Raw list like tags and contacts; getRecords returns this same list, not a copy.
	 */
	private ArrayList records = null;// 记录
	private String remark = null;// 备注
	private String note = null;// 附记
	/**
	 * Spare string with no fixed meaning in this class; extra2 below works the same way.
	 */
	private String extra = null;// 扩展字段1
	private String extra2 = null;// 扩展字段2
	/**
	 * Group this profile is linked to; null until setGroup is called.
	 */
	private GroupInfo group = null;

	public final String getName() {
		return name;
	}

	public final void setUserProfile(UserInfo userProfile) {
		this.userProfile = userProfile;
	}

	public final void setGroup(GroupInfo group) {
		this.group = group;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setTags(ArrayList tags) {
		this.tags = tags;
	}

	public final String getGender() {
		return gender;
	}

	public final void setGender(String gender) {
		this.gender = gender;
	}

	public final void setContacts(ArrayList contacts) {
		this.contacts = contacts;
	}

	public final String getBirthday() {
		return birthday;
	}

	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public final void setRecords(ArrayList records) {
		this.records = records;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getJob() {
		return job;
	}

	public final void setJob(String job) {
		this.job = job;
	}

	public final String getSchool() {
		return school;
	}

	public final void setSchool(String school) {
		this.school = school;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getHobby() {
		return hobby;
	}

	public final void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public final String getWebsite() {
		return website;
	}

	public final void setWebsite(String website) {
		this.website = website;
	}

	public final String getQq() {
		return qq;
	}

	public final void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this profile's tags.
	 */
	public final ArrayList getTags() {
		return tags;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final ArrayList getContacts() {
		return contacts;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getAddress() {
		return address;
	}

	public final void setFax(String fax) {
		this.fax = fax;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getFax() {
		return fax;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final UserInfo getUserProfile() {
		return userProfile;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final ArrayList getRecords() {
		return records;
	}

	public final void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public final String getRemark() {
		return remark;
	}

	public final String getNote() {
		return note;
	}

	public final String getExtra() {
		return extra;
	}

	public final String getExtra2() {
		return extra2;
	}

	public final GroupInfo getGroup() {
		return group;
	}

}
