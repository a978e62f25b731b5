/*
 * Carries four restriction values, for activity comments, dynamic comments, dynamic posts and the
 * user card, as plain Strings. None is parsed or given a default here, so the reader decides how
 * null or unexpected text is treated; each starts null until its setter runs.
 */
package com.welrafen.bean;

public final class ForbiddenInfo {

	private String forbiddenActivityComment = null;
	private String forbiddenDynamicComment = null;
	private String forbiddenDynamicPost = null;
	private String forbiddenUserCard = null;

	public final String getForbiddenActivityComment() {
		return forbiddenActivityComment;
	}

	public final void setForbiddenActivityComment(String forbiddenActivityComment) {
		this.forbiddenActivityComment = forbiddenActivityComment;
	}

	public final String getForbiddenDynamicComment() {
		return forbiddenDynamicComment;
	}

	public final void setForbiddenDynamicComment(String forbiddenDynamicComment) {
		this.forbiddenDynamicComment = forbiddenDynamicComment;
	}

	public final String getForbiddenDynamicPost() {
		return forbiddenDynamicPost;
	}

	public final void setForbiddenDynamicPost(String forbiddenDynamicPost) {
		this.forbiddenDynamicPost = forbiddenDynamicPost;
	}

	public final String getForbiddenUserCard() {
		return forbiddenUserCard;
	}

	public final void setForbiddenUserCard(String forbiddenUserCard) {
		this.forbiddenUserCard = forbiddenUserCard;
	}
}
