/*
 * WebViewClient that hides the details activity's loadingDialog when a page finishes loading. That
 * dialog must already exist before the WebView starts its first load.
 */
package com.welrafen.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DetailsPageListener extends WebViewClient {
	
	private PersonalDynamicDetailsActivity activity = null;
	
	DetailsPageListener(PersonalDynamicDetailsActivity activity) {
		this.activity = activity;
	}
     
    @Override
    public final void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
    	activity.loadingDialog.dismiss();
    }
	
}
