/*
 * Closes the details activity's loading dialog when the WebView reports that a page has finished,
 * through the package-visible loadingDialog field that onCreate sets.
 */
package com.welrafen.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebViewClient extends WebViewClient
{
	private BosumNewsDetailsActivity activity = null;

	NewsWebViewClient(BosumNewsDetailsActivity activity)
	{
		super();

		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		activity.loadingDialog.dismiss();
	}
}
