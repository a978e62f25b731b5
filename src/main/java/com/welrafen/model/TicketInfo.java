/*
 * Every field is a String kept exactly as set, including prices, totals and counts; nothing here
 * parses, checks or links them, and all start null. Implementing Serializable lets a whole
 * instance travel between screens as an Intent or Bundle extra.
 */
package com.welrafen.model;

import java.io.Serializable;

/**
 * A ticket type of an activity (admission) and the user's own ticket of it (signup admission); prices are in fen.
 */
public final class TicketInfo implements Serializable {

	/**
	 * Serialization writes all of these String fields by name and type, so renaming, retyping or
	 * removing a field changes the serialized form that other screens or stored copies expect.
	 */
	private String admissionId = null;

	private String admissionName = null;

	private String admissionNote = null;

	/**
	 * Whole fen as a string, for example "1250" for 12.50 yuan; any conversion to yuan or to a
	 * number happens in the caller.
	 */
	private String admissionPrice = null;

	private String admissionState = null;

	/**
	 * A count kept as a string; compare it as a number only after parsing, since string order puts
	 * "10" before "9".
	 */
	private String admissionTotal = null;

	private String passNum = null;

	private String verificationFlag = null;

	private String userName = null;

	private String userMobile = null;

	private String signupAdmissionId = null;

	private String signupAdmissionCode = null;

	private String signupAdmissionQrcode = null;

	/**
	 * Held as unparsed text like the price fields; this class never checks it against
	 * admissionPrice.
	 */
	private String payMoney = null;

	private String payState = null;

	private String verificationState = null;

	private String refusedReason = null;

	/**
	 * Keeps whatever value the last setter gave; nothing here decrements it over time.
	 */
	private String waitPaySecond = null;

	private String checkinState = null;

	/**
	 * Kept as text rather than a boolean, so any value given passes through unchanged.
	 */
	private String fromImport = null;

	private String regId = null;

	/**
	 * maxPrice and minPrice are independent strings; nothing keeps minPrice at or below maxPrice,
	 * or either in line with admissionPrice.
	 */
	private String maxPrice = null;

	private String minPrice = null;

	public final String getAdmissionId() {
		return admissionId;
	}

	public final void setAdmissionId(String admissionId) {
		this.admissionId = admissionId;
	}

	public final String getAdmissionName() {
		return admissionName;
	}

	public final void setAdmissionName(String admissionName) {
		this.admissionName = admissionName;
	}

	public final String getAdmissionNote() {
		return admissionNote;
	}

	public final void setAdmissionNote(String admissionNote) {
		this.admissionNote = admissionNote;
	}

	public final String getAdmissionPrice() {
		return admissionPrice;
	}

	public final void setAdmissionPrice(String admissionPrice) {
		this.admissionPrice = admissionPrice;
	}

	public final String getAdmissionState() {
		return admissionState;
	}

	public final void setAdmissionState(String admissionState) {
		this.admissionState = admissionState;
	}

	public final String getAdmissionTotal() {
		return admissionTotal;
	}

	public final void setAdmissionTotal(String admissionTotal) {
		this.admissionTotal = admissionTotal;
	}

	public final String getPassNum() {
		return passNum;
	}

	public final void setPassNum(String passNum) {
		this.passNum = passNum;
	}

	public final String getVerificationFlag() {
		return verificationFlag;
	}

	public final void setVerificationFlag(String verificationFlag) {
		this.verificationFlag = verificationFlag;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getUserMobile() {
		return userMobile;
	}

	public final void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public final String getSignupAdmissionId() {
		return signupAdmissionId;
	}

	public final void setSignupAdmissionId(String signupAdmissionId) {
		this.signupAdmissionId = signupAdmissionId;
	}

	public final String getSignupAdmissionCode() {
		return signupAdmissionCode;
	}

	public final void setSignupAdmissionCode(String signupAdmissionCode) {
		this.signupAdmissionCode = signupAdmissionCode;
	}

	public final String getSignupAdmissionQrcode() {
		return signupAdmissionQrcode;
	}

	public final void setSignupAdmissionQrcode(String signupAdmissionQrcode) {
		this.signupAdmissionQrcode = signupAdmissionQrcode;
	}

	public final String getPayMoney() {
		return payMoney;
	}

	public final void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public final String getPayState() {
		return payState;
	}

	public final void setPayState(String payState) {
		this.payState = payState;
	}

	public final String getVerificationState() {
		return verificationState;
	}

	public final void setVerificationState(String verificationState) {
		this.verificationState = verificationState;
	}

	public final String getRefusedReason() {
		return refusedReason;
	}

	public final void setRefusedReason(String refusedReason) {
		this.refusedReason = refusedReason;
	}

	public final String getWaitPaySecond() {
		return waitPaySecond;
	}

	public final void setWaitPaySecond(String waitPaySecond) {
		this.waitPaySecond = waitPaySecond;
	}

	public final String getCheckinState() {
		return checkinState;
	}

	public final void setCheckinState(String checkinState) {
		this.checkinState = checkinState;
	}

	public final String getFromImport() {
		return fromImport;
	}

	public final void setFromImport(String fromImport) {
		this.fromImport = fromImport;
	}

	public final String getRegId() {
		return regId;
	}

	public final void setRegId(String regId) {
		this.regId = regId;
	}

	public final String getMaxPrice() {
		return maxPrice;
	}

	public final void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public final String getMinPrice() {
		return minPrice;
	}

	public final void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
}
