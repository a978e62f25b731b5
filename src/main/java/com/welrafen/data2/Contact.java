/*
 * Holds one contact's name, phone and mail, plus group and selection strings set through setters.
 * Every field starts as null and each setter replaces the stored value with no checking.
 */
package com.welrafen.data2;

public final class Contact {
	/**
	 * Stays null until setName is called, so getName may return null.
	 */
	private String name = null; // 姓名
	private String phone = null; // 手机
	private String mail = null; // 邮箱
	private String groupId = null;
	private String groupName = null;
	private String selected = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getMail() {
		return mail;
	}

	public final void setMail(String mail) {
		this.mail = mail;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final void setSelected(String selected) {
		this.selected = selected;
	}
}
