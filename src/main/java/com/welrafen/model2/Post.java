/*
 * Mutable holder for one post: author fields, release time and text, optional news title, summary
 * and picture, labels, big and small picture lists, counters and viewer values as Strings, plus a
 * GroupInfo under commentRights and a UserProfile under activity. All fields start null and
 * setters store references unchanged, so the lists share state with whoever passed them in.
 */
package com.welrafen.model2;

import com.welrafen.data2.GroupInfo;
import java.util.ArrayList;
import java.util.List;

public final class Post {

	private String id = null;
	private String type = null;
	private String groupId = null;
	private String userId = null;
	private String userType = null;
	private String name = null;
	private String avatar = null;
	private String wxAvatar = null;
	private String summary = null;
	private String occupCompany = null;
	private String occupPosition = null;
	private String releaseTime = null;
	private String content = null;
	private String newsTitle = null;
	private String newsSummary = null;
	private String newsTitlePic = null;
	/**
	 * Declared as a raw ArrayList, so reading an element yields Object and the reader has to cast
	 * it.
	 */
	private ArrayList labels = null;
	/**
	 * bigPics and smallPics are independent lists; nothing keeps them the same length or in
	 * matching order.
	 */
	private List<String> bigPics = null;
	private List<String> smallPics = null;
	/**
	 * commentCounts and favourCounts are numeric text; a change such as one more like must be
	 * parsed, added and stored back by the caller, for example "4" to "5".
	 */
	private String commentCounts = null;
	private String favourCounts = null;
	private String favour = null;
	private String collected = null;
	/**
	 * Stored as given by setCommentRights and returned unchanged by getCommentRights.
	 */
	private GroupInfo commentRights = null;
	private UserProfile activity = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setUserType(String userType) {
		this.userType = userType;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final void setWxAvatar(String wxAvatar) {
		this.wxAvatar = wxAvatar;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setOccupCompany(String occupCompany) {
		this.occupCompany = occupCompany;
	}

	public final void setOccupPosition(String occupPosition) {
		this.occupPosition = occupPosition;
	}

	public final void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public final void setNewsSummary(String newsSummary) {
		this.newsSummary = newsSummary;
	}

	public final void setNewsTitlePic(String newsTitlePic) {
		this.newsTitlePic = newsTitlePic;
	}

	/**
	 * Keeps the caller's list object, so later edits to it are visible here.
	 */
	public final void setLabels(ArrayList labels) {
		this.labels = labels;
	}

	public final void setBigPics(List<String> bigPics) {
		this.bigPics = bigPics;
	}

	public final void setSmallPics(List<String> smallPics) {
		this.smallPics = smallPics;
	}

	public final void setCommentCounts(String commentCounts) {
		this.commentCounts = commentCounts;
	}

	/**
	 * Returns the favour count text as stored; it is not derived from favour or recounted.
	 */
	public final String getFavourCounts() {
		return favourCounts;
	}

	public final void setFavourCounts(String favourCounts) {
		this.favourCounts = favourCounts;
	}

	public final void setFavour(String favour) {
		this.favour = favour;
	}

	public final void setCollected(String collected) {
		this.collected = collected;
	}

	public final void setCommentRights(GroupInfo commentRights) {
		this.commentRights = commentRights;
	}

	public final void setActivity(UserProfile activity) {
		this.activity = activity;
	}

	public final String getType() {
		return type;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getUserType() {
		return userType;
	}

	public final String getName() {
		return name;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final String getReleaseTime() {
		return releaseTime;
	}

	public final String getContent() {
		return content;
	}

	public final String getNewsTitle() {
		return newsTitle;
	}

	public final String getNewsSummary() {
		return newsSummary;
	}

	public final String getCommentCounts() {
		return commentCounts;
	}

	public final String getFavour() {
		return favour;
	}

	public final String getCollected() {
		return collected;
	}

	/**
	 * Returns null until setCommentRights has been called with a value.
	 */
	public final GroupInfo getCommentRights() {
		return commentRights;
	}
}
