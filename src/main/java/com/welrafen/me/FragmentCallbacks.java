/*
 * Lets the refresh task pass text to the fragment's host without knowing its class.
 */
package com.welrafen.me;

/**
 * The host of ReceiveRequestFragment: ReceiveRequestRefreshTask hands it the raw bigka_info JSON
 * text of each parsed first page.
 */
public interface FragmentCallbacks {
	void onBigkaInfoRefreshed(String result);
}
