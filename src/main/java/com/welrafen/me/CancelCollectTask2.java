/*
 * Runs HttpUtil.cancelUserCollectedContent off the main thread with the String[] params, returning
 * its reply, or null if it throws.
 */
package com.welrafen.me;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask2 extends AsyncTask<Object, Integer, Object> {

  @Override
  protected Object doInBackground(Object... params) {
    String content = null;
    try {
      content = HttpUtil.cancelUserCollectedContent((String[]) params);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return content;
  }
}
