/*
 * One education entry holding school, department and start and end years as text with no checks,
 * so a null year or an end year before the start year is stored exactly as given.
 */
package com.welrafen.model;

public final class EducationInfo {

	private String school = null;
	private String department = null;
	private String startYear = null;
	private String endYear = null;

	public final String getSchool() {
		return school;
	}

	public final void setSchool(String school) {
		this.school = school;
	}

	public final String getDepartment() {
		return department;
	}

	public final void setDepartment(String department) {
		this.department = department;
	}

	public final String getStartYear() {
		return startYear;
	}

	public final void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public final String getEndYear() {
		return endYear;
	}

	public final void setEndYear(String endYear) {
		this.endYear = endYear;
	}
}
