/*
 * Dismisses the hosting ActivityDetailsWebActivity's loading dialog once a page finishes loading.
 */
package com.welrafen.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ActivityWebViewClient2 extends WebViewClient {
	private ActivityDetailsWebActivity activity;

	ActivityWebViewClient2(ActivityDetailsWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The null check covers a dialog that was never created, and isShowing skips one already
		// closed.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
