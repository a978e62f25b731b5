package com.welrafen.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SupplyDetailsWebViewClient extends WebViewClient
{
  private SupplyInfoDetailsActivity activity;

  SupplyDetailsWebViewClient(SupplyInfoDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.activity.loadingDialog.dismiss();
  }
}
