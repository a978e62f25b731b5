/*
 * Reloads from offset "0", which ThemeListTask treats as a first page and so clears items first;
 * isLoading is held true for the duration of the loadItems call.
 */
package com.welrafen.me;



final class RefreshListener implements com.welrafen.definedview.RefreshListener {

	private DakaThemeActivity activity;

	RefreshListener (DakaThemeActivity act) {
		activity = act;
	}

	@Override
	public final void onRefresh() {
		activity.isLoading = true;
        activity.startId = "0";
        activity.loadItems(activity.startId);
        activity.isLoading = false;
	}
}
