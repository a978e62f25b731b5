package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

final class SupplyInfoRequestTask extends AsyncTask
{
  SupplyInfoRequestTask(SupplyInfoActivity activity)
  {
  }

  SupplyInfoRequestTask(SupplyInfoActivity activity, byte unused)
  {
    this(activity);
  }

  private static String fetchSupplyInfo(String[] params)
  {
    String result = null;
    try
    {
      result = HttpUtil.getUserCollectedContent(params);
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
    return fetchSupplyInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
  }
}
