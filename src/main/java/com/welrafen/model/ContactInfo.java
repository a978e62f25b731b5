package com.welrafen.model;

/**
 * Holds contact fields as plain strings. All start null, and the setters store any value, null or
 * empty included, without trimming or checks
 */
public final class ContactInfo {

	private String name = null;
	private String phone = null;
	private String email = null;
	private String address = null;
	private String company = null;
	private String job = null;
	private String website = null;
	private String qq = null;
	private String remark = null;

	/**
	 * Each getter returns null until its matching setter has run
	 */
	public final String getName() {
		return name;
	}

	public final void setName(String s) {
		name = s;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String s) {
		phone = s;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String s) {
		email = s;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String s) {
		address = s;
	}

	public final String getCompany() {
		return company;
	}

	public final void setCompany(String s) {
		company = s;
	}

	public final String getJob() {
		return job;
	}

	public final void setJob(String s) {
		job = s;
	}

	public final String getWebsite() {
		return website;
	}

	public final void setWebsite(String s) {
		website = s;
	}

	public final String getQq() {
		return qq;
	}

	public final void setQq(String s) {
		qq = s;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String s) {
		remark = s;
	}
	
}
