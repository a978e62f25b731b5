/*
 * Keeps only a package-visible reference to the activity it serves; it defines nothing else.
 */
package com.welrafen.me;

/**
 * The "welrafen" JavaScript interface of the business-cooperation page. The page calls nothing
 * of it that the app defines, so it carries no methods.
 */
final class JsBridge {
	final BusinessCooperationActivity activity;

	JsBridge(BusinessCooperationActivity activity) {
		this.activity = activity;
	}
}
