/*
 * Mutable holder for one signed-in user's identity, login pair, session and device tokens, and
 * profile contact fields, all as Strings. Nothing links the fields, so setting userId does not
 * clear or update sessionId or any other value; a caller switching users must reset each field
 * itself.
 */
package com.welrafen.model;

/**
 * Plain holder for one user's account, credentials, session and contact fields. Every field starts
 * null, and each setter stores what it is given without checks.
 */
public final class UserInfo {
	private String userId = null;
	private String regionCode = null;
	private String account = null; // 账号
	/**
	 * No encryption or hashing happens in this class, so whatever the caller passes is what
	 * getEncryptPwd returns.
	 */
	private String encryptPwd = null; // 密码
	/**
	 * Held as given. Nothing in this class refreshes or checks the session id.
	 */
	private String sessionId = null; // 会话ID
	/**
	 * Kept apart from sessionId; replacing one leaves the other unchanged.
	 */
	private String androidToken = null; // androidToken
	private String appFlag = null; // 应用标识
	private String nickname = null;
	private String avatar = null;
	/**
	 * phone and email are stored without format checks, so an empty string and null are distinct
	 * states a reader may see.
	 */
	private String phone = null; // 手机
	private String email = null; // 邮箱

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getRegionCode() {
		return regionCode;
	}

	public final void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getEncryptPwd() {
		return encryptPwd;
	}

	public final void setEncryptPwd(String encryptPwd) {
		this.encryptPwd = encryptPwd;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final String getAndroidToken() {
		return androidToken;
	}

	public final void setAndroidToken(String androidToken) {
		this.androidToken = androidToken;
	}

	public final String getAppFlag() {
		return appFlag;
	}

	public final void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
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
}
