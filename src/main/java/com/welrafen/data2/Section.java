/*
 * Describes one section of a list: a title, whether it is expanded, and a raw list of items. It
 * starts collapsed, with a null title and null items until the setters run.
 */
package com.welrafen.data2;

import java.util.ArrayList;

/**
 * 列表的一个段
 * 
 */
public final class Section {
	private String title = null; // 标题
	private boolean expanded = false; // 是否展开？
	private ArrayList items = null; // 条目列表

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final ArrayList getItems() {
		return items;
	}

}
