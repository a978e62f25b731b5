/*
 * Carries a single city name, which stays null until setName is called.
 */
package com.welrafen.model;

public final class CityInfo {

	private String name = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
}
