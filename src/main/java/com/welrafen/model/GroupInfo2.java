/*
 * Minimal id-and-name pair, both text and null until set; unlike GroupInfo, it is not
 * Serializable.
 */
package com.welrafen.model;

public final class GroupInfo2 {

	private String id = null;
	private String name = null;

	public final String getId() {
		return id;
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
}
