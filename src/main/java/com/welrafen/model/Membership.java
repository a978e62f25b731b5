/*
 * Carries one purchasable entry or one order as a Serializable bean of fifteen text fields, all
 * null until set. Since one class serves both uses, any field may be unset on a given instance,
 * and readers check for null before use.
 */
package com.welrafen.model;

import java.io.Serializable;

/**
 * 播+条目（会员组权益、预约、派对），以及我的播+订单中的一条。作为 "value" 在界面间传递。
 */
public final class Membership implements Serializable {

	/**
	 * Fixed at 1L, so serialized instances still load after compatible field changes; changing
	 * this value makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** 编号 */
	private String id = null;
	/** 名称 */
	private String name = null;
	/** 海报图片路径 */
	private String poster = null;
	/** 国家 */
	private String country = null;
	/** 省份 */
	private String province = null;
	/** 城市 */
	private String city = null;
	/** 地址 */
	private String address = null;
	/** 单价（分） */
	private String unitPrice = null;
	/** 收费说明 */
	private String chargeExplanation = null;
	/** 简要说明 */
	private String simpleExplanation = null;
	/** 活动开始时间（秒） */
	private String activityStartTime = null;
	/** 活动结束时间（秒） */
	private String activityEndTime = null;
	/** 订单数量 */
	private String orderNum = null;
	/** 订单金额 */
	private String amount = null;
	/** 下单时间（秒） */
	private String createTime = null;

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

	public final String getPoster() {
		return poster;
	}

	public final void setPoster(String poster) {
		this.poster = poster;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getUnitPrice() {
		return unitPrice;
	}

	/**
	 * Stores the price text as given; nothing parses it, so a caller that needs a number parses it
	 * and handles null or non-digits, for example "1990" in fen is 19.90.
	 */
	public final void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public final String getChargeExplanation() {
		return chargeExplanation;
	}

	public final void setChargeExplanation(String chargeExplanation) {
		this.chargeExplanation = chargeExplanation;
	}

	public final String getSimpleExplanation() {
		return simpleExplanation;
	}

	public final void setSimpleExplanation(String simpleExplanation) {
		this.simpleExplanation = simpleExplanation;
	}

	public final String getActivityStartTime() {
		return activityStartTime;
	}

	/**
	 * Start and end times are independent text: nothing keeps the end after the start, and
	 * converting them to dates is left to callers.
	 */
	public final void setActivityStartTime(String activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public final String getActivityEndTime() {
		return activityEndTime;
	}

	public final void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public final String getOrderNum() {
		return orderNum;
	}

	public final void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public final String getAmount() {
		return amount;
	}

	/**
	 * amount is set separately from unitPrice and orderNum and is never recomputed from them, so
	 * it keeps whatever total was set even if the other two change.
	 */
	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
