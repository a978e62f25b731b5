/*
 * Links the WebView's page lifecycle to the details task's progress indicator: a finished or
 * failed load dismisses the progress of any existing ActivityDetailsTask. A failed load also shows
 * a short network-failure toast and swaps the page for an empty HTML document.
 */
package com.welrafen.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class ActivityWebViewClient extends WebViewClient {

    private ActivityDetailsActivity activity;

    ActivityWebViewClient(ActivityDetailsActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        // detailsTask can be null, so the check keeps the callback from throwing.
        if (activity.detailsTask != null) {

            activity.detailsTask.dismissProgress();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();
        if (activity.detailsTask != null) {

            activity.detailsTask.dismissProgress();
        }

        // Loading an empty document leaves the view blank after the failure.
        activity.webView.loadData("<html><body><h1></h1></body></html>", "text/html", "UTF-8");
    }
}
