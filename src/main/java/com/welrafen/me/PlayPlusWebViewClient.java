/*
 * WebView client for PlayPlusDetailActivity that closes the activity's loading dialog whenever a
 * page finishes loading.
 */
package com.welrafen.me;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 玩+web view 监听
 */
final class PlayPlusWebViewClient extends WebViewClient
{
  private PlayPlusDetailActivity activity = null;
  
  PlayPlusWebViewClient(PlayPlusDetailActivity playplub_activity) 
  {
    this.activity = playplub_activity;
  }

  
  @Override
  public final void onPageFinished(final WebView view, final String url)
  {
    super.onPageFinished(view, url);
    // The activity's loadingDialog must be set before any page loads, because dismiss is called on
    // it each time a page finishes.
    activity.loadingDialog.dismiss();
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
  {
    // Load errors get only the default handling; nothing in the activity changes here.
    super.onReceivedError(view, errorCode, description, failingUrl);
  }
}
