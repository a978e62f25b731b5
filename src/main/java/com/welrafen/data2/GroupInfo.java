/*
 * Describes a group by id and name, with a raw list of members and, for display, a title, subtitle
 * and list of KeyValue pairs. Getters return the stored lists themselves, so a caller that changes
 * a returned list changes this object's list.
 */
package com.welrafen.data2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 群组info类
 * 
 */

public final class GroupInfo {
	private String id = null; // 群组ID
	private String name = null; // 群组名称
	private ArrayList members = null; // 群组成员列表
	private String title = null;
	private String subtitle = null;
	private ArrayList<KeyValue> items = null;

	public final String getId() {
		return id;
	}

	public final void setMembers(ArrayList members) {
		this.members = members;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final ArrayList getMembers() {
		return members;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final ArrayList<KeyValue> getItems() {
		return items;
	}

	@SuppressWarnings("unchecked")
	public final void setItems(List<KeyValue> items) {
		// The parameter is a List but is cast to ArrayList, so callers must pass an ArrayList or
		// null; any other List type throws ClassCastException here.
		this.items = (ArrayList<KeyValue>) items;
	}
}
