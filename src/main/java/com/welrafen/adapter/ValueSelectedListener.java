package com.welrafen.adapter;

/**
 * Receives the label chosen in SingleChoiceAdapter, or null when the current choice is cleared.
 */
public interface ValueSelectedListener {
	public void onValueSelected(String value);
}
