/*
 * Callback for reporting a chosen country's name and code to a listener.
 */
package com.welrafen.globalarea;

public abstract interface CountrySelectionListener
{
	public abstract void onRegionSelected(String countryName, String countryCode);
}
