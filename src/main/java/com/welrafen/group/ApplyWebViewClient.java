/*
 * Hides the activity's loading dialog and shows its web view once a page finishes loading. Both
 * are reached through the activity given to the constructor.
 */
package com.welrafen.group;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @describe 加入用户群中用到的browser
 */
final class ApplyWebViewClient extends WebViewClient {
	private ApplyToJoinGroupActivity activity = null;

	ApplyWebViewClient(ApplyToJoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.activity.loadingDialog.dismiss();
		this.activity.webView.setVisibility(View.VISIBLE);
	}

}
