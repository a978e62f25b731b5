/*
 * Dismisses the event details screen's loading dialog once the WebView reports that a page has
 * finished loading.
 */
package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * @Description: 活动详情专用WebClient
 */
final class EventDetails02WebClient extends WebViewClient
{
	private EventBaseDetails02Activity activity;

	EventDetails02WebClient(EventBaseDetails02Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
}
