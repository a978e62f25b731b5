/*
 * Once the detail page's WebView finishes loading, it closes the activity's loading dialog and
 * shows its share button, so sharing appears only after a page load.
 */
package com.welrafen.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DynamicDetailsPageClient extends WebViewClient {
	private DynamicDetailsActivity activity;
	
	DynamicDetailsPageClient(DynamicDetailsActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		this.activity.loadingDialog.dismiss();
		
		this.activity.shareButton.setVisibility(View.VISIBLE);
	}
}
