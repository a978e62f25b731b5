/*
 * Closes the activity's loading dialog once the WebView reports that a page has finished loading;
 * all other WebViewClient behaviour is inherited unchanged.
 */
package com.welrafen.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DetailsPageClient extends WebViewClient {
	
	private DemandInfoDetailsActivity activity;
	
	DetailsPageClient(DemandInfoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
}
