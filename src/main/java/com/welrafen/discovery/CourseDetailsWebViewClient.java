package com.welrafen.discovery;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CourseDetailsWebViewClient extends WebViewClient {
    private BosumCourseDetailsActivity activity = null;

    CourseDetailsWebViewClient(BosumCourseDetailsActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        /* 网页加载完成，关闭等待对话框 */
        activity.loadingDialog.dismiss();
    }
}
