/*
 * One work-history entry: company, industry, position, service text, start and end of work, and a
 * contact name and phone, all held as text and null until set.
 */
package com.welrafen.model;

public final class OccupationInfo {

	/**
	 * userId and occupId are independent fields; nothing here ties them together or checks that
	 * either one is set.
	 */
	private String userId = null;
	private String occupId = null;
	private String company = null;
	private String industry = null;
	private String position = null;
	private String occupPservice = null;
	/**
	 * workStart and workEnd are free text with no ordering check, so a null, empty or earlier end
	 * is kept as given.
	 */
	private String workStart = null;
	private String workEnd = null;
	private String contacter = null;
	private String phone = null;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getOccupId() {
		return occupId;
	}

	public final void setOccupId(String occupId) {
		this.occupId = occupId;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getIndustry() {
		return industry;
	}

	public final void setIndustry(String industry) {
		this.industry = industry;
	}

	public final String getPosition() {
		return position;
	}

	public final void setPosition(String position) {
		this.position = position;
	}

	public final String getOccupPservice() {
		return occupPservice;
	}

	public final void setOccupPservice(String occupPservice) {
		this.occupPservice = occupPservice;
	}

	public final String getWorkStart() {
		return workStart;
	}

	public final void setWorkStart(String workStart) {
		this.workStart = workStart;
	}

	public final String getWorkEnd() {
		return workEnd;
	}

	public final void setWorkEnd(String workEnd) {
		this.workEnd = workEnd;
	}

	public final String getContacter() {
		return contacter;
	}

	public final String getPhone() {
		return phone;
	}
}
