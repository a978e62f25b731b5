/*
 * Callback invoked by SelectClickListener whenever a row's check is toggled.
 */
package com.welrafen.daka;

import com.welrafen.model.OccupationInfo;

/**
 * 选择状态监听器
 *
 */
public interface SelectionListener {

	public abstract void onSelectionChanged (boolean selection, OccupationInfo info);

}
