/*
 * Closes the activity's loading dialog each time the WebView reports a page finished, after the
 * default WebViewClient handling runs.
 */
package com.welrafen.group;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OfficialWebsiteClient extends WebViewClient {
	private OfficialWebsiteActivity activity;

	OfficialWebsiteClient(OfficialWebsiteActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// 页面加载完毕关闭进度对话框
		activity.loadingDialog.dismiss();
	}
}
