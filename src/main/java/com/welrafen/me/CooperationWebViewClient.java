/*
 * Closes the activity's loading dialog once the WebView reports that a page has finished loading,
 * after the default WebViewClient handling has run.
 */
package com.welrafen.me;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CooperationWebViewClient extends WebViewClient {
    private BusinessCooperationActivity activity;
    
    CooperationWebViewClient(BusinessCooperationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
    	Log.d("WebView", "onPageStarted");
        super.onPageFinished(view, url);
        
        activity.loadingDialog.dismiss();
    }
}
