/*
 * Pairs a label string with an on/off boolean. A new instance has a null label and stays off until
 * setEnabled(true) is called.
 */
package com.welrafen.data2;

public final class Flag {
	private String label = null; // 标识名称

	private boolean enabled = false; // 是否开启

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
