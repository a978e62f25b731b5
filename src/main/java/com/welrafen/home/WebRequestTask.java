/*
 * Runs a background request that passes its arguments, as strings, to
 * HttpUtil.getUserCollectedContent and returns the response, or null if that call throws.
 */
package com.welrafen.home;

import android.os.AsyncTask;

import com.welrafen.HttpUtil;

 final class WebRequestTask extends AsyncTask {

    private WebRequestTask(BosumNewsDetailsActivity activity) {
    }

    WebRequestTask(BosumNewsDetailsActivity activity, byte b) {
        this(activity);
    }

    private static String requestData(String... params) {
        String result = null;
        try {
            result = HttpUtil.getUserCollectedContent(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The copy into String[] throws ArrayStoreException if any argument is not a String.
        return requestData(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }
}
