/*
 * Holds one province entry as a record number and a name; both stay null until their setters run.
 */
package com.welrafen.model;

public final class ProvinceInfo {

	private String recNo = null;
	private String name = null;

	public final String getRecNo() {
		return recNo;
	}

	public final void setRecNo(String recNo) {
		this.recNo = recNo;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
