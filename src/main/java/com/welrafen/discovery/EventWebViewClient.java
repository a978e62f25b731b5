/*
 * Dismisses the event details activity's loading dialog once the WebView finishes loading a page.
 */
package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class EventWebViewClient extends WebViewClient {
	
	private EventBaseDetailsActivity activity = null;
	
	EventWebViewClient(EventBaseDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
	
}
