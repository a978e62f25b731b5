/*
 * Serializable holder for a group's name and logo, both null until set.
 */
package com.welrafen.group;

import java.io.Serializable;

public final class GroupSummary implements Serializable{
	
	private String name = null;
	private String logo = null;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
}
