/*
 * Dismisses its EventDetails02Activity's loading dialog every time the WebView reports that a page
 * finished loading, including later navigations.
 */
package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 活动详情 WebViewClient
 */
final class EventDetailsWebClient extends WebViewClient {
	
	private EventDetails02Activity activity = null;
	
	EventDetailsWebClient(EventDetails02Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
	
}
