/*
 * Mutable boolean holder, false until setFlag changes it.
 */
package com.welrafen.label;

public final class FlagHolder {
	private boolean flag = false;

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public final boolean getFlag() {
		return flag;
	}
}
