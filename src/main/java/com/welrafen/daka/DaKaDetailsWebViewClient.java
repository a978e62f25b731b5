package com.welrafen.daka;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class DaKaDetailsWebViewClient extends WebViewClient {

    private DaKaDetailsActivity activity;

    DaKaDetailsWebViewClient(DaKaDetailsActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.progressDialog.dismiss();

        DaKaDetailsActivity.setPageLoaded(activity, true);
        // Keeps 0 and turns any other value into 1, so an error recorded by onReceivedError
        // survives the finish event that follows it.
        activity.loadState = (activity.loadState == 0) ? 0 : 1;

        // Parsed as (from "DaKa_List") OR (detail missing OR page not loaded OR loadState 0).
        // Details render only when not opened from the list, both loads are done and loadState is
        // 1.
        if ((activity.sourceFrom != null) && activity.sourceFrom.equals("DaKa_List") || (!activity.detailLoaded || !activity.pageLoaded || (activity.loadState == 0))) {
            // Opened from the list, the header and bars are left as they are. Otherwise they are
            // hidden.
            if (activity.sourceFrom == null || !activity.sourceFrom.equals("DaKa_List")) {
                activity.titleView.setText("");
                activity.headerView.setVisibility(View.GONE);
                activity.footerView.setVisibility(View.GONE);
                activity.bottomBar.setVisibility(View.GONE);
                activity.actionButton.setVisibility(View.GONE);
                activity.moreButton.setVisibility(View.GONE);
            }
        } else {
            DaKaDetailsActivity.renderDetail(activity, activity.applyRecord);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Set before loadData, so the finish event of the blank page below sees 0 and does not
        // render details.
        activity.loadState = 0;

        Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();

        // The blank page replaces the WebView's error page.
        activity.webView.loadData("<html><body><h1></h1></body></html>", "text/html", "UTF-8");
    }
}
