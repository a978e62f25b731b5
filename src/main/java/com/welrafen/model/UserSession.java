/*
 * Keeps one logged-in flag, which is false until setLoggedIn(true) is called.
 */
package com.welrafen.model;

public final class UserSession {

	private boolean loggedIn = false;

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}
	
}
