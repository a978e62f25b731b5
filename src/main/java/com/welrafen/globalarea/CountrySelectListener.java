/*
 * Lets a country row report its code and name to its host screen.
 */
package com.welrafen.globalarea;

public interface CountrySelectListener
{
	void onCountrySelected(String country,String province);
}
