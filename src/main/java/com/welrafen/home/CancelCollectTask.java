/*
 * Sends the cancel-collect request on a background thread. CollectToggleClickListener passes six
 * strings to execute, and doInBackground hands them to HttpUtil.cancelUserCollectedContent.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class CancelCollectTask
  extends AsyncTask
{
  private CancelCollectTask(DemandInfoActivity activity) {}
  
  CancelCollectTask(DemandInfoActivity activity, byte unused)
  {
    this(activity);
  }
  
  private static String request(String... params)
  {
    String result = null;
    try
    {
      result = HttpUtil.cancelUserCollectedContent(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Null means the call threw; no onPostExecute is defined, so nothing reads this result.
    return result;
  }
  
  protected final Object doInBackground(Object... params)
  {
    // Arrays.copyOf with String[].class builds a String array from the Object varargs that execute
    // delivers.
    return request(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
}
