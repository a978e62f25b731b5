/*
 * Holds one order as a mutable bean of fourteen text fields, all null until set; it neither
 * validates nor computes anything.
 */
package com.welrafen.model;

public final class OrderInfo {

	private String id = null;
	private String title = null;
	private String orderCode = null;
	private String photo = null;
	private String body = null;
	private String label = null;
	private String detail = null;
	private String remark = null;
	/**
	 * unitPrice, num and payMoney are independent text: payMoney is not derived from the other
	 * two, so with unitPrice "10" and num "3" it holds whatever was set, not "30".
	 */
	private String unitPrice = null;
	private String num = null;
	private String payMoney = null;
	/**
	 * payState is opaque text; this class enforces no allowed values and no order of changes.
	 */
	private String payState = null;
	private String createTime = null;
	/**
	 * waitPaySecond is fixed text: nothing here counts it down or relates it to createTime, so it
	 * keeps the set value however much time passes.
	 */
	private String waitPaySecond = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getOrderCode() {
		return orderCode;
	}

	public final void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public final String getPhoto() {
		return photo;
	}

	public final void setPhoto(String photo) {
		this.photo = photo;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getDetail() {
		return detail;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getUnitPrice() {
		return unitPrice;
	}

	public final void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public final String getNum() {
		return num;
	}

	public final void setNum(String num) {
		this.num = num;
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

	public final String getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public final String getWaitPaySecond() {
		return waitPaySecond;
	}

	public final void setWaitPaySecond(String waitPaySecond) {
		this.waitPaySecond = waitPaySecond;
	}
}
