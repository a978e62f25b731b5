/*
 * Lets the refresh task pass the permission value to the host without knowing its class.
 */
package com.welrafen.me;

/**
 * The host of ReceiveRequestFragment: ReceiveRequestRefreshTask hands it the apply_permission
 * value ("1" lets the user apply to become a daka).
 */
public interface SelectionListener {
	void setPermissionState(String result);
}
