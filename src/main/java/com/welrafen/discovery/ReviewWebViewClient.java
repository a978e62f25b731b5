/*
 * Dismisses the PassedEventReviewActivity loading dialog each time the WebView reports a finished
 * page, after the default handling runs.
 */
package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ReviewWebViewClient extends WebViewClient{
	private PassedEventReviewActivity activity = null;
	
	ReviewWebViewClient(PassedEventReviewActivity a){
		activity = a;
	}

	@Override
	public final void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
}
