/*
 * Holds one country entry as three Strings (a display name, a region code and a sort key), each
 * null until its setter runs.
 */
package com.welrafen.bean;

public final class CountryCode {

	private String name = null;
	private String regionCode = null;
	private String sortKey = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getRegionCode() {
		return regionCode;
	}

	public final void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
