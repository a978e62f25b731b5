/*
 * Callback for reporting a chosen state's name to a listener.
 */
package com.welrafen.globalarea;

public abstract interface StateSelectionListener
{
	public abstract void onStateSelected(String name);
}
