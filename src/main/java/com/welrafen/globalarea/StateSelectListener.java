/*
 * Lets a state row report its code and name to its host screen.
 */
package com.welrafen.globalarea;

public interface StateSelectListener
{
	void onStateSelected(String state,String fieldName);
}
