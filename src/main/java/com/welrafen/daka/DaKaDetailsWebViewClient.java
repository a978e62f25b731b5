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

        activity.loadingDialog.dismiss();

        DaKaDetailsActivity.setNeedsRefresh(activity, true);
        // Keeps 0 and turns any other value into 1, so an error recorded by onReceivedError
        // survives the finish event that follows it.
        activity.selectedIndex = (activity.selectedIndex == 0) ? 0 : 1;

        // Parsed as (from "DaKa_List") OR (status missing OR page not loaded OR selectedIndex 0).
        // The status shows only when not opened from the list, both loads are done and
        // selectedIndex is 1.
        if ((activity.comeFrom != null) && activity.comeFrom.equals("DaKa_List") || (!activity.hasApplied || !activity.needsRefresh || (activity.selectedIndex == 0))) {
            // Opened from the list, the status bars are left as they are. Otherwise they are
            // hidden.
            if (activity.comeFrom == null || !activity.comeFrom.equals("DaKa_List")) {
                activity.statusText.setText("");
                activity.statusContainer.setVisibility(View.GONE);
                activity.joinHintLayout.setVisibility(View.GONE);
                activity.reviewingLayout.setVisibility(View.GONE);
                activity.publishedLayout.setVisibility(View.GONE);
                activity.refusedLayout.setVisibility(View.GONE);
            }
        } else {
            DaKaDetailsActivity.showApplyStatus(activity, activity.dakaInfo);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Set before loadData, so the finish event of the blank page below sees 0 and does not
        // show the status.
        activity.selectedIndex = 0;

        Toast.makeText(activity, "网络连接失败，请检查网络配置", Toast.LENGTH_SHORT).show();

        // The blank page replaces the WebView's error page.
        activity.webView.loadData("<html><body><h1></h1></body></html>", "text/html", "UTF-8");
    }
}
