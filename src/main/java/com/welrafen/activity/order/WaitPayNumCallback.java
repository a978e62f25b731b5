/*
 * Receives the wait_pay_num string that LoadPendingOrdersTask reads on a first-page load.
 */
package com.welrafen.activity.order;

public interface WaitPayNumCallback {
	public abstract void updateWaitPayNum(String waitPayNum);
}
