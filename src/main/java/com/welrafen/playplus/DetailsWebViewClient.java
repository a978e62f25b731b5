/*
 * Web view callbacks for the details screen: a finished page dismisses the activity's loading
 * dialog, and a load error shows a short toast and replaces the content with a blank page.
 */
package com.welrafen.playplus;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class DetailsWebViewClient extends WebViewClient {

	private PlayPlusDetailsActivity activity;

	DetailsWebViewClient(PlayPlusDetailsActivity details) {
		super();
		activity = details;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
		// Loads an empty HTML page so the web view does not keep showing its own error page.
		activity.webView.loadData("<html><body><h1></h1></body></html>", "text/html", "UTF-8");
	}
}
