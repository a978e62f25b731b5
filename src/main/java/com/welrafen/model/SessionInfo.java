/*
 * Carries the login session's identifiers as strings, each null until its setter runs, with no
 * validation or derived state. The screens obtain it from AppDao.getLoginAccount and read
 * getUserId.
 */
package com.welrafen.model;

/**
 * <p>
 * Description: 登录会话信息
 * </p>
 */
public final class SessionInfo {

	/** 用户ID */
	private String userId = null;

	/** 会话ID */
	private String sessionId = null;

	/** token */
	private String token = null;

	/** 手机设备唯一ID */
	private String deviceId = null;

	/** 手机APP程序版本号 */
	private String clientVersion = null;

	/** appkey */
	private String appKey = null;

	/** 当前时间戳 */
	private String timestamp = null;

	/**
	 * This id is used to load the user's own record, to mark the current user in the member
	 * adapter and to store a refreshed session id.
	 */
	public final String getUserId() {

		return userId;
	}

	public final void setUserId(String userId) {

		this.userId = userId;
	}

	public final String getSessionId() {

		return sessionId;
	}

	public final void setSessionId(String sessionId) {

		this.sessionId = sessionId;
	}

	public final String getToken() {

		return token;
	}

	public final void setToken(String token) {

		this.token = token;
	}

	public final String getDeviceId() {

		return deviceId;
	}

	public final void setDeviceId(String deviceId) {

		this.deviceId = deviceId;
	}

	public final String getClientVersion() {

		return clientVersion;
	}

	public final void setClientVersion(String clientVersion) {

		this.clientVersion = clientVersion;
	}

	public final String getAppKey() {

		return appKey;
	}

	public final void setAppKey(String appKey) {

		this.appKey = appKey;
	}

	public final String getTimestamp() {

		return timestamp;
	}

	public final void setTimestamp(String timestamp) {

		this.timestamp = timestamp;
	}

}
