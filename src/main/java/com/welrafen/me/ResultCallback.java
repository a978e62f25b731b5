/*
 * Single-method callback that delivers one string result to whatever implements it.
 */
package com.welrafen.me;

public interface ResultCallback {
	void onResult(String string);
}
