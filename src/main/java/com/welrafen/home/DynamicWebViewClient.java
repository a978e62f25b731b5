/*
 * Ends the loading state of the detail page when the web view finishes loading a page: the
 * activity's loading dialog is dismissed and its more button becomes visible.
 */
package com.welrafen.home;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DynamicWebViewClient extends WebViewClient{
	
	private DynamicDetailsActivity activity = null;
	
	DynamicWebViewClient(DynamicDetailsActivity a) {
		this.activity = a;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.activity.loadingDialog.dismiss();
		this.activity.moreButton.setVisibility(View.VISIBLE);
	}
	

}
