/*
 * Holds a user's profile, contact and login fields as strings, each null until set, through plain
 * getter and setter pairs with no checks. It implements Serializable, so an instance can go
 * through Java object serialization with all its fields.
 */
package com.welrafen.model;

import java.io.Serializable;

/**
 * <p>
 * Description: 用户信息
 * </p>
 */
public final class UserProfile implements Serializable {

	/** 用户ID */
	private String userId = null;

	/** 用户昵称 */
	private String nickname = null;

	/** 头像URL */
	private String avatarUrl = null;

	/** 手机号 */
	private String phone = null;

	/** 电子邮箱 */
	private String email = null;

	/** 性别 */
	private String gender = null;

	/** 生日 */
	private String birthday = null;

	/** 所在城市 */
	private String city = null;

	/** 个性签名 */
	private String signature = null;

	/** 接口访问令牌 */
	private String token = null;

	/** 会话ID */
	private String sessionId = null;

	/** 登录状态 */
	private String loginState = null;

	/** 地址 */
	private String address = null;

	/** 公司 */
	private String company = null;

	/** 职业 */
	private String occupation = null;

	/** 爱好 */
	private String hobby = null;

	/** 行业 */
	private String industry = null;

	/** 网址 */
	private String website = null;

	/** 毕业院校 */
	private String school = null;

	/** 国籍 */
	private String nationality = null;

	/** QQ号 */
	private String qq = null;

	/** 微博号 */
	private String weibo = null;

	/**
	 * Nothing here links this userId to SessionInfo's userId; they match only if the caller sets
	 * both.
	 */
	public final String getUserId() {

		return userId;
	}

	public final void setUserId(String userId) {

		this.userId = userId;
	}

	public final String getNickname() {

		return nickname;
	}

	public final void setNickname(String nickname) {

		this.nickname = nickname;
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

	public final String getEmail() {

		return email;
	}

	public final void setEmail(String email) {

		this.email = email;
	}

	/**
	 * gender is free text, and no fixed set of values is enforced here.
	 */
	public final String getGender() {

		return gender;
	}

	public final void setGender(String gender) {

		this.gender = gender;
	}

	/**
	 * birthday is stored as text, and no date format is checked or parsed.
	 */
	public final String getBirthday() {

		return birthday;
	}

	public final void setBirthday(String birthday) {

		this.birthday = birthday;
	}

	public final String getCity() {

		return city;
	}

	public final void setCity(String city) {

		this.city = city;
	}

	public final String getSignature() {

		return signature;
	}

	public final void setSignature(String signature) {

		this.signature = signature;
	}

	/**
	 * The token, session id and login state here are copies separate from SessionInfo's fields.
	 * Updating one object leaves the other unchanged.
	 */
	public final String getToken() {

		return token;
	}

	public final void setToken(String token) {

		this.token = token;
	}

	public final String getSessionId() {

		return sessionId;
	}

	public final void setSessionId(String sessionId) {

		this.sessionId = sessionId;
	}

	/**
	 * loginState is a plain String, and no values are enforced here.
	 */
	public final String getLoginState() {

		return loginState;
	}

	public final void setLoginState(String loginState) {

		this.loginState = loginState;
	}

	public final String getAddress() {

		return address;
	}

	public final void setAddress(String address) {

		this.address = address;
	}

	public final String getCompany() {

		return company;
	}

	public final void setCompany(String company) {

		this.company = company;
	}

	public final String getSchool() {

		return school;
	}

	public final void setSchool(String school) {

		this.school = school;
	}

	public final String getOccupation() {

		return occupation;
	}

	public final void setOccupation(String occupation) {

		this.occupation = occupation;
	}

	public final String getHobby() {

		return hobby;
	}

	public final void setHobby(String hobby) {

		this.hobby = hobby;
	}

	public final String getIndustry() {

		return industry;
	}

	public final void setIndustry(String industry) {

		this.industry = industry;
	}

	public final String getWebsite() {

		return website;
	}

	public final void setWebsite(String website) {

		this.website = website;
	}

	public final String getNationality() {

		return nationality;
	}

	public final void setNationality(String nationality) {

		this.nationality = nationality;
	}

	/**
	 * qq and weibo are kept as strings, so ids that look numeric keep any leading zeros.
	 */
	public final String getQq() {

		return qq;
	}

	public final void setQq(String qq) {

		this.qq = qq;
	}

	public final String getWeibo() {

		return weibo;
	}

	public final void setWeibo(String weibo) {

		this.weibo = weibo;
	}

}
