/*
 * When the web view finishes loading, dismisses the activity's loading dialog and makes its
 * container layout visible, so content shows only after the page has loaded.
 */
package com.welrafen.group;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class JoinGroupWebViewClient extends WebViewClient {
	private ApplyToJoinGroupActivity activity;
	
	JoinGroupWebViewClient(ApplyToJoinGroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
		activity.containerLayout.setVisibility(View.VISIBLE);
	}

}
