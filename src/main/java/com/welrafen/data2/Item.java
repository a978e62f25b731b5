/*
 * Describes one entry by title, url, path and note, its width and height as ints, the group it
 * belongs to (id, name, logo), and a switched string. String fields start as null and both sizes
 * start at 0, so 0 is returned until setWidth or setHeight is called. Setters store values exactly
 * as given.
 */
package com.welrafen.data2;

/**
 * 
 * 条目类
 * 
 */

public final class Item {
	private String title = null; // 标题
	private String url = null; // url
	private String path = null; // path
	private String note = null; // 备注
	private int width = 0; // 宽度
	private int height = 0; // 高度
	private String groupId = null;
	private String groupName = null;
	private String groupLogo = null;
	/**
	 * Kept as a String, not a boolean, and stored exactly as the caller passes it.
	 */
	private String switched = null;

	public final String getTitle() {
		return title;
	}

	/**
	 * Accepts any int, including zero or negative values; nothing here checks the size.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getUrl() {
		return url;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final String getGroupName() {
		return groupName;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getGroupLogo() {
		return groupLogo;
	}

	public final void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public final String getSwitched() {
		return switched;
	}

	public final void setSwitched(String switched) {
		this.switched = switched;
	}
}
