/*
 * Dismisses the owning DaKaActivity's loading dialog each time the WebView reports that a page has
 * finished loading, after the default handling runs.
 */
package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DaKaWebViewClient extends WebViewClient{
	private DaKaActivity activity = null;
	
	DaKaWebViewClient(DaKaActivity a){
		activity = a;
	}

	@Override
	public final void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}
}
