/*
 * Dismisses the community page's pageDialog each time the WebView reports that a page has finished
 * loading.
 */
package com.welrafen.me;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 社区页面WebViewClient
 *
 */
final class OpenCommunityWebViewClient extends WebViewClient {

	private OpenCommunityActivity activity;
	OpenCommunityWebViewClient(OpenCommunityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		Log.d("WebView", "onPageStarted");
		activity.pageDialog.dismiss();
	}

}
