package com.welrafen.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.welrafen.HttpUtil;
import com.welrafen.MyPushMessageReceiver;

import org.json.JSONObject;

final class UnreadCountTask6 extends AsyncTask
{
  private SupplyInfoActivity activity;

  UnreadCountTask6(SupplyInfoActivity activity)
  {
    this.activity = activity;
  }

  UnreadCountTask6(SupplyInfoActivity activity, byte unused)
  {
    this(activity);
  }

  private static String fetchUnreadCount(String[] params)
  {
    String result = null;
    try
    {
      result = HttpUtil.getUserIndexUnreadCounts(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return fetchUnreadCount(java.util.Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected final void onPostExecute(Object resultObject)
  {
    String result = (String)resultObject;
    super.onPostExecute(result);
    if (result != null)
    {
      try
      {
        JSONObject json = new JSONObject(result);
        if ((!json.getString("login_state").equals("0")) && (!json.getString("login_state").equals("3")) && (!json.getString("login_state").equals("4")))
        {
          if (json.getString("login_state").equals("2"))
          {
            this.activity.dataStore.updateSessionId(this.activity.userInfo.getUserId(), json.getString("session_id"));
            this.activity.userInfo.setSessionId(json.getString("session_id"));
          }
          if (json.getString("return_code").equals("1"))
          {
            MyPushMessageReceiver.clickCount = Integer.parseInt(new JSONObject(json.getString("return_data")).getString("unread_index_counts"));
            Intent intent = new Intent();
            intent.setAction("unread_count_home");
            this.activity.sendBroadcast(intent);
          }
          else
          {
            json.getString("return_code").equals("0");
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
