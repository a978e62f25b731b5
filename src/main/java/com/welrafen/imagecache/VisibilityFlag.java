/*
 * Mutable on/off switch, off when created, that CommentActivity hands to its load tasks.
 */
package com.welrafen.imagecache;

public final class VisibilityFlag {
	
	private boolean enabled = false;
	
	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
}
