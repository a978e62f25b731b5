package com.welrafen.data2;

import java.util.ArrayList;

/**
 * 
 * 群组info类
 * 
 */

public final class GroupInfo {
	private String id = null; // 群组ID
	private String name = null; // 群组名称
	/**
	 * Raw ArrayList with no element type. setMembers keeps the caller's list, so outside changes
	 * show here too.
	 */
	private ArrayList members = null; // 群组成员列表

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

}
