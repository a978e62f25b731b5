/*
 * Dismisses ServiceProticolActivity's loading dialog once the WebView reports that a page has
 * finished loading, reading the dialog from the activity's loadingDialog field at that moment.
 */
package com.welrafen.me;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 浏览WebView的回调类 */
final class ServiceWebViewClient extends WebViewClient {

	private ServiceProticolActivity activity = null;

	/** 初始化 */
	ServiceWebViewClient(ServiceProticolActivity activity) {

		this.activity = activity;
	}

	/** Web页面完全浏览完成后回调 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// 取消进度框
		activity.loadingDialog.dismiss();
	}
}
