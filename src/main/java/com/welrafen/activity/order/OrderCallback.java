/*
 * Single-method callback that hands one string value to its implementer.
 */
package com.welrafen.activity.order;

/**
 * 通信机，便于处理订单列表中订单数与当前页面的通信
 */
public interface OrderCallback {
	void onResult(String param);
}
