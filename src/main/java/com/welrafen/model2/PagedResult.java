/*
 * Plain mutable row of eight String fields and two int fields with no logic of its own; each
 * getter returns whatever the matching setter last stored.
 */
package com.welrafen.model2;

/**
 * One group-switch row carried by position: name is the group id, code the group name, message
 * the logo, token the switched flag, nextToken, prevToken, cursor and sessionId the four
 * forbidden flags (activity comment, dynamic comment, dynamic post, user card), page and pageSize
 * the unread dynamic and activity counts.
 */
public final class PagedResult {
	private String name = null;
	private String code = null;
	private String message = null;
	/**
	 * The flag fields are Strings, not booleans, so any text given is kept as is; which values
	 * count as set is decided by the reader.
	 */
	private String token = null;
	private String nextToken = null;
	private String prevToken = null;
	private String cursor = null;
	private String sessionId = null;
	/**
	 * page and pageSize default to 0 rather than null, so an unset count reads the same as a real
	 * count of zero and callers cannot tell the two apart.
	 */
	private int page = 0;
	private int pageSize = 0;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getNextToken() {
		return nextToken;
	}

	public final void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}

	public final String getPrevToken() {
		return prevToken;
	}

	public final void setPrevToken(String prevToken) {
		this.prevToken = prevToken;
	}

	public final String getCursor() {
		return cursor;
	}

	public final void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final int getPage() {
		return page;
	}

	/**
	 * No range check: a negative value is stored unchanged.
	 */
	public final void setPage(int page) {
		this.page = page;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
