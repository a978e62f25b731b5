/*
 * Subclass that only narrows the list to Integer values; all row drawing comes from
 * WheelValueAdapter.
 */
package com.welrafen.adapter;

import android.content.Context;

import java.util.ArrayList;

/** The day wheel's rows, rebuilt when the month or year changes the month's length. */
public class IntegerWheelAdapter extends WheelValueAdapter {

	public IntegerWheelAdapter(Context context, ArrayList<Integer> values) {
		super(context, values);
	}
}
